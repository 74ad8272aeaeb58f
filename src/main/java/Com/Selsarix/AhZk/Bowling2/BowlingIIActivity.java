/*
 * Hosts the game: loads the stored high score into GameInfo, prepares two sound effects in a
 * SoundPool and looping background music, then shows a GameView. The sound objects, view and
 * context are static, so other classes reach them through this class. Music stops in onStop and
 * restarts in onRestart, and both players are released in onDestroy. The high score is written
 * back in each onStop, and Back is routed to GameView state instead of closing.
 */
package Com.Selsarix.AhZk.Bowling2;

import Com.Selsarix.AhZk.Commom.AppHelper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

public class BowlingIIActivity extends Activity {

	public static SoundPool soundpool;
	public static MediaPlayer player;
	
	public static GameView gv;
	public static Context ctx;
	
	static int soundHit=0;
	static int soundBall=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		AppHelper.Init(getWindowManager());
		SharedPreferences settings = getSharedPreferences("AhZkBowling", Context.MODE_PRIVATE);
		// 0 on the first run, before "score" has been stored.
		GameInfo.HighScore = settings.getInt("score", 0);
		System.out.println(GameInfo.HighScore);
		ctx = this ;
		// Up to 6 sounds at once on the music stream.
		soundpool = new SoundPool(6,
				AudioManager.STREAM_MUSIC, 100);
		try{
			if(soundpool !=  null){
				soundBall =soundpool.load(this, R.raw.ball, 1);
				soundHit =soundpool.load(this, R.raw.hit, 1);
			}
		}catch(Exception e){
			// A failed load drops the pool to null, and later uses check for that.
			soundpool = null;
			e.printStackTrace();
		}
		try{
			 player = MediaPlayer.create(this, R.raw.bgmusic);
			 if(player != null){
				 player.setLooping(true);
				 if(GameInfo.isMusic)
					 player.start();
				 
			 }
		}catch(Exception e){
			System.out.println("player start error!");
		}
		 
		gv = new GameView(this);
		setContentView(gv);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		gv.requestFocus();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// onStop stopped the player, so it is prepared again and the music goes on if it is on.
		try{
			if(player!=null){
				player.prepare();
				if(GameInfo.isMusic) player.start();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		try{
			if(player!=null) player.stop();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		SharedPreferences settings = getSharedPreferences("AhZkBowling", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("score", GameInfo.HighScore);
		// commit writes synchronously, so the score is stored before the activity can be killed.
		editor.commit();
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		
		 System.out.println("Destroy");
		try{
			 if(player !=null) player.release();
			 if(soundpool !=null ) soundpool.release();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		gv.picRecycle();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandle = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// After game over, Back restarts. Otherwise it leaves menu selection with the play
			// button chosen, or sets drawStatus 3 if a dialog is open, or else opens dialog type 3
			// with isExit false.
			if(!GameInfo.score.isGameOver){
				if(gv.isMenuSelect){
					gv.menuIndex = 1;  // play btn
					gv.isMenuSelect = false;  //取消选择菜单的状态
				}else {
					if(gv.isDialog){
						gv.drawStatus = 3;
					}else {
						gv.dialogType = 3;
						gv.isExit = false;
						gv.isDialog = true;
						gv.drawStatus = 0;
					}
					
				}
				
			}else {
				if(GameInfo.score.isGameOver)
				gv.restart();
			}
		
			
			break;
		default:
			isHandle = super.onKeyDown(keyCode, event);
			break;
		}
		// true for Back, so the system does not finish the activity on Back.
		return isHandle;

	}
	
}
