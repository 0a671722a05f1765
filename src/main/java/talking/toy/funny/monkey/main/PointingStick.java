/*
 * Turns the touch into fractions of width and height and tests constant rectangles in order, head
 * first, so the first zone containing the point wins.
 */
package talking.toy.funny.monkey.main;

import android.util.DisplayMetrics;

/**
 * Tells which part of the pet a touch hits. The zones are fractions of the screen over the pet and
 * keep clear of the button columns at both sides.
 */
public class PointingStick {
	private int width, height;

	public PointingStick(DisplayMetrics dm) {
		width = dm.widthPixels;
		height = dm.heightPixels;
	}

	/**
	 * Returns 1 for the head, 2 the belly, 3 the left foot, 4 the right foot and 0 elsewhere.
	 */
	public int touchLocale(int x, int y) {
		// The float cast avoids integer division; x = 540 on a 1080-pixel width gives 0.5.
		float fx = (float) x / width;
		float fy = (float) y / height;
		if (fx >= 0.25f && fx < 0.75f && fy >= 0.15f && fy < 0.40f) {
			return 1;
		}
		if (fx >= 0.30f && fx < 0.70f && fy >= 0.45f && fy < 0.70f) {
			return 2;
		}
		// Both feet share one band, split at 0.5, so a touch at fx 0.5 counts as the right foot.
		if (fy >= 0.75f && fy < 0.95f) {
			if (fx >= 0.20f && fx < 0.50f) {
				return 3;
			}
			if (fx >= 0.50f && fx < 0.80f) {
				return 4;
			}
		}
		return 0;
	}
}
