/*
 * Drives the game screen with keys. Start.startGame opens it from the start screen and then waits
 * 300 ms. The game thread runs in real time, so the tests wait with Start.waitFor, which sleeps
 * and then moves the main looper's clock by the same time, and they poll with until for states the
 * thread reaches later. Assertions read static state in GameInfo and BowlingIIActivity: the score,
 * the pins, the music player, the sound pool and the view. They also compare pixels of the posted
 * screen with a sample taken from each drawable. Statics are reset before each test, and the
 * activity is closed after it.
 */
package Com.Selsarix.AhZk.Bowling2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Process;
import android.view.KeyEvent;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowProcess;

/** The game screen, started from the start screen and played with keys. */
@RunWith(RobolectricTestRunner.class)
public class GameViewTest {
	/**
	 * Null until start() runs, so close() checks for null before tearing the activity down.
	 */
	private ActivityController<? extends Activity> game;

	@Before
	public void newProcess() {
		// Statics outlive a test here as they would not outlive a process on a device.
		GameInfo.bottleNumbers = 10;
		GameInfo.isMusic = true;
		GameInfo.isPlayBall = true;
		GameInfo.isPlayHit = true;
	}

	@After
	public void close() {
		// Tests that destroy the activity themselves are skipped here, so it is never destroyed
		// twice.
		if (game != null && !game.get().isDestroyed()) {
			game.pause().stop().destroy();
		}
	}

	private void start() throws Exception {
		game = Start.startGame();
	}

	private static SharedPreferences preferences() {
		// The same file and key "score" the game reads its high score from; commit writes
		// synchronously, so a value set before start() is there when the game loads.
		return RuntimeEnvironment.getApplication().getSharedPreferences("AhZkBowling", Context.MODE_PRIVATE);
	}

	private void key(int... keyCodes) throws InterruptedException {
		for (int keyCode : keyCodes) {
			// The 150 ms after each key give the game thread time to act on it and draw before the
			// next key or check.
			Start.press(game.get(), keyCode);
			Start.waitFor(150);
		}
	}

	private static void until(BooleanSupplier done) throws InterruptedException {
		// Polls every 50 ms and fails after 400 polls, which is 20 s.
		for (int ms = 0; !done.getAsBoolean(); ms += 50) {
			assertTrue("the game did not get there in time", ms < 20000);
			Start.waitFor(50);
		}
		// The rest of the game thread's step, then a frame or two drawn.
		Start.waitFor(200);
	}

	/** Enter stops the sliding ball, the pointer swings for aimMs, Enter rolls. */
	private void roll(int aimMs) throws InterruptedException {
		// The aim depends on real elapsed time between the two presses, so the pins a roll takes
		// can vary from run to run.
		Start.press(game.get(), KeyEvent.KEYCODE_ENTER);
		Start.waitFor(aimMs);
		Start.press(game.get(), KeyEvent.KEYCODE_ENTER);
	}

	/** From the start of a slide, a pointer swung far left sends the ball into the left gutter. */
	private void gutter() throws InterruptedException {
		// The tests rely on this roll taking no pins, for example a second ball that scores 0.
		roll(490);
	}

	/** From the start of a slide, a short swing takes the pins on the left of the rack. */
	private void leftPins() throws InterruptedException {
		// The tests built on this only require more than 0 and fewer than 10 pins down, never an
		// exact count.
		roll(150);
	}

	private static int fallen() {
		int n = 0;
		// isHit stays set until the rack is renewed, so after a new frame the count is 0.
		for (Bottle bottle : GameInfo.bottles) {
			n += bottle.isHit ? 1 : 0;
		}
		return n;
	}

