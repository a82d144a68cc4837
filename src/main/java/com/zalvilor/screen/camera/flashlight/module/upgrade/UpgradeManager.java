/*
 * Holds an Activity for upgrade checks through a static instance. Each call to create builds a new
 * manager and overwrites the static field, so the field always refers to the most recently passed
 * Activity.
 */
package com.zalvilor.screen.camera.flashlight.module.upgrade;

import android.app.Activity;

import com.zalvilor.screen.camera.flashlight.module.upgrade.info.UpgradeInfo;

public class UpgradeManager {
    private Activity activity;
    private static UpgradeManager instance;

    private UpgradeManager(Activity activity) {
        this.activity = activity;
    }

    public static UpgradeManager create(Activity activity) {
        instance = new UpgradeManager(activity);
        return instance;
    }

    public void checkUpgrade(UpgradeInfo info) {

    }


}
