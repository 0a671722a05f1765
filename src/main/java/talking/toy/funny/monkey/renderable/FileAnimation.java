/*
 * start records the clock and sets ticks to -1. Each update, whether from the draw loop or from
 * isRunning, divides the elapsed time by delay and advances ticks one step at a time up to that
 * count. Each skipped frame therefore still plays its sound, and a one-shot stops after its last
 * frame. draw decodes the frame and its shadow only when the frame index differs from the one
 * loaded. The methods that touch timing and frame state are synchronized, because the draw thread
 * and other threads both call them.
 */
package talking.toy.funny.monkey.renderable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.SystemClock;

import java.util.HashMap;

import talking.toy.funny.monkey.main.MySurfaceView;
import talking.toy.funny.monkey.sound.SFXManager;
import talking.toy.funny.monkey.texture.Texture;
import talking.toy.funny.monkey.texture.TextureManager;

/**
 * Plays numbered frame files, one every delay ms, each over its shadow and stretched to width x
 * height. Frames are decoded from the assets only when shown, since all of them would not fit in
 * memory at once. Time is kept by the clock, so an animation ends on time even when nothing is
 * drawn.
 */
public class FileAnimation implements Renderable {
	/** The frame on screen of the animation that moved last. */
	public static int mCurrent = 0;
	/**
	 * When null, frames play without sound.
	 */
	public SFXManager sfx;
	/** Frame number as text to the sound name played when that frame is reached. */
	public HashMap<String, String> soundlist = new HashMap<String, String>();

	private Context context;
	private Texture[] frames, shadows;
	private int width, height, delay;
	private MySurfaceView view;
	private boolean running = false;
	private boolean repeat = false;
	private long startTime;
	// Frames reached since start; the frame on screen is this modulo the frame count.
	private long ticks;
	private int loaded = -1;
	private Bitmap frameBmp, shadowBmp;

	public FileAnimation(Context context, Texture[] frames, Texture[] shadows, int width,
			int height, int delay, MySurfaceView view) {
		this.context = context;
		this.frames = frames;
		this.shadows = shadows;
		this.width = width;
		this.height = height;
		this.delay = delay;
		this.view = view;
	}

	public synchronized void start() {
		startTime = SystemClock.uptimeMillis();
		// -1 makes the first update, at 0 ms elapsed, advance to tick 0, the first frame. With
		// delay 100, after 250 ms reached is 2, so ticks steps through 0, 1 and 2.
		ticks = -1;
		running = true;
		// The immediate update plays frame 0's sound and asks for a redraw at once.
		update();
	}

	public synchronized void stop() {
		running = false;
	}

	/** Loops back to the first frame instead of stopping after the last. */
	public void setRepeat() {
		repeat = true;
	}

	public synchronized boolean isRunning() {
		// Updating first means a finished one-shot reports false even if nothing has drawn it.
		update();
		return running;
	}

	@Override
	public synchronized void update() {
		if (!running) {
			return;
		}
		// Integer division counts whole delays only; 99 ms at delay 100 is still tick 0.
		long reached = (SystemClock.uptimeMillis() - startTime) / delay;
		boolean changed = false;
		while (ticks < reached && running) {
			ticks++;
			// With 5 frames, tick 5 stops a one-shot; with repeat, tick 5 shows frame 0 again.
			if (!repeat && ticks >= frames.length) {
				running = false;
			} else {
				int frame = (int) (ticks % frames.length);
				mCurrent = frame;
				String sound = soundlist.get(String.valueOf(frame));
				if (sound != null && sfx != null) {
					sfx.play(sound);
				}
			}
			// A stop also counts as a change, so the redraw clears the last frame, since draw
			// paints nothing once stopped.
			changed = true;
		}
		if (changed) {
			view.setReRender();
		}
	}

	@Override
	public synchronized void draw(Canvas canvas) {
		if (!running) {
			return;
		}
		int frame = (int) (ticks % frames.length);
		// loaded starts at -1, so the first draw always decodes.
		if (frame != loaded) {
			frameBmp = TextureManager.decode(context, frames[frame].getPath());
			shadowBmp = TextureManager.decode(context, shadows[frame].getPath());
			loaded = frame;
		}
		// Every frame is stretched over width x height from the canvas origin.
		RectF dst = new RectF(0, 0, width, height);
		if (shadowBmp != null) {
			canvas.drawBitmap(shadowBmp, null, dst, null);
		}
		if (frameBmp != null) {
			canvas.drawBitmap(frameBmp, null, dst, null);
		}
	}
}
