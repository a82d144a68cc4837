// Stand-in for the myTarget SDK's native promo banner, which is not served here. With no fill,
// no such banner ever exists.
package com.my.target.nativeads.banners;

import android.graphics.Bitmap;

public interface NativePromoBanner {
    String getTitle();

    String getDescription();

    String getCtaText();

    ImageData getIcon();

    ImageData getImage();

    interface ImageData {
        Bitmap getBitmap();
    }
}
