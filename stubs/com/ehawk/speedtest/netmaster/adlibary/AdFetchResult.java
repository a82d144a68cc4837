// Stand-in for the ad library's fetch result, which is not served here: it carries the fetched
// native ad, or null when there is none.
package com.ehawk.speedtest.netmaster.adlibary;

import com.zalvilor.android.adsdk.ads.HKNativeAd;

public class AdFetchResult {
    public final HKNativeAd nativeAd;

    public AdFetchResult(HKNativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}
