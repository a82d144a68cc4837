/*
 * Missed-call screen: it shows the caller's display name and the time the ringing began, has a
 * call-back button that opens the dialer with the number filled in, and shows an optional ad.
 * onCreate binds the views and starts the ad flow in initBackView, logs a show event, then
 * bindCallInfo reads the shared CallState singleton and resets it. An ad is shown at once if
 * AdManager already holds one for the placement; otherwise one is requested and onAdLoaded2 shows
 * it once, guarded by adShown. The screen closes when stopped, when close or call back is tapped,
 * or when a sticky Payload of type 7 arrives.
 */
package com.zalvilor.screen.camera.flashlight.module.incoming.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.common.ads.AdRequestParams;
import com.call.colour.flash.themes.R;
import com.ehawk.speedtest.netmaster.adlibary.AdFetchResult;
import com.ehawk.speedtest.netmaster.adlibary.AdManager;
import com.zalvilor.screen.camera.flashlight.base.BaseActivity;
import com.zalvilor.screen.camera.flashlight.util.AdViewManager;
import com.zalvilor.screen.camera.flashlight.module.incoming.CallState;
import com.zalvilor.screen.camera.flashlight.provider.ContactQuery;
import com.zalvilor.screen.camera.flashlight.remoteconfig.RemoteConfigHelper;

import analytics.Analytics;
import de.greenrobot.event.Subscribe;
import flashlight.hawk.com.util.model.Payload;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MissedCallActivity extends BaseActivity implements AdManager.AdLoadCallback {

    private TextView timeView;
    private TextView nameView;
    /**
     * Kept non-null: an empty CallState number becomes "", so the dial URI is then just "tel:"
     * with no digits.
     */
    private String phoneNumber = "";
    private FrameLayout adContainer;
    private boolean adShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_missed_call);
        initBackView();
        Analytics.logEvent("flash_dialog_miss_show");
        bindCallInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initBackView() {
        // Read here because the call-back listener uses the field; bindCallInfo reads it again
        // before resetting CallState, which keeps this value for later taps.
        phoneNumber = CallState.getInstance().getPhoneNumber();
        adContainer = (FrameLayout) findViewById(R.id.ad_container);
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = "";
        }
        nameView = (TextView) findViewById(R.id.incoming_name);
        timeView = (TextView) findViewById(R.id.incoming_time);
        findViewById(R.id.call_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // For example, the number 5551234 becomes "tel:5551234". ACTION_DIAL only opens
                // the dialer with the number filled in and places no call itself.
                Uri data = Uri.parse("tel:" + phoneNumber);
                intent.setData(data);
                startActivity(intent);
                Analytics.logEvent("flash_dialog_return_click");
                finish();
            }
        });
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setupWindow();

    }

    private void setupWindow() {
        // Ads appear only when the remote-config ring-ad flag is on; when none is held, a request
        // starts and this activity is registered for the load callback.
        if (RemoteConfigHelper.Companion.isEnabled(RemoteConfigHelper.ThresholdKeys.INSTANCE.getRingAdKey())) {
            if (AdManager.getInstance().hasAd("YOUR_AD_PLACEMENT_ID")) {
                showAd("YOUR_AD_PLACEMENT_ID");
            } else {
                AdManager.getInstance().requestAd("YOUR_AD_PLACEMENT_ID", AdRequestParams.create(this), true, true);
                AdManager.getInstance().fetchAdWithCallback("YOUR_AD_PLACEMENT_ID", this);
            }
        }
    }

    private void showAd(final String targetId) {
        // Skipped while finishing; runOnUiThread keeps the view work on the main thread whichever
        // thread calls showAd.
        if (!isFinishing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdFetchResult adResult = AdManager.getInstance().fetchAd(targetId);
                    AdViewManager adViewManager = new AdViewManager(getApplicationContext(), R.layout.ring_layout_ad_united, R.layout.ring_layout_ad_united, R.layout.ring_layout_ad_facebook) {
                        @Override
                        public void onAdTypeChanged(int originType, int newType, int adInternalType) {
                        }
                    };
                    View adView = adViewManager.bindAd(adResult);
                    adViewManager.refreshClickableViews(4098);
                    if (adView != null) {
                        adContainer.removeAllViews();
                        adContainer.setVisibility(View.VISIBLE);
                        adContainer.addView(adView);
                    }
                    // Set even when bindAd returned null, so onAdLoaded2 makes no further attempt
                    // after the first one.
                    adShown = true;
                    // Preload the next ad
                    AdManager.getInstance().requestAd("YOUR_AD_PLACEMENT_ID", AdRequestParams.create(MissedCallActivity.this), true, true);

                }
            });
        }
    }


    private void bindCallInfo() {
        phoneNumber = CallState.getInstance().getPhoneNumber();
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = "";
        }
        String name = ContactQuery.lookupDisplayName(this,
                phoneNumber);
        nameView.setText(name);
        long time = CallState.getInstance().getRingStartTime();
        // Formats the ring start time as a 24-hour clock with spaces around the colon, so 14:05
        // becomes " 14 : 05", and places it into the call_time string through String.format.
        SimpleDateFormat dateFormat = new SimpleDateFormat(" HH : mm");
        String format = dateFormat.format(new Date(time));
        String text = String.format(getResources().getString(R.string.call_time), format);
        timeView.setText(text);
        // Reset comes after both the number and the ring start time have been read, so later
        // readers of CallState find cleared state.
        CallState.getInstance().resetInstance();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop means the screen does not stay in the back stack after the user leaves
        // it, including after the dialer opens.
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Every close path goes through finish, so each one fades out the same way.
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    @Subscribe(sticky = true)
    public void close(Payload payload) {
        if (payload.getType() == 7) {
            finish();
        }
    }

    @Override
    public void onAdLoaded2(String placementId) {
        // Ignores load callbacks once an ad has been shown, and shows one only if AdManager still
        // reports an ad for the placement.
        if (!adShown) {
            if (AdManager.getInstance().hasAd("YOUR_AD_PLACEMENT_ID")) {
                showAd("YOUR_AD_PLACEMENT_ID");
            }
        }
    }

    @Override
    public void onAdFailed(String placementId) {

    }

    @Override
    public boolean isTimedOut(String placementId) {
        return false;
    }
}
