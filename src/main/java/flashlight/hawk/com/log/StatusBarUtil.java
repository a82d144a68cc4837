/*
 * Opens or collapses the notification shade by calling StatusBarManager methods found through
 * reflection. expandPanel and collapsePanel pass a state word to setPanelState. setPanelState
 * picks the method name by API level and catches every failure, printing its stack trace.
 */
package flashlight.hawk.com.log;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

public class StatusBarUtil {

    public static void expandPanel(Context context) {
        setPanelState(context, "open");
    }

    public static void collapsePanel(Context context) {
        setPanelState(context, "close");
    }

    @SuppressWarnings("rawtypes")
    private static void setPanelState(Context context, String state) {

        int sdkVersion = Build.VERSION.SDK_INT;
        try {
            // When this service lookup returns null, nothing is invoked.
            Object statusBarManager = context.getSystemService("statusbar");
            Class statusBarManagerClz = Class.forName("android.app.StatusBarManager");

            Method statusBarManagerMethod = null;
            if (statusBarManager != null) {
                // Up to API 16 the methods are expand and collapse; later levels use
                // expandNotificationsPanel and collapsePanels.
                if (sdkVersion <= Build.VERSION_CODES.JELLY_BEAN) {
                    if (state.equals("open")) {
                        statusBarManagerMethod = statusBarManagerClz.getMethod("expand");
                    } else {
                        statusBarManagerMethod = statusBarManagerClz.getMethod("collapse");
                    }
                } else {
                    if (state == "open") {
                        statusBarManagerMethod = statusBarManagerClz.getMethod("expandNotificationsPanel");
                    }
                    if (state == "close") {
                        statusBarManagerMethod = statusBarManagerClz.getMethod("collapsePanels");
                    }
                }

                // A state other than open or close collapses on API 16 and below. On later levels
                // it leaves the method null, and the resulting NullPointerException is caught
                // below.
                statusBarManagerMethod.setAccessible(true);
                statusBarManagerMethod.invoke(statusBarManager);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
