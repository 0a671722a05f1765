/*
 * Lazily creates one shared list, reading the "ads" preferences once in the constructor. Later
 * preference changes do not affect it while the process lives. remove changes the list in place,
 * and the indices after the removed ad shift down by one.
 */
package talking.toy.funny.monkey.myads;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import talking.toy.funny.monkey.R;

/**
 * The app's own ads, one per process: every ad picture whose "ads" preference (key: the picture
 * id as text) is not false.
 */
public class ShowAdsQueue {
	/** The ad pictures: [0] the panda bubble game, [1] the pet match game. */
	public static int[] pic_resource = { R.drawable.ad_panda, R.drawable.ad_pet };
	private static ShowAdsQueue instance;
	private ArrayList<MyAd> ads = new ArrayList<MyAd>();

	private ShowAdsQueue(Context context) {
		SharedPreferences settings = context.getSharedPreferences("ads", Context.MODE_PRIVATE);
		for (int picture : pic_resource) {
			// A missing key defaults to true, so an ad with no stored choice is shown.
			if (settings.getBoolean(String.valueOf(picture), true)) {
				ads.add(new MyAd(picture));
			}
		}
	}

	/**
	 * Synchronized, so two first calls build only one instance.
	 */
	public static synchronized ShowAdsQueue getIstance(Context context) {
		if (instance == null) {
			// The application context is kept, so the singleton does not hold on to an activity.
			instance = new ShowAdsQueue(context.getApplicationContext());
		}
		return instance;
	}

	public MyAd get(int i) {
		return ads.get(i);
	}

	public int size() {
		return ads.size();
	}

	public void remove(int i) {
		ads.remove(i);
	}

	public static class MyAd {
		private int mypicture;

		MyAd(int mypicture) {
			this.mypicture = mypicture;
		}

		public int getmypicture() {
			return mypicture;
		}
	}
}
