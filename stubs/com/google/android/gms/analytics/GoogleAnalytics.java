// Stand-in for Google Analytics (Play services), which is not served here and whose server can't
// be reached: it hands out Trackers that write their hits to the Android log. Nothing is sent.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

	/**
	 * A new instance each call, unlike the real singleton.
	 */
	public static GoogleAnalytics getInstance(Context context) {
		return new GoogleAnalytics();
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}
}
