/*
 * Static shortcuts for starting an activity of this app, opening a URI through an ACTION_VIEW
 * intent, and detaching drawables from a whole view tree before it is dropped.
 */
package andrei.brusentcov.common.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

/**
 * Класс для работы с активностями
 */
public final class ActivityHelper {

	/**
	 * Запустить активность приложения
	 */
	public static void StartActivity(Class<? extends Activity> activityClass, Activity activity) {
		activity.startActivity(new Intent(activity, activityClass));
	}

	/**
	 * Открыть ссылку
	 */
	public static void OpenLink(String url, Activity activity) {
		// The system picks the app that handles the URI; if none can, startActivity throws
		// ActivityNotFoundException.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * Освободить drawable-ресурсы дерева представлений
	 */
	public static void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			// Clearing the callback stops the background drawable from keeping a reference to this
			// view.
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				// Children are visited before removeAllViews below, because after removal
				// getChildCount is zero and the subtree would be skipped.
				unbindDrawables(group.getChildAt(i));
			}
			group.removeAllViews();
		}
	}
}
