/*
 * Tests the splash screen's timing and its analytics hits by advancing the main looper in steps
 * and reading hits back from the log. Each test starts from fresh preferences, so the first sees a
 * first run, while the last seeds a stored run count.
 */
package andrei.brusentcov.survivalmath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class EntryActivityTest {

	/**
	 * Joins every message logged under the tag Analytics, one per line, so a hit can be found with
	 * contains.
	 */
	static String analytics() {
		StringBuilder all = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
			all.append(item.msg).append('\n');
		}
		return all.toString();
	}

	@Test
	public void splashReportsInstallationThenOpensTheMenuAfterThreeSeconds() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(EntryActivity.class.getName(), launch.getComponent().getClassName());
		ActivityController<EntryActivity> controller = Robolectric.buildActivity(EntryActivity.class, launch).create();
		EntryActivity entry = controller.get();
		// The icon animation is already set during create, before the activity is shown.
		assertNotNull(entry.findViewById(R.id.imgApplicationIcon).getAnimation());
		// Clock read after create and before start and resume; the 2999 and 3000 ms marks below
		// count from here.
		long started = SystemClock.uptimeMillis();
		controller.start().resume().visible();
		assertTrue(analytics().contains("action=Installation"));
		// Back on the splash must not close it.
		entry.onBackPressed();
		assertFalse(entry.isFinishing());

		// Idles to 1 ms before the three-second mark, subtracting the time start and resume
		// already used; the menu must not have started and its screen must not be reported yet.
		ShadowLooper.idleMainLooper(started + 2999 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
		assertNull(shadowOf(entry).peekNextStartedActivity());
		assertFalse(analytics().contains("/MenuScreen"));
		// One more millisecond reaches the mark: the menu starts and its appview hit appears.
		ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
		assertEquals(MenuActivity.class.getName(),
				shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
		assertTrue(analytics().contains("screen=/MenuScreen {type=appview}"));
	}

	@Test
	public void leavingTheSplashAndComingBackOpensTheMenuOnce() {
		long started = SystemClock.uptimeMillis();
		ActivityController<EntryActivity> controller = Robolectric.buildActivity(EntryActivity.class).setup();
		// Leaves after two seconds; two more seconds while stopped pass the three-second mark, yet
		// nothing may start.
		ShadowLooper.idleMainLooper(started + 2000 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
		controller.pause().stop();
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
		controller.restart().resume();
		ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
		// After coming back the menu starts, and the second read returning null shows it started
		// only once.
		assertNotNull(shadowOf(controller.get()).getNextStartedActivity());
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}

	@Test
	public void laterRunsReportTheStoredRunCount() {
		// Preferences file and key holding the run count; 4 makes this a later run, so no
		// Installation is reported.
		RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", 0).edit()
				.putInt("runTimes", 4).commit();
		Robolectric.buildActivity(EntryActivity.class).setup();

		assertFalse(analytics().contains("Installation"));
		assertTrue(analytics().contains("action=ApplicationStart, label=Times, value=4"));
	}
}
