// Stand-in for the ad library's AdManager, which is not served here: there is no ad network,
// so nothing is ever filled, ready or shown, and each request's callback hears that it failed.
package com.ehawk.speedtest.netmaster.adlibary;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.common.ads.AdParams;
import com.common.ads.AdRequestParams;
import com.zalvilor.android.adsdk.ads.HkAdListener;

public final class AdManager {
    private static final String TAG = "AdManager";
    private static final AdManager INSTANCE = new AdManager();

    public interface AdLoadCallback {
        void onAdLoaded2(String placementId);

        void onAdFailed(String placementId);

        boolean isTimedOut(String placementId);
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void requestAd(String placementId, AdRequestParams params, boolean opt1, boolean opt2) {
        Log.d(TAG, "no fill for " + placementId);
    }

    public void requestAdWithCallback(String placementId, AdParams params, boolean opt1, boolean opt2,
                                      AdLoadCallback callback) {
        requestAd(placementId, null, opt1, opt2);
        fetchAdWithCallback(placementId, callback);
    }

    /** The callback hears, on the main thread, that the request for placementId failed. */
    public void fetchAdWithCallback(final String placementId, final AdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdFailed(placementId);
            }
        });
    }

    public boolean hasAd(String placementId) {
        return false;
    }

    /** A result holding no ad. */
    public AdFetchResult fetchAd(String placementId) {
        return new AdFetchResult(null);
    }

    public void loadInterstitial(Context context, String placementId) {
        Log.d(TAG, "no fill for interstitial " + placementId);
    }

    public boolean isInterstitialReady(String placementId) {
        return false;
    }

    public void showInterstitial(String placementId, HkAdListener listener) {
        Log.d(TAG, "no interstitial to show for " + placementId);
    }

    public void clearCaches() {
    }
}
