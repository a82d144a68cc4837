// Stand-in for the Facebook Audience Network native ad, under the shrunk name the callers use,
// which is not served here. With no fill, no such ad ever exists.
package com.facebook.ads;

import android.view.View;

import java.util.List;

public interface m {
    /** Title. */
    String m();

    /** Body. */
    String n();

    /** Call to action. */
    String o();

    /** Social context. */
    String p();

    /** Unregisters the views registered for clicks. */
    void v();

    /** Registers the ad view and its clickable children. */
    void a(View adView, MediaView mediaView, AdIconView iconView, List<View> clickableViews);
}
