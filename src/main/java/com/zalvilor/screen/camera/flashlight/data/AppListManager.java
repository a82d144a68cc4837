package com.zalvilor.screen.camera.flashlight.data;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.zalvilor.screen.camera.flashlight.bean.AppInfo;
import com.zalvilor.screen.camera.flashlight.provider.ContactQuery;
import com.zalvilor.screen.camera.flashlight.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the launchable apps and the package names picked for notification flashes.
 */
public class AppListManager {
    private static AppListManager instance;

    private Context context;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile List<AppInfo> apps = new ArrayList<>();

    private AppListManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AppListManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppListManager(context);
        }
        return instance;
    }

    /**
     * Reads on a worker thread, then calls back on the main thread with the picked package names
     * (the AppInfo provider rows). The app rows are read with getApps once the callback runs, so a
     * callback typed for another list must not read its argument.
     */
    @SuppressWarnings("unchecked")
    public void loadApps(final ResultCallback<? extends List<?>> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<AppInfo> loaded = AppHelper.getLaunchableApps(context);
                final List<String> picked = new ArrayList<>();
                Cursor c = context.getContentResolver().query(ContactQuery.AppInfoUri.getUri(), null, null, null, null);
                if (c != null) {
                    while (c.moveToNext()) {
                        picked.add(c.getString(c.getColumnIndexOrThrow("packageName")));
                    }
                    c.close();
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        apps = loaded;
                        ((ResultCallback<List<String>>) callback).onResult(picked);
                    }
                });
            }
        }).start();
    }

    public List<AppInfo> getApps() {
        return apps;
    }

    public void clearApps() {
        apps = new ArrayList<>();
    }
}
