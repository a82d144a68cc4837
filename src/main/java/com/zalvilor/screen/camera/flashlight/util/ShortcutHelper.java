/*
 * Creates and removes home-screen shortcuts through the launcher's INSTALL_SHORTCUT and
 * UNINSTALL_SHORTCUT broadcasts. Before installing, it checks whether a shortcut with a given
 * title already exists. The check finds the default home app and collects its provider authorities
 * that end in .settings and are guarded by settings permissions. It then queries each authority's
 * favorites table by title. addShortcut runs the check, sends an uninstall and then an install,
 * and records the app name in AppPreferences.
 */
package com.zalvilor.screen.camera.flashlight.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.call.colour.flash.themes.R;
import com.zalvilor.screen.camera.flashlight.MyApplication;

import java.util.ArrayList;

public class ShortcutHelper {
    public static String getHomePackage(Context context) {
        // An empty string, never null, means no home app was found.
        String currentHomePackage = "";
        if (context != null) {
            Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
            launcherIntent.addCategory(Intent.CATEGORY_HOME);
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                ResolveInfo info = pm.resolveActivity(launcherIntent, 0);
                if ((info != null) && (info.activityInfo != null) && (info.activityInfo.packageName != null)) {
                    // The "android" package answers when no single default home is set, so it
                    // counts as no home app.
                    if (!info.activityInfo.packageName.equals("android")) {
                        currentHomePackage = info.activityInfo.packageName;
                    }
                }
            }
        }
        return currentHomePackage;
    }

    // Check for favorite shortcut with given title
    public static boolean isInLauncherFavorites(Context context, String title) {
        if (context == null || TextUtils.isEmpty(title)) {
            return false;
        }

        ContentResolver contentResolver = context.getContentResolver();
        String homePackageName = getHomePackage(context);
        // Without a home package there is nothing to query, so the title is treated as absent.
        if (TextUtils.isEmpty(homePackageName) || contentResolver == null) {
            return false;
        }

        ArrayList<String> authorities = getProviderAuthorities(context, homePackageName);
        // The same holds when the home app exposes no qualifying authority.
        if (null == authorities || authorities.size() <= 0) {
            return false;
        }

        Cursor c = null;
        StringBuilder uriStrBuilder = new StringBuilder();
        for (String authority : authorities) {
            uriStrBuilder.delete(0, uriStrBuilder.length());
            uriStrBuilder.append("content://");
            uriStrBuilder.append(authority);
            uriStrBuilder.append("/favorites?notify=true");
            Uri CONTENT_URI = Uri.parse(uriStrBuilder.toString());

            try {
                // Asks only for the title column of rows whose title equals the given one; any row
                // at all means the shortcut exists.
                c = contentResolver.query(CONTENT_URI, new String[]{"title"},
                        "title=? ", new String[]{title}, null);
                // A null cursor means this provider gave no answer, so the next authority is
                // tried.
                if (c == null) {
                    continue;
                } else if (c.getCount() > 0) {
                    c.close();
                    return true;
                } else if (!c.isClosed()) {
                    c.close();
                    c = null;
                }
            } catch (Exception e) {
                // Query failures, such as a missing read permission, are only logged, and the loop
                // moves on to the next authority.
                e.printStackTrace();
                if (c != null && !c.isClosed()) {
                    c.close();
                    c = null;
                }
            }
        }

        // Reached only when no authority returned a matching row.
        return false;
    }

    private static ArrayList<String> getProviderAuthorities(Context context, String packageName) {
        ArrayList<String> authorities = new ArrayList<String>();
        // Returns an empty list, never null, on bad input, an unknown package or a lookup error.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return authorities;
        }

        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            try {
                PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_PROVIDERS);
                if (packageInfo != null && packageInfo.providers != null &&
                        packageInfo.providers.length > 0) {
                    for (ProviderInfo pr : packageInfo.providers) {
                        // Skips providers without an authority and ones already collected, so each
                        // authority appears once.
                        if (TextUtils.isEmpty(pr.authority) || authorities.contains(pr.authority)) {
                            continue;
                        }

                        // An authority qualifies by ending in .settings and having either a read
                        // permission ending in READ_SETTINGS or a write permission ending in
                        // WRITE_SETTINGS.
                        if (pr.readPermission != null && pr.readPermission.endsWith("READ_SETTINGS")) {
                            if (pr.authority.endsWith(".settings")) {
                                authorities.add(pr.authority);
                            }
                        }
                        // The contains check keeps an authority that already passed the read test
                        // from being added a second time.
                        if (pr.writePermission != null && pr.writePermission.endsWith("WRITE_SETTINGS") &&
                                !authorities.contains(pr.authority)) {
                            if (pr.authority.endsWith(".settings")) {
                                authorities.add(pr.authority);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return authorities;
    }

    public static boolean addShortcut(int nameId, int drawableId, Class<?> clazz) {
        // Uses the application singleton, so callers need not pass a context.
        Context myApplication = MyApplication.getInstance();
        String shortcutName = null;
        boolean result = false;

        // For the app name, the name stored by an earlier call is checked as well, so a shortcut
        // made under that name counts as existing.
        if (nameId == R.string.app_name) {
            shortcutName = AppPreferences.getInstance(myApplication).getAppName();
        }

        // isInLauncherFavorites returns false for a null title, so for any other id only the
        // resource string decides.
        if (!isInLauncherFavorites(myApplication, myApplication.getString(nameId)) &&
                !isInLauncherFavorites(myApplication, shortcutName)) {
            // An uninstall for the same name and class goes out before the install.
            removeShortcut(myApplication, nameId, clazz);
            /* 创建快捷方式的Intent */
            Intent shortcut = new Intent();
            shortcut.setPackage(myApplication.getPackageName());
            shortcut.setClass(myApplication, clazz);
            // Only the app-name shortcut gets the LAUNCHER category, and its current resource name
            // is saved for the next check.
            if (nameId == R.string.app_name) {
                shortcut.addCategory(Intent.CATEGORY_LAUNCHER);
                AppPreferences.getInstance(myApplication).setAppName(myApplication.getString(nameId));
            }
            shortcut.setAction(Intent.ACTION_MAIN);

            // Legacy launcher broadcast; the shortcut's name, icon resource and target intent
            // travel as extras.
            Intent addShortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            /* 不允许重复创建 */
            addShortcut.putExtra("duplicate", false);
            /* 快捷方式名称 */
            addShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                    myApplication.getString(nameId));
            /* 快捷方式图标 */
            addShortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(myApplication, drawableId));
            /* 快捷方式的动作 */
            addShortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut);
            myApplication.sendBroadcast(addShortcut);
            // True means the broadcast was sent, not that the launcher added the shortcut.
            result = true;
        }

        return result;
    }

    /**
     * Sends UNINSTALL_SHORTCUT for the title from nameId. The target intent names clazz, the
     * shortcut's activity.
     */
    public static void removeShortcut(Context context, int nameId, Class<?> clazz) {
        Intent delShortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        /* 快捷方式名称 */
        delShortcut
                .putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(nameId));

        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setClass(context, clazz);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        delShortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        context.sendBroadcast(delShortcut);
    }
}
