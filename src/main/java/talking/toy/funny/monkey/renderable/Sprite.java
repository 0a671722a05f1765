/*
 * Computes its screen rectangle from the texture's current bitmap size times the scale factors.
 * The same rectangle serves for drawing and for hit tests, so a touch test matches what is on
 * screen.
 */
package talking.toy.funny.monkey.renderable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import talking.toy.funny.monkey.texture.Texture;

/**
 * A loaded texture drawn with its top left corner at x, y, scaled by scale.
 */
public class Sprite implements Renderable {
	private Texture texture;
	private int x, y;
	/**
	 * Defaults to 1, so the image keeps its own size until scale is called.
	 */
	private float scaleX = 1, scaleY = 1;

	public Sprite(Texture texture, int x, int y) {
		this.texture = texture;
		this.x = x;
		this.y = y;
	}

	public void scale(float sx, float sy) {
		scaleX = sx;
		scaleY = sy;
	}

	private RectF bounds() {
		Bitmap b = texture.getBitmap();
		// Without a bitmap the rectangle is empty, so pointOnSprite is false and nothing is drawn.
		if (b == null) {
			return new RectF();
		}
		// A 100 x 50 bitmap at 10, 20 with scale 0.5 covers 10, 20 to 60, 45.
		return new RectF(x, y, x + b.getWidth() * scaleX, y + b.getHeight() * scaleY);
	}

	/**
	 * True when the point lies inside the scaled image.
	 */
	public boolean pointOnSprite(int px, int py) {
		RectF r = bounds();
		// Left and top edges count as inside; right and bottom do not.
		return px >= r.left && px < r.right && py >= r.top && py < r.bottom;
	}

	@Override
	public void update() {
	}

	@Override
	public void draw(Canvas canvas) {
		if (texture.getBitmap() != null) {
			canvas.drawBitmap(texture.getBitmap(), null, bounds(), null);
		}
	}
}
