/*
 * Application subclass that creates one Google Analytics tracker on first request and returns that
 * same instance afterwards.
 */
package andrei.brusentcov.survivalmath;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * Приложение: хранит единственный трекер Google Analytics
 */
public class MyApp extends Application {

	Tracker tracker;

	/**
	 * synchronized, so two threads asking at once cannot both see null and build two trackers.
	 */
	public synchronized Tracker getTracker() {
		if (tracker == null) {
			tracker = GoogleAnalytics.getInstance(this).newTracker(Global.ApplicationName);
		}
		return tracker;
	}
}
