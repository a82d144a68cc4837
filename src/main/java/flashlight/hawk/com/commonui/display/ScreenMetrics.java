/*
 * Caches the device's display metrics in static fields so any code can convert between dp and
 * pixels without a Context. init must run first, because density starts at 0. init copies
 * DisplayMetrics, derives the dp sizes from the pixel sizes and looks up the status bar height.
 */
package flashlight.hawk.com.commonui.display;

import android.content.Context;
import android.util.DisplayMetrics;

import java.lang.reflect.Field;

public class ScreenMetrics {

	public static float widthDp;
	public static float heightDp;
	
	public static int statusBarHeight = 0;
	public static int navBarHeight = 0;
	
	public static int widthPixels = 0;
	public static int heightPixels = 0;

	public static float density;
	public static float scaledDensity;
	public static int densityDpi;

	
	public static int dpToPx(float dp) {

		// Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
		// density 2.75 gives 27.5 + 0.5 = 28.
		return (int) (dp * density + 0.5);
	}

	public static float pxToDp(int px) {
		return px / density;
	}

	public static void init(Context context) {

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		density = metrics.density;
		densityDpi = metrics.densityDpi;
		widthPixels = metrics.widthPixels;
		heightPixels = metrics.heightPixels;
		scaledDensity = metrics.scaledDensity;
		widthDp = pxToDp(widthPixels);
		heightDp = pxToDp(heightPixels);
		statusBarHeight = getStatusBarHeight(context);
		navBarHeight = 0;
	}

	// Reads the hidden framework dimension through reflection
	public static int getStatusBarHeight(Context context) {

		int result = 0;
		try {
			Class<?> clz = Class.forName("com.android.internal.R$dimen");
			Object obj = clz.newInstance();
			Field src = clz.getField("status_bar_height");
			int dimen = Integer.parseInt(src.get(obj).toString());
			result = context.getResources().getDimensionPixelSize(dimen);
		} catch (Exception e) {
			// Any failure in the reflective lookup or resource read gives 0, the same value the
			// field holds before init.
			result = 0;
		}
		return result;
	}
}
