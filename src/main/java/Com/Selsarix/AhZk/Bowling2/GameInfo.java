/*
 * Static game state shared across classes: screen coordinates for pins, score boxes, menus and
 * dialogs, scaled through AppHelper once when the class loads. It also holds the ball's sideways
 * bounds, the shared frame counter, sound and music switches, the high score and ten Bottle
 * objects in model space. InitModle fills the pins, and RandomAnimation picks a falling pose for a
 * hit pin.
 */
package Com.Selsarix.AhZk.Bowling2;

import Com.Selsarix.AhZk.Commom.AppHelper;

import android.graphics.Rect;

import java.util.Random;

public class GameInfo {
	public static int HighScore;
	
	/**
	 * Limits used by Ball.LeftGo and Ball.RightGo.
	 */
	static int LeftGo = AppHelper.W(540);
	static int RightGo = AppHelper.W(1200);
	static int frameCount =0;
	
	static Score score;
	
	//设置球瓶的位置
	static int bottles_X[] = {AppHelper.W(982),AppHelper.W(954),AppHelper.W(1010),AppHelper.W(926),AppHelper.W(984),
		AppHelper.W(1038),AppHelper.W(898),AppHelper.W(956),AppHelper.W(1012),AppHelper.W(1066)};
	
	static int bottles_y[] = {AppHelper.H(386),AppHelper.H(378),AppHelper.H(378),AppHelper.H(370),AppHelper.H(370),
		AppHelper.H(370),AppHelper.H(362),AppHelper.H(362),AppHelper.H(362),AppHelper.H(362)};
	
	// 瓶子的中心位置
	static int bottle_hit[]= {AppHelper.W(995),AppHelper.W(967),AppHelper.W(1023),AppHelper.W(939),AppHelper.W(997),
		AppHelper.W(1051),AppHelper.W(911),AppHelper.W(969),AppHelper.W(1025),AppHelper.W(1079)};
	
	/**
	 * Six entries, the same count as the pos values 0 to 5 that RandomAnimation assigns.
	 */
	static int down1_x[]={AppHelper.W(870),AppHelper.W(922),AppHelper.W(974),AppHelper.W(1024),AppHelper.W(1070),AppHelper.W(1114)};
	static int down1_y = AppHelper.H(348);
	static int down2_x[]={AppHelper.W(870),AppHelper.W(910),AppHelper.W(962),AppHelper.W(1014),AppHelper.W(1058),AppHelper.W(1104)};
	static int down2_y = AppHelper.H(388);
	static int dialogbg_x = AppHelper.W(450);
	
	static int dialog1_x = AppHelper.W(476);
	static int dialog_y = AppHelper.H(324); 
	static int dialog2_x = AppHelper.W(572);
	static int bottleNumbers = 10;
	
	static int score_x =AppHelper.W(804) ;
	static int score_y = AppHelper.H(92); 
	static int score_dis = AppHelper.W(97);
	
	static int score_text_x = AppHelper.W(828); 
	static int score_text_y = AppHelper.H(124);
	static int score_all_x = AppHelper.W(886);
	static int score_all_y = AppHelper.H(170);
	static int score_ten1_x =AppHelper.W(1696);
	static int score_ten2_x=AppHelper.W(1726);
	static int score_ten3_x=AppHelper.W(1754);
	
	static int highScore_x = AppHelper.W(996);
	
	static int highScore_y = AppHelper.H(620);
	static int menu_lbg_x=0;
	static int menu_bg_Y= AppHelper.H(344);
	static int btn_left_x = AppHelper.W(49);
	static int btn_h1_y = AppHelper.H(384);
	static int btn_h2_y = AppHelper.H(516); 
	static int btn_h3_y = AppHelper.H(648);
	static int menu_rbg_x = AppHelper.W(1810);
	static int menu_rbg2_x = AppHelper.W(1731);
	static int btn_right_x = AppHelper.W(1754);
	static int exitSure_x = AppHelper.W(632);
	static int exitCancle_x = AppHelper.W(1108);
	static int exitBtn_y =AppHelper.H(628);
	static boolean isDialogShow = false;
	
	static Rect leftMenu = new Rect(0,AppHelper.H(344),AppHelper.W(210),AppHelper.H(924)); 
	static Rect rightMenu = new Rect(AppHelper.W(1710),AppHelper.H(344),AppHelper.W(1920),AppHelper.H(924));
	static boolean isMusic = true;
	static boolean isPlayHit = true;
	static boolean isPlayBall = true;
	 

	/**
	 * Pins 4 and 6 get this pose on half their hits, and pins 7 to 10 always do, each with its own
	 * pos plus hitStatus 3 and index 2. Any other pin keeps its hitStatus, pos and index.
	 */
	static void RandomAnimation(Bottle b) {
		switch (b.number) {
		case 4:
			 
			if(rand.nextBoolean()){
				b.hitStatus = 3;
				b.pos = 1;
				b.index = 2;
			}
			break;
		case 6:
			 
			if(rand.nextBoolean()){
				b.hitStatus = 3;
				b.pos = 4;
				b.index = 2;
			}
			
			break;
		case 7:
			b.hitStatus = 3;
			b.pos = 0;
			b.index = 2;
			break;
		case 8:
			
			b.hitStatus = 3;
			b.pos = 2;
			b.index = 2;
			break;
		case 9:
			
			b.hitStatus = 3;
			b.pos = 3;
			b.index = 2;
			break;
		case 10:
			b.hitStatus = 3;
			b.pos = 5;
			b.index = 2;
			break;
		
		}
	}
	static Random rand = new Random();
	static Bottle []bottles = new Bottle[10];
	
	/**
	 * Builds four rows of 1, 2, 3 and 4 pins. Row i starts at bottles[i(i+1)/2], with x = 70*j +
	 * 175 - 35*i and y = 40*i + 30. For example, row 3 puts bottles[6..9] at x 70, 140, 210 and
	 * 280, y 150, numbered 7 to 10.
	 */
	static void InitModle() {
		
		
		int k=0;
		int b=0;
		int j=0;
		for (int i = 0; i<4; i++) {
			int s = 150-35*i;
			k=(i+1)*i/2;
			for(j = 0;j<i+1;j++){
				b++;
				bottles[j+k] = new Bottle(j*70+s+25, i*40+30,b);
			}
		}
		
	}

}
