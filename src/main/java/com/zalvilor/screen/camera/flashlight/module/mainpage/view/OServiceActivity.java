/*
 * Starts a service described by an Intent passed in the "service" extra, then closes itself at
 * once. The service is started only when the package manager resolves it to a service in this
 * app's own package. Any exception is printed, and finish() still runs from the finally block.
 */
package com.zalvilor.screen.camera.flashlight.module.mainpage.view;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.call.colour.flash.themes.R;

public class OServiceActivity extends AppCompatActivity {
    Intent intent;
    Intent serviceIntent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oservice);
        try {
            intent  = getIntent();
            if(intent != null ) {
                serviceIntent = (Intent) intent.getExtras().getParcelable("service");
                if (targetsOwnService(serviceIntent)) {
                    startService(serviceIntent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            finish();
        }

    }

    /**
     * Returns false when the service is null, cannot be resolved, or resolves to another package.
     * On success it pins the Intent to the resolved component, so startService reaches exactly
     * that class.
     */
    private boolean targetsOwnService(Intent service) {
        if (service == null) {
            return false;
        }
        ResolveInfo info = getPackageManager().resolveService(service, 0);
        if (info == null || info.serviceInfo == null
                || !getPackageName().equals(info.serviceInfo.packageName)) {
            return false;
        }
        service.setComponent(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name));
        return true;
    }
}
