/*
 * Thin wrappers that fetch a string or decode a bitmap by resource id, and report the display
 * density.
 */
package andrei.brusentcov.common.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Класс для работы с ресурсами
 */
public final class ResourcesHelper {

	public static String GetStringResource(Context context, int id) {
		return context.getString(id);
	}

	public static Bitmap GetBitmapResource(Activity activity, int id) {
		// Decodes a new Bitmap on every call; nothing is cached here.
		return BitmapFactory.decodeResource(activity.getResources(), id);
	}

	/**
	 * Количество пикселей в одном dp
	 */
	public static float GetDpSize(Activity activity) {
		// Multiply a dp value by this to get pixels: 16 dp at density 2.0 is 32 px.
		return activity.getResources().getDisplayMetrics().density;
	}
}
