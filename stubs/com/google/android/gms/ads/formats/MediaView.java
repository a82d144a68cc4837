// Stand-in for the Google Mobile Ads SDK's media view; the ad network is not run here: a plain
// FrameLayout that would hold an ad's main image or video.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
