// Stand-in for the Google Mobile Ads SDK's native ad type, under the shrunk name the callers
// use, which is not served here. With no fill, no such ad ever exists.
package com.google.android.gms.ads.formats;

import android.net.Uri;

public interface g {
    /** Headline. */
    CharSequence a();

    /** Body. */
    CharSequence c();

    /** Icon image. */
    Image d();

    /** Call to action. */
    CharSequence e();

    interface Image {
        Uri getUri();
    }
}
