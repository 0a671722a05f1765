/*
 * Keeps one View per page in the LinearLayout found by R.id.dots. show_dot creates them once,
 * marking the page given by MyAdShowActivity.oldPosition. get hands them out for restyling.
 * refresh empties both the row and the list, so the next show_dot rebuilds them.
 */
package talking.toy.funny.monkey.myads;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import talking.toy.funny.monkey.MyAdShowActivity;
import talking.toy.funny.monkey.R;

/**
 * The row of dots under the ads, one per page; the current page's dot is ads_001.
 */
public class ShowdotHelper {
	private Activity activity;
	private LinearLayout row;
	private ArrayList<View> dots = new ArrayList<View>();

	public ShowdotHelper(Activity activity) {
		this.activity = activity;
		row = activity.findViewById(R.id.dots);
	}

	/** Puts n dots in the row, unless it already holds them. */
	public void show_dot(int n) {
		// Any n is ignored while dots exist; a new count takes effect only after refresh.
		if (!dots.isEmpty()) {
			return;
		}
		for (int i = 0; i < n; i++) {
			View dot = new View(activity);
			dot.setBackgroundResource(i == MyAdShowActivity.oldPosition ? R.drawable.ads_001
					: R.drawable.ads_002);
			// LayoutParams sizes are in pixels, so each dot is 16 by 16 pixels with 6 pixels on
			// each side.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(16, 16);
			lp.setMargins(6, 0, 6, 0);
			row.addView(dot, lp);
			dots.add(dot);
		}
	}

	/** The dot of page i, or null when there is none. */
	public View get(int i) {
		// An index out of range gives null, so callers must check the result.
		return i >= 0 && i < dots.size() ? dots.get(i) : null;
	}

	/** Clears the dots, so that show_dot makes them again. */
	public void refresh() {
		row.removeAllViews();
		dots.clear();
	}
}
