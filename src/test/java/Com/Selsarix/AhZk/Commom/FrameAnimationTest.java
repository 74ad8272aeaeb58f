/*
 * Checks FrameAnimation on a plain View. bandAnimation sets the view's background to an
 * AnimationDrawable with one frame per resource id, each shown for the given duration. With true
 * as the last argument, the test expects an animation that loops rather than playing once. isRun
 * is expected to report false until start, true after it and false again after stop.
 */
package Com.Selsarix.AhZk.Commom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Com.Selsarix.AhZk.Bowling2.R;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A list of images played as the frames of an animation on a view. */
@RunWith(RobolectricTestRunner.class)
public class FrameAnimationTest {

	@Test
	public void showsTheImagesAsFramesOnAViewAndTellsWhetherItPlays() {
		// Three images, each shown for 100 ms, with true as the last argument.
		FrameAnimation animation = new FrameAnimation(RuntimeEnvironment.getApplication(),
				new int[] {R.drawable.d1, R.drawable.d2, R.drawable.d3}, 100, true);
		View view = new View(RuntimeEnvironment.getApplication());
		animation.bandAnimation(view);
		AnimationDrawable frames = (AnimationDrawable) view.getBackground();
		assertEquals(3, frames.getNumberOfFrames());
		// Each frame is identified by the resource it was loaded from, in the order given.
		assertEquals(R.drawable.d2, shadowOf(frames.getFrame(1)).getCreatedFromResId());
		// The last frame gets the same 100 ms as the others.
		assertEquals(100, frames.getDuration(2));
		assertFalse(frames.isOneShot());

		assertFalse(animation.isRun());
		animation.start();
		assertTrue(animation.isRun());
		animation.stop();
		assertFalse(animation.isRun());
	}
}
