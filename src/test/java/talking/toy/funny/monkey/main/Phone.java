/*
 * Gives the app a phone under Robolectric. Shadows of SurfaceView, SoundPool and AudioTrack record
 * what it draws, plays and streams, and Mic feeds AudioRecord. start must come first: it resets
 * static state kept between tests, builds MainActivity, then fires the surface callbacks. Each
 * test calls stop from @After. Because the app works on its own threads, run advances fake and
 * real time together, while waitFor polls on real time alone.
 */
package talking.toy.funny.monkey.main;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.media.AudioTrack;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileDescriptor;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import talking.toy.funny.monkey.myads.ShowAdsQueue;

/**
 * The phone's part for the app under Robolectric: its screen, speaker and clock, and a finger.
 */
public class Phone {
	public static ActivityController<MainActivity> controller;
	public static MainActivity activity;

	/** Starts the app as a new process would, and gives its surface life. */
	public static MainActivity start() {
		MySurfaceView.isPhoBtnClickable = true;
		// Statics outlive a test in the same JVM, so the photo-button flag and ShowAdsQueue's
		// cached instance are reset.
		ReflectionHelpers.setStaticField(ShowAdsQueue.class, "instance", null);
		Speaker.loaded.clear();
		Speaker.played.clear();
		Track.written.clear();
		// A fresh Mic starts its sample count at 0, so the tone window is counted from this start.
		ShadowAudioRecord.setSource(new Mic());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		MySurfaceView view = activity.mView;
		Screen.screen = Bitmap.createBitmap(view.dismetric.widthPixels,
				view.dismetric.heightPixels, Bitmap.Config.ARGB_8888);
		for (SurfaceHolder.Callback callback : callbacks()) {
			callback.surfaceCreated(view.getHolder());
			callback.surfaceChanged(view.getHolder(), PixelFormat.RGBA_8888,
					view.dismetric.widthPixels, view.dismetric.heightPixels);
		}
		return activity;
	}

	/**
	 * The copy keeps the loops valid should a callback add or remove callbacks while they run.
	 */
	private static List<SurfaceHolder.Callback> callbacks() {
		return new ArrayList<>(shadowOf(activity.mView).getFakeSurfaceHolder().getCallbacks());
	}

	/** Takes the surface away, which ends the app's threads. */
	public static void stop() {
		if (activity != null) {
			for (SurfaceHolder.Callback callback : callbacks()) {
				callback.surfaceDestroyed(activity.mView.getHolder());
			}
			activity = null;
		}
		Mic.toneFrom = Mic.toneTo = 0;
	}

	/** Lets ms of the phone's time pass, in real time too, so that the app's threads keep up. */
	public static void run(long ms) throws InterruptedException {
		// Steps of 20 ms each move the fake clock and then sleep as long in real time; run(1700)
		// takes 85 steps. The last sleep and idle let posts from other threads reach the main
		// looper.
		for (long t = 0; t < ms; t += 20) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits up to ms of real time for the condition, the phone's clock standing still. */
	public static boolean waitFor(BooleanSupplier condition, long ms) throws InterruptedException {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/** A finger on the screen at a fraction of its width and height. */
	public static void tap(float fx, float fy) {
		MySurfaceView view = activity.mView;
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
				fx * view.dismetric.widthPixels, fy * view.dismetric.heightPixels, 0));
	}

	/** A finger on the button whose top left corner addButton puts at x, y of the 480 x 800 layout. */
	public static void tapButton(int x, int y) {
		int w = activity.mView.dismetric.widthPixels, h = activity.mView.dismetric.heightPixels;
		// Negative offsets count from the right or bottom edge, scaled from the 480 x 800 layout,
		// and the 8 pixels land just inside the corner. On a 720-wide screen, -90 gives 720 - 135
		// + 8 = 593.
		float px = (x < 0 ? w + x * w / 480f : x * w / 480f) + 8;
		float py = (y < 0 ? h + y * h / 800f : y * h / 800f) + 8;
		tap(px / w, py / h);
	}

