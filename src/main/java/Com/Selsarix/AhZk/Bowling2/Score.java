package Com.Selsarix.AhZk.Bowling2;

/**
 * Scores one ten-frame bowling game; times is the ball within the current frame and state is the
 * pending strike/spare bonus.
 */
public class Score {
	// 当前几轮---0-9
	public int level=0;
	// 当前几次投球--0-2
	public int times=0;
	// 待补计分状态：0->无，1->上一轮strike或spare，2->连续两轮strike
	private int state=0;
	// 当前总分数
	public int totalScore=0;
	// 游戏是否结束
	public boolean isGameOver = false;
	// 当前是否可以升级
	boolean isLvup=false;
	// 各轮得分记录
	public LevelScore[]lvScores=new LevelScore[10];
	//构造函数
	public Score(){
		//初始化十轮分数记录
		for(int i=0;i<10;i++){
			// Frames are created once here; reset clears them in place instead of reallocating.
			lvScores[i]=new LevelScore();
		}
	}
	//游戏重设置
	void reset(){
		level=0;
		times=0;
		state=0;
		totalScore=0;
		isLvup=false;
		isGameOver=false;
		for(int i=0;i<10;i++){
			lvScores[i].reset();
		}
	}
	//投球以后记录分数
	public int setScore(int score){
		// Balls after the game ends are ignored, and the return value is always 0.
		if(isGameOver){
			System.out.println("Sorry! Game is Over!");
		}
		else{
		switch(times)
		{
			case 0:	calc1(score);	break;
			case 1: calc2(score);	break;
			case 2: calc3(score);	break;
		}
		}
		return 0;	
	}

	void calc1(int score){
		//为strike
		if(score==10){
			lvScores[level].score1=10;
			lvScores[level].state=2;
			//计算打分
			if(state==0){
				totalScore+=10;
				lvScores[level].scoreAll=totalScore;
			}
			else if(state==1){
				totalScore+=10;
				// state 1 is only set after level has advanced, so level-1 is a valid index.
				lvScores[level-1].scoreAll=totalScore;
				totalScore+=10;
				lvScores[level].scoreAll=totalScore;
				//如果前一轮是strike的话
				if(lvScores[level-1].state==2)
					state++;
			}
			else if(state==2){
				totalScore+=10;
				// totalScore already holds the later frame's pins, so they are subtracted to get
				// this frame's running total.
				lvScores[level-2].scoreAll=totalScore-lvScores[level-1].score1;
				totalScore+=10;
				lvScores[level-1].scoreAll=totalScore-lvScores[level].score1;
				totalScore+=10;
				lvScores[level].scoreAll=totalScore;
			}
			// The tenth frame keeps level at 9 and moves on to its second ball.
			if(level!=9){
				// 之前无待补计分时才进入待补计状态
				if(state==0)
					state=1;
				level++;
				isLvup=true;
			}else{
				isLvup=true;
				times=1;		
			}
				
		}
		//其它分数
		else if(score<10){
			lvScores[level].score1=score;
			if(state==0)
				totalScore+=score;
			else if(state==1){
				totalScore+=score;
				lvScores[level-1].scoreAll=totalScore;
				// The same pins are added twice: once as the earlier frame's bonus and once as
				// this frame's own count.
				totalScore+=score;
				if(lvScores[level-1].state!=2)
					state=0;
			}
			else if(state==2){
				totalScore+=score;
				lvScores[level-2].scoreAll=totalScore-lvScores[level-1].score1;
				totalScore+=score;
				lvScores[level-1].scoreAll=totalScore;
				totalScore+=score;
				state=1;
			}
			lvScores[level].scoreAll=totalScore;
			times=1;
			// An open first ball leaves the standing pins for the second, in the tenth frame too.
			isLvup=false;
		}


	}
	void calc2(int score){
		//记录第二球分数
		lvScores[level].score2=score;
		// In state 1 after a strike the second ball is also credited as a bonus to the previous
		// frame; a spare before the tenth frame's strike has had its one bonus ball.
		if(state==1&&lvScores[level-1].state==2){
			totalScore+=score;
			lvScores[level-1].scoreAll=totalScore-lvScores[level].score1;
		}
		if((lvScores[level].score1+score)>=10){
			lvScores[level].state=1;
			//状态置成spare
			state=1;
			if(level==9)
			{
				System.out.println("last one");
				// A strike in frame 9 takes this ball as its bonus here only after a tenth-frame
				// strike; after an open first ball the state 1 block above has credited it.
				if(lvScores[level-1].state==2&&lvScores[level].score1==10)
				{
					totalScore+=score;
					lvScores[level-1].scoreAll=totalScore-lvScores[level].score1;
					totalScore+=score;
					lvScores[level].scoreAll=totalScore;	
				}else{
					totalScore+=score;
					lvScores[level].scoreAll=totalScore;
				}
				times=2;
				// isLvup is true only if the second ball is 10 or the frame totals exactly 10.
				if(lvScores[level].score2==10||(lvScores[level].score1+lvScores[level].score2)==10)
					isLvup=true;
				else
					isLvup=false;
			}else{
				totalScore+=score;
				lvScores[level].scoreAll=totalScore;
				times=0;
				level++;
				isLvup=true;
			}

		}else{
			totalScore+=score;
			lvScores[level].scoreAll=totalScore;
			lvScores[level].state=0;
			state=0;
			times=0;
			if(level!=9){
				level++;
				isLvup=true;
			}else{
				isGameOver=true;
				System.out.println("111game over");
				times=1;
			}


		}	
	}
	/**
	 * Only reached in the tenth frame, and it always ends the game.
	 */
	void calc3(int score){
		lvScores[level].score3=score;
		totalScore+=score;
		lvScores[level].scoreAll=totalScore;
		isGameOver = true;
	}
	void showInfo(){
		for(int i=0;i<10;i++){
			System.out.println(lvScores[i].score1
				+"   "+lvScores[i].score2
				+"   "+lvScores[i].score3
				+"   "+lvScores[i].scoreAll);
		}
	}
}
