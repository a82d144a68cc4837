/*
 * Full-screen rating prompt that logs a show event and closes from its close button. A sticky
 * Payload of type 6 carries the chosen star count. Fewer than five stars just closes the screen;
 * five or more opens this app's store page when a store app is installed and resolvable, then
 * closes. finish() replaces the exit animation with a fade.
 */
package com.zalvilor.screen.camera.flashlight.module.mainpage.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.call.colour.flash.themes.R;
import com.zalvilor.screen.camera.flashlight.base.BaseActivity;

import analytics.Analytics;
import de.greenrobot.event.Subscribe;
import flashlight.hawk.com.util.model.Payload;

public class RateActivityDialog extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                , WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.view_rate_dialog);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Analytics.logEvent("flash_rate");
    }

    @Subscribe(sticky = true)
    public void checkSelectStarCount(Payload payload) {
        if (payload.getType() == 6) {
            int count = (int)payload.getPayload();
            if (count < 5) {
                finish();
            } else {
                Analytics.logEvent("flash_rate_five");
                // Starts from the store app's launch intent and turns it into a VIEW of a market
                // details URI for this package. A null intent means no such app is present, and
                // the screen just closes.
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.android.vending");
                if (launchIntent == null) {
                    finish();
                    return;
                }
                Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
                launchIntent.setAction("android.intent.action.VIEW");
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                launchIntent.setData(uri);
                // Checking resolution first keeps startActivity from failing when nothing handles
                // the intent; both branches close this screen.
                if (launchIntent.resolveActivityInfo(getPackageManager(), 0) == null) {
                    finish();
                } else {
                    startActivity(launchIntent);
                    finish();
                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }
}