	/** The dominant frequency of a sine in the samples, counted between the first and last loud one. */
	public static double frequency(short[] samples, int rate) {
		// Counts upward zero crossings, one per sine cycle, between the first and last sample
		// louder than 2000, so leading and trailing silence is ignored. 220 crossings over 22050
		// samples at 44100 Hz gives 440 Hz.
		int first = -1, last = -1, crossings = 0;
		for (int i = 0; i < samples.length; i++) {
			if (Math.abs(samples[i]) > 2000) {
				if (first < 0) {
					first = i;
				}
				last = i;
			}
		}
		for (int i = Math.max(first, 1); i <= last; i++) {
			if (samples[i - 1] < 0 && samples[i] >= 0) {
				crossings++;
			}
		}
		return crossings * (double) rate / (last - first);
	}

	public static boolean played(String asset) throws Exception {
		// A path is matched by its start offset in the APK, the same value _load records.
		Long offset = RuntimeEnvironment.getApplication().getAssets().openFd(asset).getStartOffset();
		return Speaker.played.contains(offset);
	}

	/** The microphone at 44.1 kHz, in real time: silence, but for a loud 440 Hz tone between two samples. */
	public static class Mic implements ShadowAudioRecord.AudioRecordSource {
		/**
		 * The tone sounds from sample toneFrom up to, but not including, toneTo. Both 0 means
		 * silence throughout.
		 */
		public static long toneFrom, toneTo;
		private long heard = 0;

		@Override
		public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
			for (int i = 0; i < size; i++, heard++) {
				boolean loud = heard >= toneFrom && heard < toneTo;
				data[offset + i] = (short) (loud ? 12000 * Math.sin(2 * Math.PI * 440 * heard / 44100) : 0);
			}
			try {
				// Sleeping for the samples' length, for example 100 ms for 4410 samples, keeps
				// recording at real speed. An interrupt returns 0 samples.
				Thread.sleep(size * 1000L / 44100);
			} catch (InterruptedException e) {
				return 0;
			}
			return size;
		}
	}

	/** The screen: the surface's canvas draws on a bitmap. */
	@Implements(SurfaceView.class)
	public static class Screen extends ShadowSurfaceView {
		public static Bitmap screen;
		/**
		 * Every lockCanvas draws on the static screen bitmap, so start creates that bitmap before
		 * any surface callback runs.
		 */
		private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas() {
				return new Canvas(screen);
			}
		};

		@Implementation
		@Override
		protected SurfaceHolder getHolder() {
			return holder;
		}

		@Override
		public FakeSurfaceHolder getFakeSurfaceHolder() {
			return holder;
		}
	}

	/** The speaker for short sounds: knows each sound by where it starts in the APK. */
	@Implements(SoundPool.class)
	public static class Speaker extends ShadowSoundPool {
		static final List<Long> loaded = new ArrayList<>();
		static final List<Long> played = new ArrayList<>();

		@Implementation
		protected int _load(FileDescriptor fd, long offset, long length, int priority) {
			loaded.add(offset);
			return loaded.size();
		}

		@Implementation
		@Override
		protected int _play(int id, float left, float right, int priority, int loop, float rate,
				int playerId) {
			// An id outside the loaded range is stored as -1, which matches no asset offset.
			played.add(id > 0 && id <= loaded.size() ? loaded.get(id - 1) : -1L);
			return played.size();
		}
	}

	/** The speaker for streamed sound at 44.1 kHz: keeps every sample written, as slow as it plays. */
	@Implements(AudioTrack.class)
	public static class Track extends ShadowAudioTrack {
		public static final List<short[]> written = new ArrayList<>();

		@Implementation
		protected int native_write_short(short[] data, int offset, int size, int format,
				boolean blocking) {
			// The slice is copied in case the app reuses its buffer; VoiceTest joins the copies in
			// order.
			written.add(Arrays.copyOfRange(data, offset, offset + size));
			try {
				Thread.sleep(size * 1000L / 44100);
			} catch (InterruptedException e) {
				return 0;
			}
			return size;
		}
	}
}
