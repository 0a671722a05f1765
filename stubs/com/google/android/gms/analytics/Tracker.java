// Stand-in for Play services analytics (see GoogleAnalytics): logs each hit and sends nothing.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
	private final String trackingId;
	private String screenName;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> hit) {
		Map<String, String> logged = new HashMap<String, String>(hit);
		// Screen goes under "screen", unlike the real tracker's &cd.
		logged.put("screen", screenName);
		Log.i("Analytics", trackingId + " " + logged);
	}
}
