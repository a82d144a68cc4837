/*
 * Wrappers over android.util.Log that drop a message when logging is off or the message is null.
 * enabled is copied from LogConfig when the class loads.
 */
package flashlight.hawk.com.log;

import android.util.Log;

public class SimpleLog {

	public static boolean enabled = LogConfig.enabled;

	private static int maxLength = 2000;

	public static void logInfo(String tag,String message) {
		if (enabled &&  message!=null) {
			Log.i(tag, message);
		}
	}

	public static void logErrorSimple(String tag,String message) {
		if (enabled && message!=null) {
			Log.e(tag, message);
		}
	}

	public static void logWarn(String tag,String message) {
		if (enabled && message!=null) {
			Log.w(tag, message);
		}
	}
}
