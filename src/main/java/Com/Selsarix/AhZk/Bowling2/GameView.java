/*
 * Runs a bowling game on a SurfaceView: surfaceCreated builds the shared GameInfo model, a Score
 * and a Ball, loads the game bitmaps, then starts a thread whose run loop ticks about every 35 ms.
 * Each tick steps the dialog sequence (load, draw, close), draws a slide-out menu, or, during
 * play, calls Draw then Update for the current throw step, which boolean flags select: full-screen
 * frames, moving the ball with RightGo/LeftGo, swinging an aiming pointer, rolling, and knocking
 * bottles. onKeyDown runs on the UI thread and only sets the flags and indexes that the loop
 * thread reads on its next tick, without locks. changeStep asks for a step change and
 * UpdateDrityBg carries it out, also choosing the drityRect area that later frames repaint. Scores
 * go through GameInfo.score, and the high score is written to SharedPreferences on the first key
 * press after game over.
 */
package Com.Selsarix.AhZk.Bowling2;

import Com.Selsarix.AhZk.Commom.AppHelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class GameView extends SurfaceView implements SurfaceHolder.Callback,
		Runnable {

	/**
	 * Used by every decodeResource call in initPic and loadDialog.
	 */
	private Resources res = this.getResources();
	private SurfaceHolder sfh;

	/**
	 * Holds whatever canvas the current draw method locked; each draw method reassigns it and
	 * unlocks it in its finally block only when the lock succeeded, so it means nothing outside
	 * one lock/unlock pair.
	 */
	private Canvas canvas;

	/**
	 * p draws bitmaps and takes the power-bar colour from powUpdate; p2 is right-aligned 30-size
	 * text for the score table; pTotal centres the running total; pScore centres the large total
	 * in the score dialog; pHightScore is built only by loadDialog for dialog type 4.
	 */
	private Paint p, p2, pTotal,pScore,pHightScore;

	private Thread th;

	private Bitmap bmpBg, bmpBottle, bmpPoint, bmpPowBar,
			bmpScore, bmpScoreS, bmpten, bmptens, bmpScoreTotal, bmpLeftMenu,
			bmpLeftMenus, bmpLeftMenuBg, bmpMusic, bmpMusics, bmpNoMusic,
			bmpNoMusics, bmpRestart, bmpRestarts, bmpExit, bmpExits,
			bmpRightMenu, bmpRightMenus, bmpRightMenuBg, bmpHelp, bmpScoreBg,
			bmpHelps, bmpAbout, bmpAbouts, bmpRecord, bmpRecords, bmpDialog,
			storeBg,bmpExitCancle,bmpExitCanclef,bmpExitSure,bmpExitSuref;

	private Rect powerRect;

	/**
	 * Pointer angle in degrees, reset to 0 by initGame, moved by dirUpdate and handed to
	 * ball.setSpeed when the aim is confirmed.
	 */
	private float ratateDegree;

	private Ball ball;
	/**
	 * 0 means the left menu is open, 2 the right menu, 1 no menu; onKeyDown keeps it between 0 and
	 * 2.
	 */
	int menuIndex;
	/**
	 * Highlighted row, 0 to 2, in whichever menu is open; Draw resets it to 0 while it restores a
	 * closed menu.
	 */
	int btnIndex;
	/**
	 * At most one step flag is meant to be true at a time: Draw and Update test them in the order
	 * first, second, third, fourth, fifth, and UpdateDrityBg clears one and sets the next. isRight
	 * is shared by dirUpdate and powUpdate as the current swing direction.
	 */
	private boolean isRandom, isRight, isFirStep, isSecStep, isThiStep,
			isFouStep, isDrawAll, isFifStep, isCountOver, isUpdateDirtyRect,isCanDraw;

	/**
	 * speed starts at H(40) and is passed to the ball; scoreCount and isCountOver split
	 * UpdateScore into two calls; delayCount counts idle ticks after the ball stops; frameCount
	 * counts full-screen frames; DrawCount is the number of restore frames still owed to a closed
	 * menu, positive for the left and negative for the right; closeCount counts down the closing
	 * frames of a dialog.
	 */
	private int bar_x, bar_y, speed, color, scoreCount, delayCount,
			frameCount, DrawCount, closeCount;

	/**
	 * Area locked by the partial draw methods; UpdateDrityBg resets it at each step change
	 * together with drityBg.
	 */
	private Rect drityRect;

	/**
	 * Places the aiming pointer bitmap: translated next to the ball and rotated by ratateDegree
	 * about a point near the ball.
	 */
	private Matrix detaMatrix;

	boolean isMenuSelect;

	/**
	 * Crop of bmpBg with exactly drityRect's position and size, drawn first in each partial frame
	 * to erase the previous frame inside the rect; it is recycled and rebuilt on every rect
	 * change.
	 */
	private Bitmap drityBg;

	/**
	 * isDialog sends the loop to the dialog sequence; isCreateTh keeps the loop thread alive;
	 * isExit records which exit-dialog button is chosen, and Enter ends the process when it is
	 * true.
	 */
	public boolean isDialog,isCreateTh,isExit;
	
	/**
	 * dialogType picks the dialog: 1 and 2 are opened from the right menu, 3 is the exit dialog, 4
	 * shows the high score; drawStatus 0 loads the dialog, 1 draws it, and any other value closes
	 * it.
	 */
	public int dialogType, drawStatus;

	/**
	 * Only registers the surface callback, makes the view focusable so key events reach onKeyDown,
	 * and builds the paints and rects; bitmaps and the game thread wait for surfaceCreated.
	 */
	public GameView(Context ctx) {
		super(ctx);
		sfh = this.getHolder();
		sfh.addCallback(this);
		this.setKeepScreenOn(true);
		this.setFocusable(true);
		this.setLongClickable(true);
		p = new Paint();

		p2 = new Paint();
		p2.setColor(Color.WHITE);
		p2.setAntiAlias(true);
		p2.setTextAlign(Align.RIGHT);
		p2.setTextSize(AppHelper.Wf(30));

		pTotal = new Paint();
		pTotal.setColor(Color.WHITE);
		pTotal.setAntiAlias(true);
		pTotal.setTextAlign(Align.CENTER);
		pTotal.setTextSize(AppHelper.Wf(40));
		
		pScore = new Paint();
		pScore.setColor(Color.WHITE);
		pScore.setAntiAlias(true);
		pScore.setTextAlign(Align.CENTER);
		pScore.setTextSize(AppHelper.Wf(120));

		drityRect = new Rect();
		detaMatrix = new Matrix();

		powerRect = new Rect();
	}

	/**
	 * Puts the current throw back to its start: full-screen drawing, no step active, pointer at 0
	 * degrees, speed H(40). Bottles and score are not touched here, so pins knocked down by the
	 * previous roll stay down.
	 */
	private void initGame() {
		isRandom = true;
		isDialog = false;
		closeCount = 4;
		drawStatus = 0;
		scoreCount = 0;

		isUpdateDirtyRect = false;

		GameInfo.isDialogShow = true;
		isCountOver = false;

		frameCount = 0;
		menuIndex = 1;
		DrawCount = 0;
		btnIndex = 0;
		delayCount = 0;
		ratateDegree = 0;
		// Base speed that powUpdate raises or lowers one per tick and changeStep hands to the
		// ball.
		speed = AppHelper.H(40);
		isMenuSelect = false;

		isDrawAll = true;
		isFirStep = false;
		isSecStep = false;
		isThiStep = false;
		isFouStep = false;
		isFifStep = false;

		// isCanDraw stays false while drityBg is rebuilt so that no partial draw uses a rect and
		// crop that do not match; because isDrawAll was just set, UpdateDrityBg takes its
		// bottom-strip branch.
		isCanDraw = false;
		color = Color.GREEN;
		UpdateDrityBg();
		isCanDraw = true;
	}

	/**
	 * Full reset for a new game: ball, pointer, both one-shot sound flags, all ten bottles and the
	 * score.
	 */
	public void restart() {
		ball.reset();
		detaMatrix.reset();
		GameInfo.isPlayBall = true;
		GameInfo.isPlayHit = true;
		GameInfo.bottleNumbers = 10;

		for (int i = 0; i < 10; i++) {
			GameInfo.bottles[i].reset();
		}
		initGame();
		// The score is reset after initGame; initGame never reads it, so the order does not change
		// the result.
		GameInfo.score.reset();
	}

	/**
	 * Same as restart but keeps the score, used by UpdateScore when the frame is over so the next
	 * frame starts with all ten bottles.
	 */
	private void NextTurn() {
		ball.reset();
		detaMatrix.reset();
		GameInfo.isPlayBall = true;
		GameInfo.isPlayHit = true;
		GameInfo.bottleNumbers = 10;

		for (int i = 0; i < 10; i++) {
			GameInfo.bottles[i].reset();
		}
		initGame();
	}

	/**
	 * Draws one game frame during play; restoring a closed menu takes priority and uses the whole
	 * tick, so with DrawCount at -2 the next two ticks each run ClearRight and draw no step.
	 */
	private void Draw() {
		if (DrawCount != 0) {
			if (DrawCount > 0) {
				ClearLeft();
				DrawCount--;
				btnIndex = 0;
				return;
			} else if (DrawCount < 0) {
				ClearRight();
				DrawCount++;
				btnIndex = 0;
				return;
			}
		}
		// Each step draws only while isCanDraw is set; changeStep clears it from the key thread so
		// nothing is drawn between the key press and Update rebuilding drityRect.
		if (isFirStep) {
			if(isCanDraw)
				firDraw();
		} else if (isSecStep) {
			if(isCanDraw)
				dirDraw();
		} else if (isThiStep) {
			if(isCanDraw)
				powerDraw();
		} else if (isFouStep) {
			if(isCanDraw)
				ballRunDraw();
		} else if (isFifStep) {
			if(isCanDraw)
				hitDraw();
		} else if (isDrawAll) {
			// Both remaining branches call DrawAll, so when no step flag is set the full scene is
			// drawn.
			DrawAll();
		}else{
			DrawAll();
		}
	}

	/**
	 * Advances the throw by one tick; run calls it right after Draw, so a step change asked for by
	 * changeStep or ballRun is carried out here and drawn on the next tick.
	 */
	private void Update() {
		// Must run before the step dispatch below, because UpdateDrityBg switches the step flags
		// and the new step gets its first update in this same call.
		if (isUpdateDirtyRect) {
			UpdateDrityBg();
		}
		if (isFirStep) {
			isCanDraw = true;
			firUpdate();
		} else if (isSecStep) {
			isCanDraw = true;
			dirUpdate();
		} else if (isThiStep) {
			isCanDraw = true;
			powUpdate();
		} else if (isFouStep) {
			isCanDraw = true;
			ballRun();
		} else if (isFifStep) {
			isCanDraw = true;
			hitUpdate();
		}
	}

	/**
	 * Loads and sizes the in-game bitmaps; it needs GameInfo's menu rects and the ball object, so
	 * surfaceCreated calls it after InitModle and new Ball.
	 */
	void initPic() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The background alone is decoded as RGB_565; after the switch to ARGB_4444 below, only
		// the scorebg decode passes options, and the others use the defaults.
		options.inPreferredConfig = Config.RGB_565;
		Bitmap temp = BitmapFactory.decodeResource(res, R.drawable.bg2, options);
		bmpBg = Bitmap.createScaledBitmap(temp, AppHelper.W(1920),
				AppHelper.H(1080), true);
		temp.recycle();
		options.inPreferredConfig = Config.ARGB_4444;
		// The menu backgrounds are cut from the scaled background so ClearLeft, ClearRight,
		// DrawLeft and DrawRight can erase a menu area by drawing them back.
		bmpLeftMenuBg = Bitmap.createBitmap(bmpBg, 0, GameInfo.leftMenu.top,
				GameInfo.leftMenu.right - GameInfo.leftMenu.left,
				GameInfo.leftMenu.bottom - GameInfo.leftMenu.top);
		bmpRightMenuBg = Bitmap.createBitmap(bmpBg, GameInfo.rightMenu.left,
				GameInfo.rightMenu.top, GameInfo.rightMenu.right
						- GameInfo.rightMenu.left, GameInfo.rightMenu.bottom
						- GameInfo.rightMenu.top);
		temp = BitmapFactory.decodeResource(res, R.drawable.ball);
		// The scaled ball image is stored on the ball object, which every ball draw call then
		// uses.
		ball.p1 = Bitmap.createScaledBitmap(temp, AppHelper.W(240),
				AppHelper.H(240), true);
		temp.recycle();

		temp = BitmapFactory.decodeResource(res, R.drawable.bottle);
		bmpBottle = Bitmap.createScaledBitmap(temp, AppHelper.W(26),
				AppHelper.H(80), true);
		temp.recycle();

		temp = BitmapFactory.decodeResource(res, R.drawable.pointer);
		bmpPoint = Bitmap.createScaledBitmap(temp, AppHelper.W(96),
				AppHelper.H(124), true);
		temp.recycle();

		temp = BitmapFactory.decodeResource(res, R.drawable.powerbar);
		bmpPowBar = Bitmap.createScaledBitmap(temp, AppHelper.W(600),
				AppHelper.H(40), true);
		temp.recycle();
		
		temp = BitmapFactory.decodeResource(res, R.drawable.score);
		bmpScore = Bitmap.createScaledBitmap(temp, AppHelper.W(94),
				AppHelper.H(94), true);
		temp.recycle();
		
		temp = BitmapFactory.decodeResource(res, R.drawable.scores);
		bmpScoreS = Bitmap.createScaledBitmap(temp, AppHelper.W(94),
				AppHelper.H(94), true);
		temp.recycle();
		
		temp = BitmapFactory.decodeResource(res, R.drawable.ten);
		bmpten = Bitmap.createScaledBitmap(temp, AppHelper.W(94),
				AppHelper.H(94), true);
		temp.recycle();
		
		temp = BitmapFactory.decodeResource(res, R.drawable.tens);
		bmptens = Bitmap.createScaledBitmap(temp, AppHelper.W(94),
				AppHelper.H(94), true);
		temp.recycle();
		
		temp = BitmapFactory.decodeResource(res, R.drawable.total);
		bmpScoreTotal = Bitmap.createScaledBitmap(temp, AppHelper.W(94),
				AppHelper.H(94), true);
		temp.recycle();
		
		temp = BitmapFactory.decodeResource(res, R.drawable.d1);
		// The four falling-bottle images are stored in static Bottle fields, shared by all
		// bottles; hitDraw reads them.
		Bottle.bmpDownBL1= Bitmap.createScaledBitmap(temp, AppHelper.W(34),
				AppHelper.H(60), true);
		temp.recycle();
		
		temp = BitmapFactory.decodeResource(res, R.drawable.d2);
		Bottle.bmpDownBL2 = Bitmap.createScaledBitmap(temp, AppHelper.W(56),
				AppHelper.H(34), true);
		temp.recycle();
		
		temp = BitmapFactory.decodeResource(res, R.drawable.d3);
		Bottle.bmpDownBR1 = Bitmap.createScaledBitmap(temp, AppHelper.W(34),
				AppHelper.H(60), true);
		temp.recycle();
		
		temp = BitmapFactory.decodeResource(res, R.drawable.d4);
		Bottle.bmpDownBR2 = Bitmap.createScaledBitmap(temp, AppHelper.W(56),
				AppHelper.H(34), true);
		temp.recycle();
		
		temp = BitmapFactory.decodeResource(res, R.drawable.leftmenu);
		bmpLeftMenu = Bitmap.createScaledBitmap(temp, AppHelper.W(113),
				AppHelper.H(547), true);
		temp.recycle();
		
		temp = BitmapFactory.decodeResource(res, R.drawable.leftmenus);
		bmpLeftMenus = Bitmap.createScaledBitmap(temp, AppHelper.W(190),
				AppHelper.H(572), true);
		temp.recycle();
		
		temp = BitmapFactory.decodeResource(res, R.drawable.rightmenu);
		bmpRightMenu = Bitmap.createScaledBitmap(temp, AppHelper.W(113),
				AppHelper.H(547), true);
		temp.recycle();
		
		temp = BitmapFactory.decodeResource(res, R.drawable.rightmenus);
		bmpRightMenus = Bitmap.createScaledBitmap(temp, AppHelper.W(190),
				AppHelper.H(572), true);
		temp.recycle();
		
		temp = BitmapFactory.decodeResource(res, R.drawable.music);
		bmpMusic = Bitmap.createScaledBitmap(temp, AppHelper.W(117),
				AppHelper.H(117), true);
		temp.recycle();
		
		temp = BitmapFactory.decodeResource(res, R.drawable.musics);
		bmpMusics = Bitmap.createScaledBitmap(temp, AppHelper.W(117),
				AppHelper.H(117), true);
		temp.recycle();
		
		temp = BitmapFactory.decodeResource(res, R.drawable.nomusic);
		bmpNoMusic = Bitmap.createScaledBitmap(temp, AppHelper.W(117),
				AppHelper.H(117), true);
		temp.recycle();
		
		temp = BitmapFactory.decodeResource(res, R.drawable.nomusics);
		bmpNoMusics = Bitmap.createScaledBitmap(temp, AppHelper.W(117),
				AppHelper.H(117), true);
		temp.recycle();
		
		temp = BitmapFactory.decodeResource(res, R.drawable.restart);
		bmpRestart = Bitmap.createScaledBitmap(temp, AppHelper.W(117),
				AppHelper.H(117), true);
		temp.recycle();
		
		temp = BitmapFactory.decodeResource(res, R.drawable.restarts);
		bmpRestarts = Bitmap.createScaledBitmap(temp, AppHelper.W(117),
				AppHelper.H(117), true);
		temp.recycle();
		
		temp = BitmapFactory.decodeResource(res, R.drawable.exit);
		bmpExit = Bitmap.createScaledBitmap(temp, AppHelper.W(117),
				AppHelper.H(117), true);
		temp.recycle();
		
		temp = BitmapFactory.decodeResource(res, R.drawable.exits);
		bmpExits = Bitmap.createScaledBitmap(temp, AppHelper.W(117),
				AppHelper.H(117), true);
		temp.recycle();
		
		temp = BitmapFactory.decodeResource(res, R.drawable.help);
		bmpHelp = Bitmap.createScaledBitmap(temp, AppHelper.W(117),
				AppHelper.H(117), true);
		temp.recycle();
		
		temp = BitmapFactory.decodeResource(res, R.drawable.helps);
		bmpHelps = Bitmap.createScaledBitmap(temp, AppHelper.W(117),
				AppHelper.H(117), true);
		temp.recycle();
		
		temp = BitmapFactory.decodeResource(res, R.drawable.about);
		bmpAbout = Bitmap.createScaledBitmap(temp, AppHelper.W(117),
				AppHelper.H(117), true);
		temp.recycle();
		
		temp = BitmapFactory.decodeResource(res, R.drawable.abouts);
		bmpAbouts = Bitmap.createScaledBitmap(temp, AppHelper.W(117),
				AppHelper.H(117), true);
		temp.recycle();
		
		temp = BitmapFactory.decodeResource(res, R.drawable.record);
		bmpRecord = Bitmap.createScaledBitmap(temp, AppHelper.W(117),
				AppHelper.H(117), true);
		temp.recycle();
		
		temp = BitmapFactory.decodeResource(res, R.drawable.records);
		bmpRecords = Bitmap.createScaledBitmap(temp, AppHelper.W(117),
				AppHelper.H(117), true);
		temp.recycle();
		
		temp = BitmapFactory.decodeResource(res, R.drawable.scorebg, options);
		bmpScoreBg = Bitmap.createScaledBitmap(temp, AppHelper.W(840),
				AppHelper.H(410), true);
		temp.recycle();
	}

	/**
	 * Frees the initPic bitmaps and the current drityBg; any later draw call that touches them
	 * throws, and the draw methods' catch blocks only log it, so the loop should be stopped first.
	 */
	public void picRecycle() {
		System.out.println("recycle!");
		bmpBg.recycle();
		drityBg.recycle();
		bmpBottle.recycle();
		bmpPoint.recycle();
		bmpPowBar.recycle();
		bmpScore.recycle();
		bmpScoreS.recycle();
		bmpten.recycle();
		bmptens.recycle();
		bmpScoreTotal.recycle();
		bmpLeftMenu.recycle();
		bmpLeftMenus.recycle();
		bmpLeftMenuBg.recycle();
		bmpMusic.recycle();
		bmpMusics.recycle();
		bmpNoMusic.recycle();
		bmpNoMusics.recycle();
		bmpRestart.recycle();
		bmpRestarts.recycle();
		bmpExit.recycle();
		bmpExits.recycle();
		bmpRightMenu.recycle();
		bmpRightMenus.recycle();
		bmpRightMenuBg.recycle();
		bmpHelp.recycle();
		bmpHelps.recycle();
		bmpAbout.recycle();
		bmpAbouts.recycle();
		bmpRecord.recycle();
		bmpRecords.recycle();
		bmpScoreBg.recycle();
		// storeBg and bmpDialog are only created when a dialog has been opened, and the exit
		// buttons when the exit dialog has, so they may still be null.
		if (storeBg != null) {
			storeBg.recycle();
		}
		if (bmpDialog != null) {
			bmpDialog.recycle();
		}
		if (bmpExitCancle != null) {
			bmpExitCancle.recycle();
			bmpExitCanclef.recycle();
			bmpExitSure.recycle();
			bmpExitSuref.recycle();
		}
	}

	@Override
	public void run() {
		// Game thread body: loops while isCreateTh is set and picks one action per tick.
		int sleepTime;
		long firTime;
		while (isCreateTh) {
			firTime = System.nanoTime();
			// An open dialog takes over the whole tick, so the throw is frozen and no Update runs
			// until CloseDialog clears isDialog.
			if (isDialog) {
				if (drawStatus == 0) {
					getCanvasBmp();
				}else if(drawStatus == 1){
					DrawDialog();
				}else{
					CloseDialog();
				}
			} else if (!GameInfo.score.isGameOver) {
				// With a menu open only the menu is drawn and Update does not run, so the ball and
				// pointer pause.
				if (!isMenuSelect) {
					Draw();
					Update();
				} else {
					if (menuIndex == 0) {
						DrawLeft();
					} else if (menuIndex == 2) {
						DrawRight();
					}
				}
			} else {
				if(menuIndex == 0){
					DrawLeft();
				}else if(menuIndex == 2){
					DrawRight();
				}else{
					// The high score is raised in memory on every game-over tick while neither
					// menu is open; onKeyDown writes it to storage.
					if(GameInfo.HighScore < GameInfo.score.totalScore){
						GameInfo.HighScore = GameInfo.score.totalScore;
					}
					DrawScoreDialog();
				}
			}
			// Targets a 35 ms tick: a tick that took 12 ms sleeps 23 ms, and one that took 40 ms
			// gives -5 and does not sleep.
			sleepTime = (int) (35 - (System.nanoTime() - firTime) / 1000000);
			if (sleepTime > 0) {
				try {
					Thread.sleep(sleepTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Order matters: the model and score exist before the ball, initPic needs the ball,
		// initGame crops bmpBg from initPic, and the thread starts last so it never sees missing
		// objects.
		GameInfo.InitModle();
		GameInfo.score = new Score();
		ball = new Ball(520, 880, 120);
		initPic();
		initGame();
		isCreateTh = true;
		th = new Thread(this);
		th.start();
		System.out.println("SurfaceCreate!");
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		System.out.println("desa");
		// Only stops the loop after its current tick; the thread is not joined and no bitmaps are
		// freed here.
		isCreateTh = false;
	}

	/**
	 * Carries out the step change that changeStep or ballRun asked for: it sets drityRect for the
	 * next step, rebuilds drityBg as the matching background crop, and moves the step flags
	 * forward one stage.
	 */
	private void UpdateDrityBg() {
		isUpdateDirtyRect = false;
		// Full-scene state: the rect is the bottom strip from W(440),H(880) to W(1580),H(1080),
		// where the ball moves in the first step.
		if (isDrawAll) {
			drityRect.left = AppHelper.W(440);
			drityRect.top = AppHelper.H(880);
			drityRect.right = AppHelper.W(1580);
			drityRect.bottom = AppHelper.H(1080);
			if (drityBg != null) {
				drityBg.recycle();
			}
			drityBg = Bitmap.createBitmap(bmpBg, drityRect.left, drityRect.top,
					drityRect.right - drityRect.left, drityRect.bottom
							- drityRect.top);
		} else if (isFirStep) {
			// Leaving the first step: the rect spans W(124) left to W(350) right of the ball and
			// from H(142) above it to the bottom, which holds both the ball and the pointer that
			// dirUpdate places at realX+W(74), realY-H(142); the crop width W(474) pairs with
			// those two offsets.
			drityRect.set((int) ball.realX - AppHelper.W(124),
					(int) ball.realY - AppHelper.H(142),
					(int) ball.realX + AppHelper.W(350), AppHelper.H(1080));
			if (drityBg != null) {
				drityBg.recycle();
			}
			drityBg = Bitmap.createBitmap(bmpBg, drityRect.left, drityRect.top,
					AppHelper.W(474), AppHelper.H(1080) - drityRect.top);
			isFirStep = false;
			isSecStep = true;
		} else if (isSecStep) {
			drityRect.set(AppHelper.W(440), AppHelper.H(465),
					AppHelper.W(1580), AppHelper.H(1080));
			drityBg.recycle();
			drityBg = Bitmap.createBitmap(bmpBg, drityRect.left, drityRect.top,
					drityRect.right - drityRect.left, drityRect.bottom
							- drityRect.top);
			isSecStep = false;
			isFouStep = true;
		} else if (isThiStep) {
			drityRect.set(AppHelper.W(440), AppHelper.H(465),
					AppHelper.W(1580), AppHelper.H(1080));
			drityBg.recycle();
			drityBg = Bitmap.createBitmap(bmpBg, drityRect.left, drityRect.top,
					drityRect.right - drityRect.left, drityRect.bottom
							- drityRect.top);
			isThiStep = false;
			isFouStep = true;
		} else if (isFouStep) {
			if (ball.isOut == 0) {
				drityRect.set(AppHelper.W(670), AppHelper.H(340),
						AppHelper.W(1320), AppHelper.H(560));
				drityBg.recycle();
				drityBg = Bitmap.createBitmap(bmpBg, drityRect.left,
						drityRect.top, drityRect.right - drityRect.left,
						drityRect.bottom - drityRect.top);
			} else if (ball.isOut == 1) {
				drityRect.set(AppHelper.W(440), AppHelper.H(420),
						AppHelper.W(1620), AppHelper.H(1080));
				drityBg.recycle();
				drityBg = Bitmap.createBitmap(bmpBg, drityRect.left,
						drityRect.top, drityRect.right - drityRect.left,
						drityRect.bottom - drityRect.top);
			} else if (ball.isOut == 2) {
				drityRect.set(AppHelper.W(440), AppHelper.H(420),
						AppHelper.W(1620), AppHelper.H(1080));
				drityBg.recycle();
				drityBg = Bitmap.createBitmap(bmpBg, drityRect.left,
						drityRect.top, drityRect.right - drityRect.left,
						drityRect.bottom - drityRect.top);
			}
			isFouStep = false;
			isFifStep = true;
		}
	}

	/**
	 * First step: moves the ball sideways each tick by W(18) in the direction ball.isRight holds.
	 */
	private void firUpdate() {
		if (ball.isRight) {
			ball.RightGo(AppHelper.W(18));
		} else {
			ball.LeftGo(AppHelper.W(18));
		}
	}

	/**
	 * Second step: rotates the pointer 2 degrees per tick; the value applied goes up to 30, then
	 * isRight turns false and it goes down to -32, where isRight turns true again, so the pointer
	 * swings between -32 and 30 degrees.
	 */
	private void dirUpdate() {
		if (isRight) {
			detaMatrix.setTranslate(ball.realX + AppHelper.W(74), ball.realY
					- AppHelper.H(142));
			detaMatrix.postRotate(ratateDegree, ball.realX + AppHelper.W(113),
					ball.realY + AppHelper.H(113));
			ratateDegree += 2;
			isRight = ratateDegree < 30;
		} else {
			detaMatrix.setTranslate(ball.realX + AppHelper.W(74), ball.realY
					- AppHelper.H(142));
			detaMatrix.postRotate(ratateDegree, ball.realX + AppHelper.W(113),
					ball.realY + AppHelper.H(113));
			ratateDegree -= 2;
			isRight = ratateDegree < -30;
		}
	}

	/**
	 * Starting at Color.GREEN, each tick adds 0x11 to red and takes 0x11 from green, so after 15
	 * ticks color equals Color.RED and the direction flips; in those 15 ticks powerRect.right
	 * grows by 15 times W(39) and speed rises by 15.
	 */
	private void powUpdate() {
		// power bar colour swings between green and red
		if (isRight) {
			powerRect.right += AppHelper.W(39);
			color += 0x110000;
			color -= 0x1100;
			speed++;
			if (color >= Color.RED) {
				isRight = false;
			}
		} else {
			powerRect.right -= AppHelper.W(39);
			color += 0x1100;
			color -= 0x110000;
			speed--;
			if (color <= Color.GREEN) {
				isRight = true;
			}
		}
		p.setColor(color);
	}

	/**
	 * Fifth step: finishes the roll, tests bottles for hits, then after a pause hands over to
	 * UpdateScore.
	 */
	private void hitUpdate() {
		if (ball.isOut == 1) {
			// A ball with isOut 1 or 2 keeps moving until realY is at or above H(420); then it is
			// hidden and counted out.
			if (ball.realY > AppHelper.H(420)) {
				ball.LeftOut();
			} else {
				ball.isDraw = false;
				delayCount++;
				if (delayCount > 20) {
					UpdateScore();
				}
			}
		} else if (ball.isOut == 2) {
			if (ball.realY > AppHelper.H(420)) {
				ball.RightOut();
			} else {
				ball.isDraw = false;
				delayCount++;
				if (delayCount > 20) {
					UpdateScore();
				}
			}
		} else {
			// The straight ball keeps moving until realY is no longer greater than H(360) plus one
			// speedY.
			if (ball.realY > AppHelper.H(360) + ball.speedY) {
				ball.realRun();
				if (ball.cy < 150) {
					// Only while all ten bottles stand, only once per throw (isRandom), and only
					// when the ball centre lies strictly between W(980) and W(1018): every bottle
					// except 6 and 9 falls, and RandomAnimation runs on all ten, standing or not.
					if (AppHelper.W(980) < ball.realCx
							&& ball.realCx < AppHelper.W(1018)
							&& GameInfo.bottleNumbers == 10 && isRandom) {
						for (int i = 0; i < 10; i++) {
							if (i == 6) {
								// nextInt(3) < 1 holds only for 0, so bottles 6 and 9 each fall
								// with a chance of one in three.
								if (GameInfo.rand.nextInt(3) < 1) {
									GameInfo.bottles[i].isHit = true;
								}
							} else if (i == 9) {
								if (GameInfo.rand.nextInt(3) < 1) {
									GameInfo.bottles[i].isHit = true;
								}
							} else {
								GameInfo.bottles[i].isHit = true;
							}
							GameInfo.RandomAnimation(GameInfo.bottles[i]);
						}
						// The return skips the per-bottle test for this tick, and isRandom stays
						// false until initGame.
						isRandom = false;
						// 播放击中音效
						if (GameInfo.isMusic && GameInfo.isPlayHit) {
							try {
								if (BowlingIIActivity.soundpool != null) {
									BowlingIIActivity.soundpool
											.play(BowlingIIActivity.soundHit,
													1, 1, 1, 0, 1);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Cleared after one play, so only one hit sound is heard per throw
							// however many bottles fall.
							GameInfo.isPlayHit = false;
						}
						return;
					}
					// A standing bottle is hit when the horizontal distance from the ball centre
					// to bottle_hit[i] is below the ball radius plus half a bottle width, and its
					// bottles_y is less than two thirds of a bottle height below the ball's top.
					for (int i = 0; i < 10; i++) {
						if (!GameInfo.bottles[i].isHit) {
							if (Math.abs(ball.realCx - GameInfo.bottle_hit[i]) < ball.realR
									+ bmpBottle.getWidth() / 2) {
								if (GameInfo.bottles_y[i] - ball.realY < bmpBottle
										.getHeight() * 2 / 3) {
									GameInfo.bottles[i].isHit = true;
									GameInfo.RandomAnimation(GameInfo.bottles[i]);
									// 播放击中音效
									if (GameInfo.isMusic && GameInfo.isPlayHit) {
										try {
											if (BowlingIIActivity.soundpool != null) {
												BowlingIIActivity.soundpool
														.play(BowlingIIActivity.soundHit,
																1, 1, 1, 0, 1);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
										GameInfo.isPlayHit = false;
									}
								}
							}
						}
					}
				}
			} else {
				// After the ball stops, delayCount must pass 20, at least 21 ticks or about 0.7 s
				// at 35 ms, before UpdateScore runs; it keeps rising, so UpdateScore is called
				// again on each later tick.
				ball.isDraw = false;
				delayCount++;
				if (delayCount > 20) {
					UpdateScore();
				}
			}
		}
	}

	/**
	 * Works over two calls: the first counts the fallen bottles into scoreCount and sets
	 * isCountOver; the next call records the result and starts the next roll.
	 */
	private void UpdateScore() {
		if (!isCountOver) {
			for (int i = 0; i < 10; i++) {
				if (GameInfo.bottles[i].isHit) {
					scoreCount++;
				}
			}
			isCountOver = true;
			// Pins from the previous roll are still marked hit, so score1 is taken off: 7 fallen
			// bottles with score1 of 4 gives scoreCount 3. In frame 9 the subtraction depends on
			// times and is skipped when isLvup is set.
			if(GameInfo.score.level != 9){
				if(GameInfo.score.lvScores[GameInfo.score.level].state == 0){
					scoreCount -= GameInfo.score.lvScores[GameInfo.score.level].score1;
				}
			}else{
				if(GameInfo.score.times == 1){
					if(!GameInfo.score.isLvup){
						scoreCount -= GameInfo.score.lvScores[GameInfo.score.level].score1;
					}
				}else if(GameInfo.score.times == 2){
					if(!GameInfo.score.isLvup){
						scoreCount -= GameInfo.score.lvScores[GameInfo.score.level].score2;
					}
				}
			}
			return;
		}
		// The second call: because the first call returned, the score is set with the corrected
		// count.
		GameInfo.score.setScore(scoreCount);
		GameInfo.bottleNumbers -= scoreCount;
		if (!GameInfo.score.isGameOver) {
			// At a frame change NextTurn puts all bottles back; at level 9 isLvup is left set.
			// Otherwise only the ball and the sound flags reset and the knocked bottles stay down
			// for the next roll.
			if (GameInfo.score.isLvup) {
				if(GameInfo.score.level != 9){
					GameInfo.score.isLvup = false;
				}
				NextTurn();
			} else {
				ball.reset();
				GameInfo.isPlayBall = true;
				GameInfo.isPlayHit = true;
				initGame();
			}
		}
	}

	/**
	 * Fourth step: rolls the ball and, when it reaches its line, asks Update to switch to the
	 * fifth step.
	 */
	private void ballRun() {
		if (ball.isOut == 0) {
			// While realY is above H(480) the ball keeps running; the roll sound plays once per
			// throw through isPlayBall.
			if (ball.realY > AppHelper.H(480)) {
				// 播放滚球音效
				if (GameInfo.isMusic && GameInfo.isPlayBall) {
					try {
						if (BowlingIIActivity.soundpool != null) {
							BowlingIIActivity.soundpool.play(
									BowlingIIActivity.soundBall, 1, 1, 1, 0, 1);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					GameInfo.isPlayBall = false;
				}
				ball.realRun();
			} else {
				// The ball has arrived: initModle is called on it, drawing stops, and the next
				// Update runs UpdateDrityBg, which picks the fifth-step rect from isOut.
				ball.initModle();
				isCanDraw = false;
				isUpdateDirtyRect = true;
			}
		} else if (ball.isOut == 1) {
			if (ball.realY > AppHelper.H(500)) {
				ball.LeftOut();
			}else{
				isCanDraw = false;
				isUpdateDirtyRect = true;
			}
		} else if (ball.isOut == 2) {
			if (ball.realY > AppHelper.H(500)) {
				ball.RightOut();
			}else{
				isCanDraw = false;
				isUpdateDirtyRect = true;
			}
		}
	}

	/**
	 * Draws the whole screen: background, standing bottles, score table, total, ball and both
	 * closed menu tabs.
	 */
	private void DrawAll() {
		try {
			canvas = sfh.lockCanvas();
			if (canvas == null) {
				return;
			}
			canvas.drawBitmap(bmpBg, 0, 0, p);
			// Bottles are drawn from index 9 down to 0, so lower indices are painted on top where
			// they overlap.
			for (int i = 9; i > -1; i--) {
				if (!GameInfo.bottles[i].isHit) {
					canvas.drawBitmap(bmpBottle, GameInfo.bottles_X[i],
							GameInfo.bottles_y[i], p);
				}
			}
			// Frames 0 to 8 take one slot each at score_x plus score_dis times i; the current
			// level uses bmpScoreS. Finished frames show X for state 2, score1 and / for state 1,
			// or both rolls, with the running scoreAll below.
			for(int i=0;i<10;i++){
				if(i < 9){
					if(i == GameInfo.score.level){
						canvas.drawBitmap(bmpScoreS, GameInfo.score_x + GameInfo.score_dis*i, GameInfo.score_y, p2);
					}else{
						canvas.drawBitmap(bmpScore, GameInfo.score_x + GameInfo.score_dis*i, GameInfo.score_y, p2);
					}
					
					if(i<GameInfo.score.level){
						if(GameInfo.score.lvScores[i].state == 2){
							canvas.drawText("X", GameInfo.score_text_x + GameInfo.score_dis*i, GameInfo.score_text_y, p2);
						}else if(GameInfo.score.lvScores[i].state == 1){
							canvas.drawText(""+GameInfo.score.lvScores[i].score1, GameInfo.score_text_x + GameInfo.score_dis*i, GameInfo.score_text_y, p2);
							canvas.drawText("/", GameInfo.score_all_x + GameInfo.score_dis*i, GameInfo.score_text_y, p2);
						}else{
							canvas.drawText(""+GameInfo.score.lvScores[i].score1, GameInfo.score_text_x + GameInfo.score_dis*i, GameInfo.score_text_y, p2);
							canvas.drawText(""+GameInfo.score.lvScores[i].score2, GameInfo.score_all_x + GameInfo.score_dis*i, GameInfo.score_text_y, p2);
						}
						canvas.drawText(""+GameInfo.score.lvScores[i].scoreAll, GameInfo.score_all_x + GameInfo.score_dis*i, GameInfo.score_all_y, p2);
					}else{
						canvas.drawText(""+GameInfo.score.lvScores[i].score1, GameInfo.score_text_x + GameInfo.score_dis*i, GameInfo.score_text_y, p2);
						canvas.drawText(""+GameInfo.score.lvScores[i].scoreAll, GameInfo.score_all_x + GameInfo.score_dis*i, GameInfo.score_all_y, p2);
					}
				}else{
					if(i == GameInfo.score.level){
						canvas.drawBitmap(bmptens, GameInfo.score_x + GameInfo.score_dis*i, GameInfo.score_y, p2);
					}else{
						canvas.drawBitmap(bmpten, GameInfo.score_x + GameInfo.score_dis*i, GameInfo.score_y, p2);
					}
					canvas.drawText(""+GameInfo.score.lvScores[i].scoreAll, GameInfo.score_all_x + GameInfo.score_dis*i, GameInfo.score_all_y, p2);
					// The tenth frame draws its rolls at the fixed ten1, ten2 and ten3 positions
					// and shows a third roll only when times is 2.
					if(i != GameInfo.score.level){
						canvas.drawText(""+GameInfo.score.lvScores[i].score1, GameInfo.score_ten1_x, GameInfo.score_text_y, p2);
					}else{
						if(GameInfo.score.times > 0){
							if(GameInfo.score.lvScores[i].score1 == 10){
								canvas.drawText("X", GameInfo.score_ten1_x, GameInfo.score_text_y, p2);
							}else{
								canvas.drawText(""+GameInfo.score.lvScores[i].score1, GameInfo.score_ten1_x, GameInfo.score_text_y, p2);
							}
							// The / test comes first: score1 0 and score2 10 shows /, while score1
							// 10 and score2 10 sums to 20 and shows X.
							if(GameInfo.score.lvScores[i].score2 != 0 && GameInfo.score.lvScores[i].score2+GameInfo.score.lvScores[i].score1 == 10){
								canvas.drawText("/", GameInfo.score_ten2_x, GameInfo.score_text_y, p2);
							}else if(GameInfo.score.lvScores[i].score2 == 10){
								canvas.drawText("X", GameInfo.score_ten2_x, GameInfo.score_text_y, p2);
							}else{
								canvas.drawText(""+GameInfo.score.lvScores[i].score2, GameInfo.score_ten2_x, GameInfo.score_text_y, p2);
							}
							if(GameInfo.score.times == 2){
								if(GameInfo.score.lvScores[i].score3 == 10){
									canvas.drawText("X", GameInfo.score_ten3_x, GameInfo.score_text_y, p2);
								}else{
									canvas.drawText(""+GameInfo.score.lvScores[i].score3, GameInfo.score_ten3_x, GameInfo.score_text_y, p2);
								}
							}
						}else{
							canvas.drawText(""+GameInfo.score.lvScores[i].score1, GameInfo.score_ten1_x, GameInfo.score_text_y, p2);
						}
					}
				}
					
			}
			canvas.drawBitmap(bmpScoreTotal, GameInfo.score_x + GameInfo.score_dis*10, GameInfo.score_y, p2);
			canvas.drawText(""+GameInfo.score.totalScore, AppHelper.W(856) + GameInfo.score_dis*10, AppHelper.H(154), pTotal);
			if (ball.isDraw) {
				canvas.drawBitmap(ball.p1, ball.realX, ball.realY, p);
			}
			canvas.drawBitmap(bmpLeftMenu, GameInfo.menu_lbg_x,
					GameInfo.menu_bg_Y, p2);
			canvas.drawBitmap(bmpRightMenu, GameInfo.menu_rbg_x,
					GameInfo.menu_bg_Y, p2);
			// The fourth full frame turns on the first step; with frameCount reset by initGame, a
			// throw always begins with four full repaints before partial frames, which lock only
			// drityRect and leave the rest as these frames drew it.
			frameCount++;
			isFirStep = (frameCount == 4);
			System.out.println("draw:" + frameCount);
			isDrawAll = !isFirStep;
		} catch (Exception e) {
			System.out.println("DrawAll Error!" + e.toString());
		} finally {
			if (canvas != null) {
				sfh.unlockCanvasAndPost(canvas);
			}
		}
	}
	
	/**
	 * Game-over screen: same score table as DrawAll plus the score background and the total in
	 * large text, without bottles or ball.
	 */
	private void DrawScoreDialog() {
		try {
			canvas = sfh.lockCanvas();
			if (canvas == null) {
				return;
			}
			canvas.drawBitmap(bmpBg, 0, 0, p);
			canvas.drawBitmap(bmpScoreBg, AppHelper.Wf(578), AppHelper.Hf(354), p);
			canvas.drawText(""+GameInfo.score.totalScore, AppHelper.Wf(980), AppHelper.Hf(640), pScore);
			for(int i=0;i<10;i++){
				if(i < 9){
					if(i == GameInfo.score.level){
						canvas.drawBitmap(bmpScoreS, GameInfo.score_x + GameInfo.score_dis*i, GameInfo.score_y, p2);
					}else{
						canvas.drawBitmap(bmpScore, GameInfo.score_x + GameInfo.score_dis*i, GameInfo.score_y, p2);
					}
					
					if(i<GameInfo.score.level){
						if(GameInfo.score.lvScores[i].state == 2){
							canvas.drawText("X", GameInfo.score_text_x + GameInfo.score_dis*i, GameInfo.score_text_y, p2);
						}else if(GameInfo.score.lvScores[i].state == 1){
							canvas.drawText(""+GameInfo.score.lvScores[i].score1, GameInfo.score_text_x + GameInfo.score_dis*i, GameInfo.score_text_y, p2);
							canvas.drawText("/", GameInfo.score_all_x + GameInfo.score_dis*i, GameInfo.score_text_y, p2);
						}else{
							canvas.drawText(""+GameInfo.score.lvScores[i].score1, GameInfo.score_text_x + GameInfo.score_dis*i, GameInfo.score_text_y, p2);
							canvas.drawText(""+GameInfo.score.lvScores[i].score2, GameInfo.score_all_x + GameInfo.score_dis*i, GameInfo.score_text_y, p2);
						}
						canvas.drawText(""+GameInfo.score.lvScores[i].scoreAll, GameInfo.score_all_x + GameInfo.score_dis*i, GameInfo.score_all_y, p2);
					}else{
						canvas.drawText(""+GameInfo.score.lvScores[i].score1, GameInfo.score_text_x + GameInfo.score_dis*i, GameInfo.score_text_y, p2);
						canvas.drawText(""+GameInfo.score.lvScores[i].scoreAll, GameInfo.score_all_x + GameInfo.score_dis*i, GameInfo.score_all_y, p2);
					}
				}else{
					if(i == GameInfo.score.level){
						canvas.drawBitmap(bmptens, GameInfo.score_x + GameInfo.score_dis*i, GameInfo.score_y, p2);
					}else{
						canvas.drawBitmap(bmpten, GameInfo.score_x + GameInfo.score_dis*i, GameInfo.score_y, p2);
					}
					canvas.drawText(""+GameInfo.score.lvScores[i].scoreAll, GameInfo.score_all_x + GameInfo.score_dis*i, GameInfo.score_all_y, p2);
					if(i != GameInfo.score.level){
						canvas.drawText(""+GameInfo.score.lvScores[i].score1, GameInfo.score_ten1_x, GameInfo.score_text_y, p2);
					}else{
						if(GameInfo.score.times > 0){
							if(GameInfo.score.lvScores[i].score1 == 10){
								canvas.drawText("X", GameInfo.score_ten1_x, GameInfo.score_text_y, p2);
							}else{
								canvas.drawText(""+GameInfo.score.lvScores[i].score1, GameInfo.score_ten1_x, GameInfo.score_text_y, p2);
							}
							if(GameInfo.score.lvScores[i].score2 != 0 && GameInfo.score.lvScores[i].score2+GameInfo.score.lvScores[i].score1 == 10){
								canvas.drawText("/", GameInfo.score_ten2_x, GameInfo.score_text_y, p2);
							}else if(GameInfo.score.lvScores[i].score2 == 10){
								canvas.drawText("X", GameInfo.score_ten2_x, GameInfo.score_text_y, p2);
							}else{
								canvas.drawText(""+GameInfo.score.lvScores[i].score2, GameInfo.score_ten2_x, GameInfo.score_text_y, p2);
							}
							if(GameInfo.score.times == 2){
								if(GameInfo.score.lvScores[i].score3 == 10){
									canvas.drawText("X", GameInfo.score_ten3_x, GameInfo.score_text_y, p2);
								}else{
									canvas.drawText(""+GameInfo.score.lvScores[i].score3, GameInfo.score_ten3_x, GameInfo.score_text_y, p2);
								}
							}
						}else{
							canvas.drawText(""+GameInfo.score.lvScores[i].score1, GameInfo.score_ten1_x, GameInfo.score_text_y, p2);
						}
					}
				}
					
			}
			canvas.drawBitmap(bmpScoreTotal, GameInfo.score_x + GameInfo.score_dis*10, GameInfo.score_y, p2);
			canvas.drawText(""+GameInfo.score.totalScore, AppHelper.W(856) + GameInfo.score_dis*10, AppHelper.H(154), pTotal);
			canvas.drawBitmap(bmpLeftMenu, GameInfo.menu_lbg_x,
					GameInfo.menu_bg_Y, p2);
			canvas.drawBitmap(bmpRightMenu, GameInfo.menu_rbg_x,
					GameInfo.menu_bg_Y, p2);
		} catch (Exception e) {
			System.out.println("DrawAll Error!" + e.toString());
		} finally {
			if (canvas != null) {
				sfh.unlockCanvasAndPost(canvas);
			}
		}
	}

	/**
	 * First-step frame. Every partial draw below follows one pattern: lock drityRect, erase it
	 * with drityBg, draw the moving parts, unlock in finally; a null canvas skips the frame.
	 */
	private void firDraw() {
		try {
			canvas = sfh.lockCanvas(drityRect);
			if (canvas == null) {
				return;
			}
			// drityBg can already be recycled if UpdateDrityBg replaced it between ticks; the
			// erase is then skipped for this frame.
			if (!drityBg.isRecycled()) {
				canvas.drawBitmap(drityBg, drityRect.left, drityRect.top, p);
			}
			canvas.drawBitmap(ball.p1, ball.detaMatrix, p);
		} catch (Exception e) {
			System.out.println("firDraw Error!" + e.toString());
		} finally {
			if (canvas != null) {
				sfh.unlockCanvasAndPost(canvas);
			}
		}
	}

	/**
	 * Second-step frame: the ball stays still and the pointer is drawn through detaMatrix.
	 */
	private void dirDraw() {
		try {
			canvas = sfh.lockCanvas(drityRect);
			if (canvas == null) {
				return;
			}
			if (!drityBg.isRecycled()) {
				canvas.drawBitmap(drityBg, drityRect.left, drityRect.top, p);
			}
			canvas.drawBitmap(ball.p1, ball.realX, ball.realY, p);
			canvas.drawBitmap(bmpPoint, detaMatrix, p);
		} catch (Exception e) {
			System.out.println("dirDraw Error!" + e.toString());
		} finally {
			if (canvas != null) {
				sfh.unlockCanvasAndPost(canvas);
			}
		}
	}

	/**
	 * Third-step frame: the coloured powerRect is drawn first, then the power bar image at bar_x,
	 * bar_y, then the ball.
	 */
	private void powerDraw() {
		try {
			canvas = sfh.lockCanvas(drityRect);
			if (canvas == null) {
				return;
			}
			if (!drityBg.isRecycled()) {
				canvas.drawBitmap(drityBg, drityRect.left, drityRect.top, p);
			}
			canvas.drawRect(powerRect, p);
			canvas.drawBitmap(bmpPowBar, bar_x, bar_y, p);
			canvas.drawBitmap(ball.p1, ball.realX, ball.realY, p);
		} catch (Exception e) {
			System.out.println("ballRunDraw Error!" + e.toString());
		} finally {
			if (canvas != null) {
				sfh.unlockCanvasAndPost(canvas);
			}
		}
	}

	private void ballRunDraw() {
		try {
			canvas = sfh.lockCanvas(drityRect);
			if (canvas == null) {
				return;
			}
			if (!drityBg.isRecycled()) {
				canvas.drawBitmap(drityBg, drityRect.left, drityRect.top, p);
			}
			canvas.drawBitmap(ball.p1, ball.detaMatrix, p);
		} catch (Exception e) {
			System.out.println("ballRunDraw Error!" + e.toString());
		} finally {
			if (canvas != null) {
				sfh.unlockCanvasAndPost(canvas);
			}
		}
	}

	/**
	 * Fifth-step frame: plays the fall of each hit bottle, then draws standing bottles and the
	 * ball if it is still shown.
	 */
	private void hitDraw() {
		try {
			canvas = sfh.lockCanvas(drityRect);
			if (canvas == null) {
				return;
			}
			if (!drityBg.isRecycled()) {
				canvas.drawBitmap(drityBg, drityRect.left, drityRect.top, p);
			}
			for(int i=9;i>-1;i--){
				if(GameInfo.bottles[i].isHit){
					switch(GameInfo.bottles[i].hitStatus){
					// A falling bottle with hitStatus 3 is shown over two frames: index 2 draws
					// the first fall image, index 1 the second and sets hitStatus to 0, so it is
					// not drawn again; pos below 3 picks the BL images, the others the BR ones.
					case 3:
						if(GameInfo.bottles[i].isDraw){
							if(GameInfo.bottles[i].index == 2){
								if(GameInfo.bottles[i].pos <3){
									canvas.drawBitmap(Bottle.bmpDownBL1, GameInfo.down1_x[GameInfo.bottles[i].pos], GameInfo.down1_y, p);
								}else{
									canvas.drawBitmap(Bottle.bmpDownBR1, GameInfo.down1_x[GameInfo.bottles[i].pos], GameInfo.down1_y, p);	
								}
								GameInfo.bottles[i].index--;
							}else if(GameInfo.bottles[i].index == 1){
								if(GameInfo.bottles[i].pos <3){
									canvas.drawBitmap(Bottle.bmpDownBL2, GameInfo.down2_x[GameInfo.bottles[i].pos] , GameInfo.down2_y, p);
								}else{
									canvas.drawBitmap(Bottle.bmpDownBR2, GameInfo.down2_x[GameInfo.bottles[i].pos] , GameInfo.down2_y, p);
								}
								GameInfo.bottles[i].index--;
								GameInfo.bottles[i].isDraw = false;
								GameInfo.bottles[i].hitStatus = 0;
							}
						}
						break;
					default:
						break;
					}
				}
			}
			for (int i = 9; i >= 0; i--) {
				if (!GameInfo.bottles[i].isHit) {
					canvas.drawBitmap(bmpBottle, GameInfo.bottles_X[i],
							GameInfo.bottles_y[i], p);
				}
			}
			if (ball.isDraw) {
				canvas.drawBitmap(ball.p1, ball.detaMatrix, p);
			}
		} catch (Exception e) {
			System.out.println("hitDraw Error!" + e.toString());
		} finally {
			if (canvas != null) {
				sfh.unlockCanvasAndPost(canvas);
			}
		}
	}

	/**
	 * Open left menu: erases the menu area with its background crop, draws the opened panel, then
	 * the three buttons, using the variant with the trailing s for the row btnIndex points at; the
	 * top row reflects GameInfo.isMusic.
	 */
	private void DrawLeft() {
		try {
			canvas = sfh.lockCanvas(GameInfo.leftMenu);
			if (canvas == null) {
				return;
			}
			canvas.drawBitmap(bmpLeftMenuBg, GameInfo.leftMenu.left,
					GameInfo.leftMenu.top, p);
			canvas.drawBitmap(bmpLeftMenus, GameInfo.menu_lbg_x,
					GameInfo.menu_bg_Y, p);
			switch (btnIndex) {
			case 0:
				if (GameInfo.isMusic) {
					canvas.drawBitmap(bmpMusics, GameInfo.btn_left_x,
							GameInfo.btn_h1_y, p);
				} else {
					canvas.drawBitmap(bmpNoMusics, GameInfo.btn_left_x,
							GameInfo.btn_h1_y, p);
				}
				canvas.drawBitmap(bmpRestart, GameInfo.btn_left_x,
						GameInfo.btn_h2_y, p);
				canvas.drawBitmap(bmpExit, GameInfo.btn_left_x,
						GameInfo.btn_h3_y, p);
				break;
			case 1:
				if (GameInfo.isMusic) {
					canvas.drawBitmap(bmpMusic, GameInfo.btn_left_x,
							GameInfo.btn_h1_y, p);
				} else {
					canvas.drawBitmap(bmpNoMusic, GameInfo.btn_left_x,
							GameInfo.btn_h1_y, p);
				}
				canvas.drawBitmap(bmpRestarts, GameInfo.btn_left_x,
						GameInfo.btn_h2_y, p);
				canvas.drawBitmap(bmpExit, GameInfo.btn_left_x,
						GameInfo.btn_h3_y, p);
				break;
			case 2:
				if (GameInfo.isMusic) {
					canvas.drawBitmap(bmpMusic, GameInfo.btn_left_x,
							GameInfo.btn_h1_y, p);
				} else {
					canvas.drawBitmap(bmpNoMusic, GameInfo.btn_left_x,
							GameInfo.btn_h1_y, p);
				}
				canvas.drawBitmap(bmpRestart, GameInfo.btn_left_x,
						GameInfo.btn_h2_y, p);
				canvas.drawBitmap(bmpExits, GameInfo.btn_left_x,
						GameInfo.btn_h3_y, p);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			System.out.println("dirDraw Error!" + e.toString());
		} finally {
			if (canvas != null) {
				sfh.unlockCanvasAndPost(canvas);
			}
		}
	}

	/**
	 * Restores the closed right tab; Draw calls it while DrawCount is negative.
	 */
	private void ClearRight() {
		try {
			canvas = sfh.lockCanvas(GameInfo.rightMenu);
			if (canvas == null) {
				return;
			}
			canvas.drawBitmap(bmpRightMenuBg, GameInfo.rightMenu.left,
					GameInfo.rightMenu.top, p);
			canvas.drawBitmap(bmpRightMenu, GameInfo.menu_rbg_x,
					GameInfo.menu_bg_Y, p);
		} catch (Exception e) {
			System.out.println("dirDraw Error!" + e.toString());
		} finally {
			if (canvas != null) {
				sfh.unlockCanvasAndPost(canvas);
			}
		}
	}

	/**
	 * Open right menu, drawn like DrawLeft but with its panel at menu_rbg2_x and no
	 * state-dependent button.
	 */
	private void DrawRight() {
		try {
			canvas = sfh.lockCanvas(GameInfo.rightMenu);
			if (canvas == null) {
				return;
			}
			canvas.drawBitmap(bmpRightMenuBg, GameInfo.rightMenu.left,
					GameInfo.rightMenu.top, p);
			canvas.drawBitmap(bmpRightMenus, GameInfo.menu_rbg2_x,
					GameInfo.menu_bg_Y, p);
			switch (btnIndex) {
			case 0:
				canvas.drawBitmap(bmpHelps, GameInfo.btn_right_x,
						GameInfo.btn_h1_y, p);
				canvas.drawBitmap(bmpAbout, GameInfo.btn_right_x,
						GameInfo.btn_h2_y, p);
				canvas.drawBitmap(bmpRecord, GameInfo.btn_right_x,
						GameInfo.btn_h3_y, p);
				break;
			case 1:
				canvas.drawBitmap(bmpHelp, GameInfo.btn_right_x,
						GameInfo.btn_h1_y, p);
				canvas.drawBitmap(bmpAbouts, GameInfo.btn_right_x,
						GameInfo.btn_h2_y, p);
				canvas.drawBitmap(bmpRecord, GameInfo.btn_right_x,
						GameInfo.btn_h3_y, p);
				break;
			case 2:
				canvas.drawBitmap(bmpHelp, GameInfo.btn_right_x,
						GameInfo.btn_h1_y, p);
				canvas.drawBitmap(bmpAbout, GameInfo.btn_right_x,
						GameInfo.btn_h2_y, p);
				canvas.drawBitmap(bmpRecords, GameInfo.btn_right_x,
						GameInfo.btn_h3_y, p);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			System.out.println("dirDraw Error!" + e.toString());
		} finally {
			if (canvas != null) {
				sfh.unlockCanvasAndPost(canvas);
			}
		}
	}

	/**
	 * Restores the closed left tab; Draw calls it while DrawCount is positive.
	 */
	private void ClearLeft() {
		try {
			canvas = sfh.lockCanvas(GameInfo.leftMenu);
			if (canvas == null) {
				return;
			}
			canvas.drawBitmap(bmpLeftMenuBg, GameInfo.leftMenu.left,
					GameInfo.leftMenu.top, p);
			canvas.drawBitmap(bmpLeftMenu, GameInfo.menu_lbg_x,
					GameInfo.menu_bg_Y, p);
		} catch (Exception e) {
			System.out.println("dirDraw Error!" + e.toString());
		} finally {
			if (canvas != null) {
				sfh.unlockCanvasAndPost(canvas);
			}
		}
	}

	/**
	 * Called by a confirm key during play: it only requests the step change; the switch itself
	 * happens on the loop thread in Update, after isCanDraw has stopped partial drawing.
	 */
	public void changeStep() {
		if (isFirStep) {
			isCanDraw = false;
			isUpdateDirtyRect = true;
		} else if (isSecStep) {
			isCanDraw = false;
			isRight = true;
			isUpdateDirtyRect = true;
			// The aim is fixed with the angle and speed current at the key press; isRight is set
			// to true here for the step that follows.
			ball.setSpeed(speed, ratateDegree);
		} else if (isThiStep) {
			isCanDraw = false;
			isUpdateDirtyRect = true;
			ball.setSpeed(speed);
		}
	}
	
	/**
	 * drawStatus 0 stage: loads the dialog's bitmaps, arms closeCount for the closing frames, and
	 * moves to drawStatus 1 so loading happens once per opening.
	 */
	public void getCanvasBmp(){
		loadDialog();
		closeCount = 4;
		drawStatus++;
	}

	/**
	 * Builds the bitmaps for dialogType; storeBg, the background under the dialog area, is cut
	 * once and reused while it is not recycled.
	 */
	public void loadDialog() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Config.RGB_565;
		if(storeBg == null || storeBg.isRecycled()){
			storeBg = Bitmap.createBitmap(bmpBg, GameInfo.dialogbg_x,
					GameInfo.dialog_y, AppHelper.W(1566)
							- GameInfo.dialogbg_x, AppHelper.H(1080)
							- GameInfo.dialog_y);
		}
		if (dialogType == 1) {
			Bitmap temp = BitmapFactory.decodeResource(res,
					R.drawable.helpbg, options);
			bmpDialog = Bitmap.createScaledBitmap(temp, AppHelper.H(1030),
					AppHelper.W(500), true);
			temp.recycle();
		} else if(dialogType == 2){
			Bitmap temp = BitmapFactory.decodeResource(res,
					R.drawable.aboutbg, options);
			bmpDialog = Bitmap.createScaledBitmap(temp, AppHelper.H(1030),
					AppHelper.W(500), true);
			temp.recycle();
		} else if(dialogType == 3){
			Bitmap temp = BitmapFactory.decodeResource(res,
					R.drawable.abg, options);
			bmpDialog = Bitmap.createScaledBitmap(temp, AppHelper.H(1030),
					AppHelper.W(500), true);
			temp.recycle();
			// The four exit buttons are decoded only the first time the exit dialog opens, or
			// after they have been recycled.
			if(bmpExitCancle == null || bmpExitCancle.isRecycled()){
				temp = BitmapFactory.decodeResource(res,
						R.drawable.exitcf, options);
				bmpExitCanclef = Bitmap.createScaledBitmap(temp, AppHelper.W(230),
						AppHelper.H(100), true);
				temp.recycle();
				
				temp = BitmapFactory.decodeResource(res,
						R.drawable.exitc, options);
				bmpExitCancle = Bitmap.createScaledBitmap(temp, AppHelper.W(230),
						AppHelper.H(100), true);
				temp.recycle();
				
				temp = BitmapFactory.decodeResource(res,
						R.drawable.exito, options);
				bmpExitSure = Bitmap.createScaledBitmap(temp, AppHelper.W(230),
						AppHelper.H(100), true);
				temp.recycle();
				
				temp = BitmapFactory.decodeResource(res,
						R.drawable.exitof, options);
				bmpExitSuref = Bitmap.createScaledBitmap(temp, AppHelper.W(230),
						AppHelper.H(100), true);
				temp.recycle();
			}
		} else if(dialogType == 4){
			Bitmap temp = BitmapFactory.decodeResource(res,
					R.drawable.highscore);
			bmpDialog = Bitmap.createScaledBitmap(temp, AppHelper.H(840),
					AppHelper.W(410), true);
			temp.recycle();
			// Built each time the high-score dialog opens; DrawDialog uses it only when dialogType
			// is 4 or more.
			pHightScore = new Paint();
			pHightScore.setColor(Color.WHITE);
			pHightScore.setTextAlign(Align.CENTER);
			pHightScore.setTextSize(AppHelper.Wf(120));
		}
	}

	/**
	 * drawStatus 1 stage, every tick: the stored background covers the previous dialog frame, then
	 * the dialog; the exit dialog also draws its two buttons, and isExit decides which of each
	 * button pair is drawn.
	 */
	public void DrawDialog() {
		try {
			canvas = sfh.lockCanvas();
			if (canvas == null) {
				return;
			}
			canvas.drawBitmap(storeBg, GameInfo.dialogbg_x, GameInfo.dialog_y, p);
			if(dialogType<4){
				canvas.drawBitmap(bmpDialog, GameInfo.dialog1_x, GameInfo.dialog_y,
					p);
				if(dialogType == 3){
					if(isExit){
						canvas.drawBitmap(bmpExitSuref, GameInfo.exitSure_x, GameInfo.exitBtn_y,
								p);
						canvas.drawBitmap(bmpExitCancle, GameInfo.exitCancle_x, GameInfo.exitBtn_y,
								p);
					}else{
						canvas.drawBitmap(bmpExitSure, GameInfo.exitSure_x, GameInfo.exitBtn_y,
								p);
						canvas.drawBitmap(bmpExitCanclef, GameInfo.exitCancle_x, GameInfo.exitBtn_y,
								p);
					}
				}
			}else{
				canvas.drawBitmap(bmpDialog, GameInfo.dialog2_x, GameInfo.dialog_y,
						p);
				canvas.drawText(""+GameInfo.HighScore, GameInfo.highScore_x, GameInfo.highScore_y, pHightScore);
			}
		} catch (Exception e) {
			System.out.println("DialogDraw Error!" + e.toString());
		} finally {
			if (canvas != null) {
				sfh.unlockCanvasAndPost(canvas);
			}
		}
	}
	
	/**
	 * Closing stage: repaints the dialog area with storeBg, the standing bottles and the ball so
	 * the game shows again, over several frames.
	 */
	public void CloseDialog(){
		try {
			canvas = sfh.lockCanvas();
			if (canvas == null) {
				return;
			}
			if(storeBg!= null){
				canvas.drawBitmap(storeBg, GameInfo.dialogbg_x, GameInfo.dialog_y, p);
				for (int i = 9; i > -1; i--) {
					if (!GameInfo.bottles[i].isHit) {
						canvas.drawBitmap(bmpBottle, GameInfo.bottles_X[i],
								GameInfo.bottles_y[i], p);
					}
				}
				canvas.drawBitmap(ball.p1, ball.detaMatrix, p);
			}else{
				System.out.println("null");
			}
					
		} catch (Exception e) {
			System.out.println("firDraw Error!" + e.toString());
		} finally {
			if (canvas != null) {
				sfh.unlockCanvasAndPost(canvas);
				// Counting only frames that locked a canvas: with closeCount at 4, frames post at
				// 4, 3, 2, 1 and 0, so five frames repaint before the dialog bitmap is recycled
				// and isDialog cleared.
				if(closeCount==0){
					dialogRecycle();
					isDialog = false;
				}else{
					closeCount--;
				}
			}
		}
	}
	
	/**
	 * Frees only the dialog image; storeBg and the exit buttons stay for later dialogs.
	 */
	public void dialogRecycle(){
		bmpDialog.recycle();
	}

	/**
	 * Runs on the UI thread and mostly sets fields that the game thread acts on during its next
	 * tick.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// After game over any key stores the high score under score in the AhZkBowling preferences
		// and starts a new game.
		if (GameInfo.score.isGameOver) {
			SharedPreferences settings = BowlingIIActivity.ctx.getSharedPreferences("AhZkBowling", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("score", GameInfo.HighScore);
			editor.commit();
			restart();
			return true;
		}
		// With a dialog open, up and down are swallowed, left and right choose the exit-dialog
		// button, and Enter closes the dialog; keys not listed here, such as Back, go on to the
		// switch below.
		if(isDialog){
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				return true;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				return true;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if(dialogType==3){
					isExit=true;
				}
				return true;
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				if(dialogType==3){
					if(isExit){
						// Confirming the exit button ends the whole process at once; no
						// preferences are written on this path.
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				}
				drawStatus = 3;
				return true;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if(dialogType == 3){
					isExit=false;
				}
				return true;
			}
		}
		switch (keyCode) {
		// Back closes an open menu first, then an open dialog, and otherwise opens the exit dialog
		// with the cancel choice selected.
		case KeyEvent.KEYCODE_BACK:
			if (!GameInfo.score.isGameOver) {
				// An open dialog, even one opened from a menu, is closed before the menu is left.
				if (isMenuSelect && !isDialog) {
					menuIndex = 1;
					isMenuSelect = false;
				} else {
					if(isDialog){
						drawStatus = 3;
					}else{
						dialogType = 3;
						isExit=false;
						isDialog=true;
						drawStatus = 0;
					}
				}
			} else {
				if(GameInfo.score.isGameOver){
					restart();
				}
			}
			return true;
		// Left and right move menuIndex within 0 to 2; reaching an end opens that menu and stores
		// two restore frames in DrawCount, which Draw uses once play resumes to redraw the closed
		// tab.
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			menuIndex++;
			if (menuIndex > 2) {
				menuIndex = 2;
			}
			if (menuIndex == 2) {
				DrawCount = -2;
				isMenuSelect = true;
			} else {
				isMenuSelect = false;
			}
			return true;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			menuIndex--;
			if (menuIndex < 0) {
				menuIndex = 0;
			}
			if (menuIndex == 0) {
				DrawCount = 2;
				isMenuSelect = true;
			} else {
				isMenuSelect = false;
			}
			return true;
		// Up and down move the highlighted row within 0 to 2 only while a menu is open.
		case KeyEvent.KEYCODE_DPAD_UP:
			if (isMenuSelect) {
				btnIndex--;
				if (btnIndex < 0) {
					btnIndex = 0;
				}
			}
			return true;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (isMenuSelect) {
				btnIndex++;
				if (btnIndex > 2) {
					btnIndex = 2;
				}
			}
			return true;
		// In a menu, Enter acts on the highlighted button; in play it confirms the current step
		// through changeStep.
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			if (isMenuSelect) {
				if (menuIndex == 0) {
					switch (btnIndex) {
					case 0:
						try {
							// Toggles the music flag, which also gates the roll and hit sounds,
							// and starts or pauses the activity's player when it exists.
							GameInfo.isMusic = !GameInfo.isMusic;
							if (GameInfo.isMusic) {
								if(BowlingIIActivity.player != null){
									BowlingIIActivity.player.start();	
								}
							} else {
								if(BowlingIIActivity.player != null){
									BowlingIIActivity.player.pause();
								}
							}
						} catch (Exception e) {
							System.out.println("player error!");
						}
						break;
					case 1:
						restart();
						break;
					case 2:
						// The exit dialog opens with isExit false, so the cancel choice is
						// selected.
						dialogType=3;
						isExit=false;
						isDialog=true;
						drawStatus = 0;
						break;
					default:
						break;
					}
				} else if (menuIndex == 2) {
					switch (btnIndex) {
					case 0:
						// Right-menu buttons open dialog types 1, 2 and 4 from top to bottom.
						dialogType=1;
						isDialog=true;
						drawStatus = 0;
						break;
					case 1:
						dialogType=2;
						isDialog=true;
						drawStatus = 0;
						break;
					case 2:
						dialogType=4;
						isDialog=true;
						drawStatus = 0;
						break;
					default:
						break;
					}
				}
			} else {
				changeStep();
			}
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
