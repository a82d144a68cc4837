/*
 * Static helpers for app-level queries. They list launchable apps with a selection flag taken from
 * a content provider, and cycle the enabled state of the notification listener component. They
 * also check whether a named service is running and test the API level. The methods share no state
 * and can be called in any order.
 */
package com.zalvilor.screen.camera.flashlight.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;

import com.zalvilor.screen.camera.flashlight.bean.AppInfo;
import com.zalvilor.screen.camera.flashlight.module.notification.service.NotifyAccessService;
import com.zalvilor.screen.camera.flashlight.provider.ContactQuery;

import java.util.ArrayList;
import java.util.List;

public class AppHelper {
    /**
     * Builds one AppInfo per launcher activity, so a package with several launcher activities
     * yields several entries, in the order PackageManager returns them.
     */
    public static List<AppInfo> getLaunchableApps(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> pkgAppsList = pm.queryIntentActivities(mainIntent, 0);
        List<AppInfo> apps = new ArrayList<>();
        // Packages stored in this provider form the saved selection. A null cursor leaves the
        // selection empty, and getColumnIndexOrThrow throws if the packageName column is missing.
        Cursor c = context.getContentResolver().query(ContactQuery.AppInfoUri.getUri(), null, null, null, null);
        List<String> savedApps = new ArrayList<>();

        if (c != null && !c.isClosed()) {
            while (c.moveToNext()) {
                String packageName = c.getString(c.getColumnIndexOrThrow("packageName"));
                savedApps.add(packageName);
            }
            c.close();
        }

        for (ResolveInfo reInfo : pkgAppsList) {
            String pkg = reInfo.activityInfo.packageName;
            if (!pkg.equals(context.getPackageName())) { //skip our own app
                AppInfo appInfo = new AppInfo();
                String label = reInfo.activityInfo.loadLabel(pm).toString().trim();
                Drawable icon = reInfo.activityInfo.loadIcon(pm);

                // Saved packages are marked selected with state 1; other entries are left
                // untouched.
                if (savedApps.indexOf(pkg) != -1) {
                    appInfo.setSelected(true);
                    appInfo.setSelectedState(1);
                }

                appInfo.setIcon(icon);
                appInfo.setLabel(label);
                appInfo.setPackageName(pkg);
                apps.add(appInfo);
            }
        }
        return apps;
    }

    public static void toggleNotificationListenerService(Context context) {
        Log.d("LOH", "toggleNotificationListenerService() called");
        ComponentName thisComponent = new ComponentName(context, NotifyAccessService.class);

        PackageManager pm = context.getPackageManager();
        // Setting disabled and then enabled in sequence cycles the component's state.
        // DONT_KILL_APP keeps either change from killing this app's process.
        pm.setComponentEnabledSetting(
                thisComponent,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);

        pm.setComponentEnabledSetting(
                thisComponent,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    public static boolean isServiceRunning(Context context, String serviceName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every entry the system will return.
        List<ActivityManager.RunningServiceInfo> list = manager.getRunningServices(Integer.MAX_VALUE);

        if (list == null || list.size() == 0) {
            return false;
        }

        for (ActivityManager.RunningServiceInfo info : list) {
            // serviceName must be the fully qualified class name, as getClassName returns it; the
            // first match returns true.
            if (info.service.getClassName().equals(serviceName)) {
                return true;
            }
        }

        return false;
    }

    public static boolean isLollipopOrLater() {
        // True on API 21 or higher.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
