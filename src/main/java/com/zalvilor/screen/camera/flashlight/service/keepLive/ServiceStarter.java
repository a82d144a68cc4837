/*
 * Starts a service from any context. When Android O or later refuses a background start, it hands
 * the service intent to OServiceActivity under the "service" extra instead. Other failures are
 * only printed.
 */
package com.zalvilor.screen.camera.flashlight.service.keepLive;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.zalvilor.screen.camera.flashlight.module.mainpage.view.OServiceActivity;

public class ServiceStarter {

    // Falls back to starting the service through an activity when background starts are blocked (Android O+).
    public static void startServiceSafely(Context context, Intent serviceIntent) {
        try {
            context.startService(serviceIntent);
        } catch (IllegalStateException e) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && e.getMessage().startsWith("Not allowed to start service Intent")) {
                try {
                    Intent intent = new Intent(context, OServiceActivity.class);
                    // Starting an activity from a non-activity context such as a service requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle b = new Bundle();
                    b.putParcelable("service", serviceIntent);
                    intent.putExtras(b);
                    context.startActivity(intent);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } else {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
