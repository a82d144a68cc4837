// Stand-in for the Facebook Audience Network AdChoices view, under the shrunk name the callers
// use, which is not served here: an empty view for the given ad.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class b_2 extends View {
    public b_2(Context context, m ad, boolean expandable) {
        super(context);
    }
}
