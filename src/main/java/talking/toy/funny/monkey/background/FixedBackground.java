/*
 * Scales the texture's bitmap onto the screen rectangle set at construction, so the image fills
 * the display whatever its own size or aspect.
 */
package talking.toy.funny.monkey.background;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import talking.toy.funny.monkey.texture.Texture;

/**
 * One texture stretched over the whole screen.
 */
public class FixedBackground implements Background {
	private Texture texture;
	private Rect screen;

	public FixedBackground(Texture texture, DisplayMetrics dm) {
		this.texture = texture;
		screen = new Rect(0, 0, dm.widthPixels, dm.heightPixels);
	}

	@Override
	public void draw(Canvas canvas) {
		// Draws nothing until TextureManager has given the texture a bitmap, or when decoding
		// failed.
		if (texture.getBitmap() != null) {
			// A null source rectangle takes the whole bitmap.
			canvas.drawBitmap(texture.getBitmap(), null, screen, null);
		}
	}
}
