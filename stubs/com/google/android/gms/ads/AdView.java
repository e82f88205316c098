// Stand-in for the Google Mobile Ads banner: an empty view that fetches no ads and writes each call
// to the Android log under the tag "Ads".
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {

	public static final String TAG = "Ads";

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only logs; the real view fetches and shows an ad.
	 */
	public void loadAd(AdRequest request) {
		Log.i(TAG, "loadAd");
	}

	public void pause() {
		Log.i(TAG, "pause");
	}

	public void resume() {
		Log.i(TAG, "resume");
	}

	public void destroy() {
		Log.i(TAG, "destroy");
	}
}
