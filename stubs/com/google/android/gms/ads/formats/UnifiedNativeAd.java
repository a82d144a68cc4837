// Stand-in for the Google Mobile Ads SDK's native ad type; the ad network is not run here. With
// no fill, no such ad ever exists.
package com.google.android.gms.ads.formats;

import android.net.Uri;

public interface UnifiedNativeAd {
    CharSequence getHeadline();

    CharSequence getBody();

    Image getIcon();

    CharSequence getCallToAction();

    interface Image {
        Uri getUri();
    }
}
