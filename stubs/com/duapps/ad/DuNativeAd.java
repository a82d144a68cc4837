// Stand-in for the DU ad SDK's native ad, which is not served here. With no fill, no such ad
// ever exists.
package com.duapps.ad;

public interface DuNativeAd {
    String getTitle();

    String getShortDesc();

    String getCallToAction();

    String getIconUrl();

    String getImageUrl();
}
