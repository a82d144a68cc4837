// Stand-in for the Facebook Audience Network native ad; the ad network is not run here. With no
// fill, no such ad ever exists.
package com.facebook.ads;

import android.view.View;

import java.util.List;

public interface NativeAd {
    String getAdHeadline();

    String getAdBodyText();

    String getAdCallToAction();

    String getAdSocialContext();

    /** Unregisters the views registered for clicks. */
    void unregisterView();

    /** Registers the ad view and its clickable children. */
    void registerViewForInteraction(View adView, MediaView mediaView, AdIconView iconView, List<View> clickableViews);
}
