package Com.Selsarix.AhZk.Bowling2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;

import display.DisplaySurface;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Runs the app under Robolectric as a device with keys would:
 * mvn -B test -Dtest=Start -Dkeys="DPAD_CENTER 400 DPAD_CENTER 7000"
 * starts Bowling from its launcher intent, presses Enter on it, starts the activity it asks for,
 * sends the keys (KeyEvent names; a number waits that many milliseconds), writes the screen to
 * target/screen.png and prints the game's total score.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws Exception {
		Activity game = startGame().get();
		for (String key : System.getProperty("keys", "").trim().split("\\s+")) {
			if (key.matches("\\d+")) {
				waitFor(Integer.parseInt(key));
			} else if (!key.isEmpty()) {
				press(game, KeyEvent.keyCodeFromString(key));
			}
		}
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			screen().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Total score: " + GameInfo.score.totalScore);
	}

	/** Launches the app from its launcher intent as a device with keys would. */
	static Activity launchApp() throws ClassNotFoundException {
		// A device with keys is not in touch mode, so the focusable views can take focus.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
		// The start button's animation restarts itself as it ends: no frame runs unless asked.
		ShadowChoreographer.setPaused(true);
		// The device's decoder: the sounds are known media. They last longer than any run: Robolectric's
		// looping player doubles its queued events at each loop, and the music loops from the start.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		Context context = RuntimeEnvironment.getApplication();
		return launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).get();
	}

	/** Presses Enter on the start screen and starts the screen it asks for. */
	static ActivityController<? extends Activity> startGame() throws Exception {
		Activity start = launchApp();
		press(start, KeyEvent.KEYCODE_ENTER);
		ActivityController<? extends Activity> game = launch(shadowOf(start).getNextStartedActivity());
		waitFor(300);
		return game;
	}

	@SuppressWarnings("unchecked")
	static ActivityController<? extends Activity> launch(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> activity = Robolectric.buildActivity(type, intent).setup();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		return activity;
	}

	static void press(Activity activity, int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		ShadowLooper.idleMainLooper();
	}

	/** The game thread runs in real time. */
	static void waitFor(int ms) throws InterruptedException {
		Thread.sleep(ms);
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	static Bitmap screen() {
		return ((DisplaySurface) Shadow.extract(BowlingIIActivity.gv)).getScreen();
	}
}
