/*
 * Runs one background thread that ticks about every 16 ms. Each tick calls update on the
 * SurfaceRenderer and draws only when update reports a pending change and the surface still
 * exists. surfaceCreated and surfaceChanged mark the renderer for a redraw, so a new or resized
 * surface gets painted. surfaceCreated also restarts the loop after onDestroy cleared it.
 * setRendererAndStart has to run before the surface callbacks, because those callbacks use the
 * renderer without checking for null. surfaceExists is volatile because the UI thread writes it
 * and the draw thread reads it.
 */
package talking.toy.funny.monkey;

import android.content.Context;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import talking.toy.funny.monkey.renderer.SurfaceRenderer;

/**
 * A screen-sized SurfaceView with a drawing loop: each tick moves the renderer's animations on and,
 * when something changed and the surface gives a canvas, draws them. A touch down is handed to
 * onTouchDown.
 */
public class CandroidSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	private SurfaceRenderer renderer;
	private DrawThread drawThread;
	private volatile boolean surfaceExists = false;

	public CandroidSurfaceView(Context context, DisplayMetrics dm) {
		super(context);
		getHolder().addCallback(this);
		// Keeps the surface buffer at the display's full pixel size, whatever size layout gives
		// the view.
		getHolder().setFixedSize(dm.widthPixels, dm.heightPixels);
		setFocusable(true);
	}

	public void setRendererAndStart(SurfaceRenderer renderer) {
		this.renderer = renderer;
		startDrawing();
	}

	/**
	 * Synchronized, so calls from setRendererAndStart and surfaceCreated start at most one thread;
	 * a non-null drawThread means a loop is live.
	 */
	private synchronized void startDrawing() {
		if (drawThread == null) {
			drawThread = new DrawThread();
			drawThread.start();
		}
	}

	/** Ends the drawing loop; a new surface starts it again. */
	public synchronized void onDestroy() {
		if (drawThread != null) {
			// The loop sees the volatile flag only at its next check, so it may finish the current
			// tick; the thread is not joined.
			drawThread.running = false;
			drawThread = null;
		}
	}

	public boolean hasSurface() {
		return surfaceExists;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Casting pressure to int truncates it, so a pressure of 0.6 arrives as 0.
			onTouchDown((int) event.getX(), (int) event.getY(), (int) event.getPressure());
		}
		// Returning true for every action keeps the rest of the gesture coming to this view.
		return true;
	}

	/**
	 * Empty hook that subclasses override to react to a press.
	 */
	public void onTouchDown(int touchX, int touchY, int pressure) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceExists = true;
		renderer.setReRender();
		startDrawing();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		renderer.setReRender();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceExists = false;
	}

	class DrawThread extends Thread {
		volatile boolean running = true;

		public void run() {
			while (running) {
				// update runs on every tick even without a surface, so animations keep their
				// timing; drawing waits for both a change and a live surface.
				if (renderer.update() && surfaceExists) {
					// lockCanvas can still give null if the surface went away after the check,
					// hence the null test below.
					Canvas canvas = getHolder().lockCanvas();
					if (canvas != null) {
						try {
							renderer.draw(canvas);
						} finally {
							// Posting in finally means the surface is never left locked when draw
							// throws.
							getHolder().unlockCanvasAndPost(canvas);
						}
					}
				}
				try {
					// 16 ms gives roughly 60 ticks a second.
					Thread.sleep(16);
				} catch (InterruptedException e) {
					// An interrupt ends the loop for good.
					return;
				}
			}
		}
	}
}
