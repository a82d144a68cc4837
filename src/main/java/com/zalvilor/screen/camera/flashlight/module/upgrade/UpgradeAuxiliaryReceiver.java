/*
 * Responds to a broadcast by reading the "UPGRADE_MODE" extra, which defaults to 1, and starts an
 * UpgradeThread only when NetworkUtils reports an available network.
 */
package com.zalvilor.screen.camera.flashlight.module.upgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalvilor.screen.camera.flashlight.commons.utils.NetworkUtils;
import com.zalvilor.screen.camera.flashlight.module.upgrade.task.UpgradeThread;

public class UpgradeAuxiliaryReceiver extends BroadcastReceiver {

    private int upgradeMode;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null)
            return;
        upgradeMode = intent.getIntExtra("UPGRADE_MODE", 1);
        // check connection State.
        if (NetworkUtils.isNetworkAvailable(context)) {
            startUpgrade(context);
        }
    }

    private void startUpgrade(Context context) {
        // UpgradeThread is abstract, so an empty anonymous subclass is needed to create an
        // instance that then runs off the receiver's thread.
        UpgradeThread thread = new UpgradeThread(context) {

        };
        thread.start();
    }
}
