/*
 * Composes layers by drawing each background in array order onto the same canvas, so later ones
 * cover earlier ones.
 */
package talking.toy.funny.monkey.background;

import android.graphics.Canvas;

/**
 * Several backgrounds drawn in turn, the first at the bottom.
 */
public class MultibleBackground implements Background {
	private Background[] backgrounds;

	public MultibleBackground(Background[] backgrounds) {
		this.backgrounds = backgrounds;
	}

	@Override
	public void draw(Canvas canvas) {
		for (Background b : backgrounds) {
			b.draw(canvas);
		}
	}
}
