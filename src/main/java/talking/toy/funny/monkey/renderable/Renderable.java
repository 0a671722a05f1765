/*
 * SurfaceRenderer calls update on every tick and draw only when it redraws, so state moves in
 * update and is painted in draw.
 */
package talking.toy.funny.monkey.renderable;

import android.graphics.Canvas;

/**
 * Something SurfaceRenderer keeps up to date and draws, in the order it was added.
 */
public interface Renderable {
	/** Called on every tick of the drawing loop, even when there is no canvas to draw on. */
	void update();

	/**
	 * Runs after the background and every renderable added earlier.
	 */
	void draw(Canvas canvas);
}
