/*
 * Static helpers that check and open notification-listener access, using MyApplication.instance,
 * which must be set first. The check searches the secure enabled_notification_listeners string for
 * this package's name. The opener launches the system listener-settings screen.
 */
package com.zalvilor.screen.camera.flashlight.util;

import android.content.ContentResolver;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import com.zalvilor.screen.camera.flashlight.MyApplication;

public class NotificationAccessUtils {
    public static boolean isNotificationListenerEnabled() {
        ContentResolver contentResolver = MyApplication.instance.getContentResolver();
        String packageName = MyApplication.instance.getPackageName();

        // check to see if the enabledNotificationListeners String contains our
        // package name
        final String enabledNotificationListeners = Settings.Secure.getString(
                contentResolver, "enabled_notification_listeners");
        // A null or empty setting means no listeners are enabled, so this returns false before the
        // substring search.
        return !TextUtils.isEmpty(enabledNotificationListeners)
                && enabledNotificationListeners.contains(packageName);
    }

    public static boolean openNotificationListenerSettings() {
        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        // Required because the activity is started from the Application context, not from an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            MyApplication.instance.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // false when startActivity throws, for example when no activity handles the settings
        // action.
        return false;
    }
}
