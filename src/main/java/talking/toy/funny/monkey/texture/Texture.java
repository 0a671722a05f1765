/*
 * Pairs an asset path with a bitmap that only TextureManager, in the same package, can set through
 * the package-private setter.
 */
package talking.toy.funny.monkey.texture;

import android.graphics.Bitmap;

/**
 * One image under the assets folder; its bitmap is null until TextureManager loads it.
 */
public class Texture {
	private String path;
	private Bitmap bitmap;

	public Texture(String assetPath) {
		path = assetPath;
	}

	public String getPath() {
		return path;
	}

	public Bitmap getBitmap() {
		// Null until loaded, and still null after a failed decode.
		return bitmap;
	}

	void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
