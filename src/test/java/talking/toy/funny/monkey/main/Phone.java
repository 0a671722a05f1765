package talking.toy.funny.monkey.main;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.SurfaceHolder;

import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * What the phone does for the app: starts MainActivity, gives its surface life and lets time pass.
 */
public class Phone {
	public static MainActivity start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		MySurfaceView view = activity.mView;
		ScreenShadow.screen = Bitmap.createBitmap(view.dismetric.widthPixels,
				view.dismetric.heightPixels, Bitmap.Config.ARGB_8888);
		SurfaceHolder holder = view.getHolder();
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, PixelFormat.RGBA_8888, view.dismetric.widthPixels,
					view.dismetric.heightPixels);
		}
		return activity;
	}

	/** Lets ms of the phone's time pass, in real time too, so that the app's threads keep up. */
	public static void run(long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 20) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
