/*
 * Implementations paint their whole layer onto the canvas each time the screen is redrawn.
 */
package talking.toy.funny.monkey.background;

import android.graphics.Canvas;

/**
 * What SurfaceRenderer draws behind everything else.
 */
public interface Background {
	void draw(Canvas canvas);
}
