package flashlight.hawk.com.log;

import android.content.Context;

public class ReferrerUtil {
    /**
     * The package that installed this app, e.g. "com.android.vending", or "" when unknown.
     */
    public static String getReferrer(Context context) {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installer == null ? "" : installer;
    }
}
