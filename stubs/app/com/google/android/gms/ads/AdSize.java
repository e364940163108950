/* Part of the stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: no ad is ever served. */
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {

    private AdSize() {
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Ignores the width; the SDK computes a real size from it.
        return new AdSize();
    }
}