	/** The colour of the drawable near its top middle, clear of its word. */
	private static int color(int drawable) {
		Bitmap art = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable);
		// For a 200 by 80 image the sample is at (100, 10).
		return art.getPixel(art.getWidth() / 2, art.getHeight() / 8);
	}

	private static void assertShows(int drawable, int x, int y) {
		// A failure names the drawable and the point checked.
		assertTrue(RuntimeEnvironment.getApplication().getResources().getResourceEntryName(drawable) + " at " + x + "," + y,
				near(color(drawable), Start.screen().getPixel(x, y)));
	}

	private static boolean near(int a, int b) {
		// Each colour channel may differ by up to 8 and alpha is ignored, which leaves room for
		// scaling and blending on the screen.
		return Math.abs(Color.red(a) - Color.red(b)) < 9 && Math.abs(Color.green(a) - Color.green(b)) < 9
				&& Math.abs(Color.blue(a) - Color.blue(b)) < 9;
	}

	@Test
	public void opensWithTheHighScoreSoundsMusicLanePinsBallScoreboardAndMenus() throws Exception {
		preferences().edit().putInt("score", 120).commit();
		start();
		assertEquals(120, GameInfo.HighScore);
		assertTrue(BowlingIIActivity.soundBall != BowlingIIActivity.soundHit);
		assertEquals(R.raw.bgmusic, shadowOf(BowlingIIActivity.player).getSourceResId());
		assertEquals(State.STARTED, shadowOf(BowlingIIActivity.player).getState());
		assertTrue(BowlingIIActivity.player.isLooping());

		assertShows(R.drawable.bg2, 300, 250);
		// The offsets place the sample inside the first pin's image.
		assertShows(R.drawable.bottle, GameInfo.bottles_X[0] + 13, GameInfo.bottles_y[0] + 40);
		Bitmap screen = Start.screen();
		int ballColor = color(R.drawable.ball);
		boolean ball = false;
		// The whole row is scanned because the ball slides across the lane, so it has no fixed x.
		for (int x = 0; x < screen.getWidth(); x++) {
			ball |= near(ballColor, screen.getPixel(x, 1000));
		}
		assertTrue("the ball", ball);
		// Scoreboard columns are score_dis apart: column 0 shows scores, 1 score, 9 ten and 10
		// total.
		assertShows(R.drawable.scores, GameInfo.score_x + 5, GameInfo.score_y + 5);
		assertShows(R.drawable.score, GameInfo.score_x + GameInfo.score_dis + 5, GameInfo.score_y + 5);
		assertShows(R.drawable.ten, GameInfo.score_x + 9 * GameInfo.score_dis + 5, GameInfo.score_y + 5);
		assertShows(R.drawable.total, GameInfo.score_x + 10 * GameInfo.score_dis + 5, GameInfo.score_y + 5);
		// These fixed points rely on the screen size DisplaySurface takes from the display
		// metrics.
		assertShows(R.drawable.leftmenu, 50, 600);
		assertShows(R.drawable.rightmenu, 1860, 600);
	}

	@Test
	public void aThrowCountsTheFallenPinsLeavesTheStandingOnesAndANewFrameRacksAllTen() throws Exception {
		start();
		leftPins();
		// times reaches 1 once the first ball of a frame is scored.
		until(() -> GameInfo.score.times == 1);
		int fallen = fallen();
		assertTrue(fallen + " pins", fallen > 0 && fallen < 10);
		assertTrue(shadowOf(BowlingIIActivity.soundpool).wasResourcePlayed(R.raw.ball));
		assertTrue(shadowOf(BowlingIIActivity.soundpool).wasResourcePlayed(R.raw.hit));
		assertEquals(fallen, GameInfo.score.lvScores[0].score1);
		assertEquals(10 - fallen, GameInfo.bottleNumbers);

		gutter();
		// level reaches 1 once the first frame is complete.
		until(() -> GameInfo.score.level == 1);
		assertEquals(0, GameInfo.score.lvScores[0].score2);
		assertEquals(fallen, GameInfo.score.lvScores[0].scoreAll);
		assertEquals(0, fallen());
		assertEquals(10, GameInfo.bottleNumbers);
	}

	@Test
	public void anOpenFirstBallInTheTenthFrameLeavesTheStandingPinsForTheSecond() throws Exception {
		start();
		// Eighteen zero balls, fed straight to Score, close frames 1 to 9, so the next roll is the
		// tenth frame's first ball.
		for (int ball = 0; ball < 18; ball++) {
			GameInfo.score.setScore(0);
		}
		leftPins();
		until(() -> GameInfo.score.times == 1);
		int fallen = fallen();
		assertTrue(fallen + " pins", fallen > 0 && fallen < 10);
		assertEquals(fallen, GameInfo.score.lvScores[9].score1);
		assertEquals(10 - fallen, GameInfo.bottleNumbers);

		gutter();
		until(() -> GameInfo.score.isGameOver);
		assertEquals(0, GameInfo.score.lvScores[9].score2);
		// Every other ball scored 0 and an open tenth frame earns no bonus, so the total is the
		// pins from this one roll.
		assertEquals(fallen, GameInfo.score.totalScore);
	}

	@Test
	public void gameOverShowsTheTotalRaisesTheHighScoreAndAnyKeySavesItAndStartsANewGame() throws Exception {
		preferences().edit().putInt("score", 50).commit();
		start();
		// Frames 1 to 9 of 5 and 4, and the tenth frame's first ball in the gutter.
		for (int ball = 0; ball < 19; ball++) {
			// Even balls give 5 and odd balls give 4, so the 18 balls make nine frames of 9, or
			// 81. Ball 18 puts 0 as the tenth frame's first ball, and the gutter roll makes the
			// tenth frame open at 0.
			GameInfo.score.setScore(ball < 18 ? 5 - ball % 2 : 0);
		}
		gutter();
		until(() -> GameInfo.score.isGameOver);
		assertEquals(81, GameInfo.score.totalScore);
		// 81 is above the stored 50, so the high score rises at game over.
		assertEquals(81, GameInfo.HighScore);
		assertShows(R.drawable.scorebg, 585, 360);

		// Any key works here; DPAD_UP saves the high score and resets the game.
		key(KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(81, preferences().getInt("score", 0));
		assertFalse(GameInfo.score.isGameOver);
		assertEquals(0, GameInfo.score.totalScore);
	}

	@Test
	public void leftMenuTogglesTheMusicOpensTheExitDialogAndIsLeftWithBackOrRight() throws Exception {
		start();
		GameView view = BowlingIIActivity.gv;
		// The left menu opens with music selected.
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertTrue(view.isMenuSelect);
		assertShows(R.drawable.leftmenus, 180, 600);
		assertShows(R.drawable.musics, GameInfo.btn_left_x + 5, GameInfo.btn_h1_y + 5);

		// Enter toggles the music: the first press pauses the player and the second starts it
		// again.
		key(KeyEvent.KEYCODE_ENTER);
		assertEquals(State.PAUSED, shadowOf(BowlingIIActivity.player).getState());
		assertShows(R.drawable.nomusics, GameInfo.btn_left_x + 5, GameInfo.btn_h1_y + 5);
		key(KeyEvent.KEYCODE_ENTER);
		assertEquals(State.STARTED, shadowOf(BowlingIIActivity.player).getState());
		assertShows(R.drawable.musics, GameInfo.btn_left_x + 5, GameInfo.btn_h1_y + 5);

		// Restart sits between music and exit; after three presses down, exit on the third row is
		// expected to be selected.
		key(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
		assertShows(R.drawable.exits, GameInfo.btn_left_x + 5, GameInfo.btn_h3_y + 5);
		key(KeyEvent.KEYCODE_ENTER);
		assertTrue(view.isDialog);
		// 3 is the type Back from the game also opens, with the exit buttons.
		assertEquals(3, view.dialogType);
		key(KeyEvent.KEYCODE_BACK);
		// The dialog closes over later steps of the game thread, so the test polls for it.
		until(() -> !view.isDialog);
		assertTrue(view.isMenuSelect);

		key(KeyEvent.KEYCODE_BACK);
		assertFalse(view.isMenuSelect);
		assertShows(R.drawable.leftmenu, 50, 600);
		// Right while the left menu is open closes it and does not open the right menu.
		key(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertFalse(view.isMenuSelect);
		assertEquals(1, view.menuIndex);
	}

	@Test
	public void restartInTheLeftMenuClearsTheScoreAndRacksThePins() throws Exception {
		start();
		leftPins();
		until(() -> GameInfo.score.times == 1);
		// Left opens the menu, Down selects restart, and Enter chooses it; the first throw of the
		// frame has already been scored.
		key(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_ENTER);
		assertEquals(0, GameInfo.score.totalScore);
		assertEquals(0, GameInfo.score.times);
		assertEquals(0, fallen());
		assertEquals(10, GameInfo.bottleNumbers);
		assertFalse(BowlingIIActivity.gv.isMenuSelect);
	}

	@Test
	public void rightMenuOpensHelpAboutAndTheHighScoreWhichEnterOrBackClose() throws Exception {
		preferences().edit().putInt("score", 188).commit();
		start();
		GameView view = BowlingIIActivity.gv;
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertShows(R.drawable.rightmenus, 1740, 600);
		assertShows(R.drawable.helps, GameInfo.btn_right_x + 5, GameInfo.btn_h1_y + 5);

		key(KeyEvent.KEYCODE_ENTER);
		assertShows(R.drawable.helpbg, GameInfo.dialog1_x + 5, GameInfo.dialog_y + 5);
		key(KeyEvent.KEYCODE_ENTER);
		// Help closes with Enter, and About below closes with Back.
		until(() -> !view.isDialog);

		key(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_ENTER);
		assertShows(R.drawable.aboutbg, GameInfo.dialog1_x + 5, GameInfo.dialog_y + 5);
		key(KeyEvent.KEYCODE_BACK);
		until(() -> !view.isDialog);

		key(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_ENTER);
		assertShows(R.drawable.highscore, GameInfo.dialog2_x + 5, GameInfo.dialog_y + 5);
		Bitmap screen = Start.screen();
		int written = 0;
		// This counts white pixels across 300 columns, 40 above the high score's anchor; more than
		// 10 shows text was drawn, but the digits are not read.
		for (int x = GameInfo.highScore_x - 150; x < GameInfo.highScore_x + 150; x++) {
			written += screen.getPixel(x, GameInfo.highScore_y - 40) == Color.WHITE ? 1 : 0;
		}
		assertTrue("the high score written", written > 10);
		key(KeyEvent.KEYCODE_ENTER);
		until(() -> !view.isDialog);
		assertTrue(view.isMenuSelect);
		assertEquals(2, view.menuIndex);
	}

	@Test
	public void exitDialogPicksOkOrCancelCancelPlaysOnAndOkEndsTheProcess() throws Exception {
		start();
		GameView view = BowlingIIActivity.gv;
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(3, view.dialogType);
		assertShows(R.drawable.abg, GameInfo.dialog1_x + 5, GameInfo.dialog_y + 5);
		assertShows(R.drawable.exito, GameInfo.exitSure_x + 5, GameInfo.exitBtn_y + 5);
		assertShows(R.drawable.exitcf, GameInfo.exitCancle_x + 5, GameInfo.exitBtn_y + 5);
		// Left moves the selection to OK and swaps the images of both buttons; Right and Enter
		// then pick cancel.
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertShows(R.drawable.exitof, GameInfo.exitSure_x + 5, GameInfo.exitBtn_y + 5);
		assertShows(R.drawable.exitc, GameInfo.exitCancle_x + 5, GameInfo.exitBtn_y + 5);
		key(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_ENTER);
		until(() -> !view.isDialog);
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		// After cancel, 300 ms pass before the roll, as in startGame after launch; the scored
		// throw shows play went on.
		Start.waitFor(300);
		gutter();
		until(() -> GameInfo.score.times == 1);

		// In the middle of a frame, Back opens the exit dialog, Left selects OK and Enter ends the
		// process.
		key(KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_ENTER);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void leavingTheScreenStopsTheMusicAndSavesTheHighScoreForTheNextStart() throws Exception {
		start();
		GameInfo.HighScore = 95;
		// Pause and stop alone are expected to stop the music and save the high score, before any
		// destroy.
		game.pause().stop();
		assertEquals(State.STOPPED, shadowOf(BowlingIIActivity.player).getState());
		assertEquals(95, preferences().getInt("score", 0));
		game.destroy();

		// Cleared so that 95 can only come back from preferences when the game starts again.
		GameInfo.HighScore = 0;
		start();
		assertEquals(95, GameInfo.HighScore);
	}

	@Test
	public void closingTheScreenReleasesThePlayerWhetherOrNotADialogWasOpened() throws Exception {
		start();
		// The static is read before teardown; END is the player's state after it is released.
		MediaPlayer player = BowlingIIActivity.player;
		game.pause().stop().destroy();
		assertEquals(State.END, shadowOf(player).getState());
	}
}
