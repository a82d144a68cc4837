// Stand-in for the Facebook Audience Network AdChoices view; the ad network is not run here: an
// empty view for the given ad.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {
    public AdChoicesView(Context context, NativeAd ad, boolean expandable) {
        super(context);
    }
}
