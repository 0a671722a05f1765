/*
 * An ordered list of textures, package-visible so that TextureManager can walk it.
 */
package talking.toy.funny.monkey.texture;

import java.util.ArrayList;

/**
 * The textures that TextureManager loads together.
 */
public class TextureAtlas {
	ArrayList<Texture> textures = new ArrayList<Texture>();

	public void addTexture(Texture texture) {
		textures.add(texture);
	}
}
