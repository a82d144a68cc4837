// Stand-in for the myTarget SDK's native ad class, which is not served here: only its image
// helper, which shows an already loaded image in a view.
package com.my.target.nativeads;

import android.widget.ImageView;

import com.my.target.nativeads.banners.NativePromoBanner;

public final class NativeAd {
    private NativeAd() {
    }

    public static void loadImageToView(NativePromoBanner.ImageData image, ImageView view) {
        view.setImageBitmap(image.getBitmap());
    }
}
