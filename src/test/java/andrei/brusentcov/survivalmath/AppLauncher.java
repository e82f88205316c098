/*
 * Boots the app through its launcher intent, lets the main looper run so the splash screen shows
 * and then hands off, and writes a PNG of each screen. Native graphics mode makes View.draw
 * produce real pixels in those bitmaps. Timing matters: the first picture is taken 2 s in, and the
 * second launch reads the activity the splash started after one more second; without that wait
 * getNextStartedActivity returns null and launch fails.
 */
package andrei.brusentcov.survivalmath;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as Android does, from the manifest's launcher, and saves a picture of each
 * screen under target/screens/, printing the app's log. Run with: mvn test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		// Sends log output to the console so the app's log lines print during the run.
		ShadowLog.stream = System.out;
		Application app = RuntimeEnvironment.getApplication();
		Activity entry = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		save(entry, "splash");
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		save(launch(shadowOf(entry).getNextStartedActivity()), "menu");
	}

	static Activity launch(Intent intent) throws ClassNotFoundException {
		// asSubclass throws ClassCastException if the named class is not an Activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static void save(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Uses the decor view's laid-out size; createBitmap rejects a zero width or height, so the
		// activity must have gone through setup first.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved " + file.getAbsolutePath());
	}
}
