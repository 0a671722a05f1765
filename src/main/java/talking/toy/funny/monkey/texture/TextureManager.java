/*
 * decode opens an asset stream, decodes it with BitmapFactory and closes the stream. load applies
 * decode to each texture of an atlas in order.
 */
package talking.toy.funny.monkey.texture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import talking.toy.funny.monkey.utils.MyLog;

/**
 * Decodes textures from the assets folder.
 */
public class TextureManager {
	/**
	 * Decodes every texture of the atlas; one that fails to decode keeps a null bitmap.
	 */
	public static void load(Context context, TextureAtlas atlas) {
		for (Texture t : atlas.textures) {
			t.setBitmap(decode(context, t.getPath()));
		}
	}

	public static Bitmap decode(Context context, String path) {
		try {
			InputStream in = context.getAssets().open(path);
			try {
				// decodeStream gives null for data it cannot decode, without throwing.
				return BitmapFactory.decodeStream(in);
			} finally {
				// The stream closes even when decoding throws.
				in.close();
			}
		} catch (IOException e) {
			MyLog.e("TextureManager", "cannot load " + path);
			// A missing asset is logged and gives null.
			return null;
		}
	}
}
