/*
 * Tests the start screen under Robolectric, opening it each time through Start.launchApp, which
 * turns off touch mode, pauses the choreographer and gives every sound a long duration before
 * launching the app's launcher activity. The tests check the backgrounds on the start button and
 * the views around it, that touching the button swaps its background, and that the button switches
 * between its two animations as the clock moves. They also check that Enter starts the game screen
 * and finishes this one, and that Back ends the process.
 */
package Com.Selsarix.AhZk.Bowling2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowView;

/** The start screen. */
@RunWith(RobolectricTestRunner.class)
public class BowlingTest {

	/**
	 * The cast holds only while the app's launcher intent names the Bowling activity.
	 */
	private static Bowling open() throws Exception {
		return (Bowling) Start.launchApp();
	}

	/** Frames run only as the clock moves: one each 50 ms. */
	private static void frames(int ms) {
		// Each step moves the main looper's clock by 50 ms and runs what falls due, so a time that
		// is not a multiple of 50 rounds up: frames(30) takes one step and frames(1000) takes
		// twenty.
		for (int t = 0; t < ms; t += 50) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
	}

	private static int drawable(View view) {
		// Backgrounds are compared by the resource they were loaded from, so no pixels are read.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void opensWithTheStartButtonOnItsPlatePulsing() throws Exception {
		// The pulse moves only as the window is drawn.
		ShadowView.setUseRealDrawTraversals(true);
		Bowling bowling = open();
		// The plate is the button's parent, and the lane background sits two levels above the
		// plate.
		View plate = (View) bowling.btn_Start.getParent();
		assertEquals(R.drawable.bg, drawable((View) plate.getParent().getParent()));
		assertEquals(R.drawable.play, drawable(plate));
		assertEquals(R.drawable.paly_bg_1, drawable(bowling.btn_Start));
		// A touch at (1,1) lands inside the button: down shows paly_bg_2, and up shows paly_bg,
		// not the paly_bg_1 it opened with.
		bowling.btn_Start.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(R.drawable.paly_bg_2, drawable(bowling.btn_Start));
		bowling.btn_Start.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals(R.drawable.paly_bg, drawable(bowling.btn_Start));

		assertSame(bowling.animation, bowling.btn_Start.getAnimation());
		// The test expects the button to be on animation2 after 1000 ms of frames and back on the
		// first animation 800 ms later.
		frames(1000);
		assertSame(bowling.animation2, bowling.btn_Start.getAnimation());
		frames(800);
		assertSame(bowling.animation, bowling.btn_Start.getAnimation());
	}

	@Test
	public void enterOpensTheGameScreenAndFinishesTheStartScreen() throws Exception {
		Bowling bowling = open();
		// press sends the down and up events and then idles the main looper, so the startActivity
		// and finish run before the checks.
		Start.press(bowling, KeyEvent.KEYCODE_ENTER);
		Intent next = shadowOf(bowling).getNextStartedActivity();
		assertEquals(BowlingIIActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(bowling.isFinishing());
	}

	@Test
	public void backEndsTheProcess() throws Exception {
		Bowling bowling = open();
		Start.press(bowling, KeyEvent.KEYCODE_BACK);
		// ShadowProcess records the kill, so the test JVM keeps running.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
