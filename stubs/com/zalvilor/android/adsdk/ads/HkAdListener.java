// Stand-in for the ad SDK's listener base class, which is not served here: callers override
// the events they care about.
package com.zalvilor.android.adsdk.ads;

public class HkAdListener {
    public void onAdClicked() {
    }
}
