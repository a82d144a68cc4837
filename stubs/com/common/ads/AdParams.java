// Stand-in for the ad library's request parameters, which are not served here: holds the
// context an ad request is made from.
package com.common.ads;

import android.content.Context;

public class AdParams {
    public final Context context;

    private AdParams(Context context) {
        this.context = context;
    }

    public static AdParams from(Context context) {
        return new AdParams(context);
    }
}
