// Stand-in for the ad SDK's native ad wrapper, which is not served here: wraps one network's ad
// object and remembers the view registered for clicks.
package com.zalvilor.android.adsdk.ads;

import android.view.View;

public class HKNativeAd {
    private final Object ad;
    private View registeredView;

    public HKNativeAd(Object ad) {
        this.ad = ad;
    }

    public Object getAd() {
        return ad;
    }

    public void registerViewForInteraction(View view) {
        registeredView = view;
    }

    public void unregisterView() {
        registeredView = null;
    }
}
