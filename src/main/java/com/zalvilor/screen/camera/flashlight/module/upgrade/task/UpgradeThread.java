/*
 * Abstract Thread that stores a Context; its run only calls Thread.run, which does nothing when no
 * Runnable was given.
 */
package com.zalvilor.screen.camera.flashlight.module.upgrade.task;

import android.content.Context;

public abstract class UpgradeThread extends Thread {

    private Context context;


    public UpgradeThread(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        super.run();
    }


}
