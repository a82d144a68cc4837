// Stand-in for the Facebook Audience Network media view; the ad network is not run here: a plain
// FrameLayout; destroy() drops whatever it holds.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void destroy() {
        removeAllViews();
    }
}
