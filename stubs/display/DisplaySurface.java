package display;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Stand-in for the device's display surface, not part of the app: a Robolectric shadow of
 * SurfaceView whose holder hands out a Canvas over a screen-sized Bitmap (clipped to the rect for
 * lockCanvas(Rect)), calls surfaceCreated and surfaceChanged when the view is attached to its
 * window and surfaceDestroyed when it is detached.
 */
@Implements(SurfaceView.class)
public class DisplaySurface extends ShadowView {
	@RealObject
	SurfaceView surfaceView;
	private final Holder holder = new Holder();

	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	@Implementation
	protected void onAttachedToWindow() {
		DisplayMetrics dm = surfaceView.getResources().getDisplayMetrics();
		holder.screen = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
		for (SurfaceHolder.Callback c : new ArrayList<>(holder.callbacks)) {
			c.surfaceCreated(holder);
			c.surfaceChanged(holder, PixelFormat.RGBA_8888, dm.widthPixels, dm.heightPixels);
		}
	}

	@Implementation
	protected void onDetachedFromWindow() {
		for (SurfaceHolder.Callback c : new ArrayList<>(holder.callbacks)) {
			c.surfaceDestroyed(holder);
		}
	}

	/** A copy of what has been posted to the screen so far, or null before the surface exists. */
	public Bitmap getScreen() {
		holder.lock.lock();
		try {
			return holder.screen == null ? null : holder.screen.copy(Bitmap.Config.ARGB_8888, false);
		} finally {
			holder.lock.unlock();
		}
	}

	static class Holder implements SurfaceHolder {
		final List<Callback> callbacks = new ArrayList<>();
		final ReentrantLock lock = new ReentrantLock();
		Bitmap screen;

		@Override
		public void addCallback(Callback callback) {
			callbacks.add(callback);
		}

		@Override
		public void removeCallback(Callback callback) {
			callbacks.remove(callback);
		}

		@Override
		public Canvas lockCanvas() {
			return lockCanvas(null);
		}

		/** Like a device's surface, one canvas at a time: the next lock waits for the post. */
		@Override
		public Canvas lockCanvas(Rect dirty) {
			if (screen == null) {
				return null;
			}
			lock.lock();
			Canvas canvas = new Canvas(screen);
			if (dirty != null) {
				canvas.clipRect(dirty);
			}
			return canvas;
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			lock.unlock();
		}

		@Override
		public Rect getSurfaceFrame() {
			return screen == null ? new Rect() : new Rect(0, 0, screen.getWidth(), screen.getHeight());
		}

		@Override
		public boolean isCreating() {
			return false;
		}

		@Override
		public void setType(int type) {
		}

		@Override
		public void setFixedSize(int width, int height) {
		}

		@Override
		public void setSizeFromLayout() {
		}

		@Override
		public void setFormat(int format) {
		}

		@Override
		public void setKeepScreenOn(boolean screenOn) {
		}

		@Override
		public Surface getSurface() {
			return null;
		}
	}
}
