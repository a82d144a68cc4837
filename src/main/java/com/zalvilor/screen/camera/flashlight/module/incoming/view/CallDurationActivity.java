/*
 * Shows a screen after an answered call with the call's duration text and the caller's display
 * name, plus an optional ad. onCreate binds the views and starts the ad flow through initBackView
 * and setupWindow, logs a show event, then bindCallInfo reads the shared CallState singleton and
 * resets it. An ad is shown at once if AdManager already holds one for the placement; otherwise
 * one is requested and onAdLoaded2 shows it later, with adShown limiting it to a single display.
 * The screen closes when stopped, when close is tapped, or when a sticky Payload of type 7
 * arrives.
 */
package com.zalvilor.screen.camera.flashlight.module.incoming.view;

import android.os.Bundle;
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

public class CallDurationActivity extends BaseActivity implements AdManager.AdLoadCallback {

    private TextView timeView;
    private FrameLayout adContainer;
    private TextView nameView;
    /**
     * Set once showAd's runnable has run, even if no ad view was produced; onAdLoaded2 checks it
     * so a later load callback does not bind a second ad.
     */
    private boolean adShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_duration);
        initBackView();
        Analytics.logEvent("flash_dialog_answer_show");
        // Must follow initBackView, because bindCallInfo writes into timeView and nameView, which
        // stay null until they are looked up there.
        bindCallInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initBackView() {
        adContainer = (FrameLayout) findViewById(R.id.ad_container);
        timeView = (TextView) findViewById(R.id.incoming_time);
        nameView = (TextView) findViewById(R.id.incoming_name);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setupWindow();
    }

    private void setupWindow() {
        // The ad path runs only when the remote-config ring-ad flag is on; otherwise adContainer
        // keeps whatever visibility the layout gives it.
        if (RemoteConfigHelper.Companion.isEnabled(RemoteConfigHelper.ThresholdKeys.INSTANCE.getRingAdKey())) {
            if (AdManager.getInstance().hasAd("YOUR_AD_PLACEMENT_ID")) {
                showAd("YOUR_AD_PLACEMENT_ID");
            } else {
                // The request starts loading, and the callback registration that follows makes
                // AdManager call onAdLoaded2 or onAdFailed on this activity for the placement.
                AdManager.getInstance().requestAd("YOUR_AD_PLACEMENT_ID", AdRequestParams.create(this), true, true);
                AdManager.getInstance().fetchAdWithCallback("YOUR_AD_PLACEMENT_ID", this);
            }
        }
    }

    private void showAd(final String targetId) {
        // Skipped once the activity is finishing, so a late load does not fill a closing screen;
        // runOnUiThread keeps the view work on the main thread whichever thread calls showAd.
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
                    // When bindAd returns null the container is left untouched, yet adShown still
                    // becomes true, so onAdLoaded2 will not try again.
                    if (adView != null) {
                        adContainer.removeAllViews();
                        adContainer.setVisibility(View.VISIBLE);
                        adContainer.addView(adView);
                    }
                    adShown = true;
                    // Preload the next ad
                    AdManager.getInstance().requestAd("YOUR_AD_PLACEMENT_ID", AdRequestParams.create(CallDurationActivity.this), true, true);

                }
            });
        }
    }


    private void bindCallInfo() {
        timeView.setText(CallState.getInstance().getDurationText());
        String name = ContactQuery.lookupDisplayName(this,
                CallState.getInstance().getPhoneNumber());
        nameView.setText(name);
        // Reset happens only after both the duration and the number have been read, so anything
        // reading CallState afterwards sees cleared state.
        CallState.getInstance().resetInstance();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Finishing in onStop means that leaving this screen by any route removes it instead of
        // keeping it in the back stack.
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Every close path goes through finish, so each one gets the same fade transition.
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    /**
     * With sticky delivery, a type-7 Payload posted before this subscriber was registered still
     * reaches it and closes the screen.
     */
    @Subscribe(sticky = true)
    public void close(Payload payload) {
        if (payload.getType() == 7) {
            finish();
        }
    }

    @Override
    public void onAdLoaded2(String placementId) {
        // Ignores loads after an ad has been shown, and shows one only if AdManager still reports
        // an ad for the placement.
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
