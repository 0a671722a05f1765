/*
 * Keeps a reRender flag that anyone can set and that draw clears. The drawing loop calls update on
 * every tick and draw only while the flag is set. The flag starts true, so the first tick with a
 * surface draws.
 */
package talking.toy.funny.monkey.renderer;

import android.graphics.Canvas;

import java.util.ArrayList;

import talking.toy.funny.monkey.background.Background;
import talking.toy.funny.monkey.renderable.Renderable;

/**
 * Draws the background, then the renderables in the order they were added.
 */
public class SurfaceRenderer {
	private ArrayList<Renderable> renderables = new ArrayList<Renderable>();
	private Background background;
	private volatile boolean reRender = true;

	public void addRenderable(Renderable renderable) {
		renderables.add(renderable);
	}

	public void setBackground(Background background) {
		this.background = background;
	}

	/** Asks for the screen to be drawn again on the next tick. */
	public void setReRender() {
		reRender = true;
	}

	/** Moves every renderable on; true when the screen has to be drawn again. */
	public boolean update() {
		for (Renderable r : renderables) {
			r.update();
		}
		return reRender;
	}

	public void draw(Canvas canvas) {
		// Clearing before drawing keeps any setReRender made during the draw for the next tick
		// instead of losing it.
		reRender = false;
		// The background is optional; without one, the renderables draw on whatever the canvas
		// holds.
		if (background != null) {
			background.draw(canvas);
		}
		for (Renderable r : renderables) {
			r.draw(canvas);
		}
	}
}
