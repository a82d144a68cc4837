// Stand-in for the ad library's request parameters, which are not served here: holds the
// context an ad request is made from.
package com.common.ads;

import android.content.Context;

public class AdRequestParams {
    public final Context context;

    private AdRequestParams(Context context) {
        this.context = context;
    }

    public static AdRequestParams create(Context context) {
        return new AdRequestParams(context);
    }
}
