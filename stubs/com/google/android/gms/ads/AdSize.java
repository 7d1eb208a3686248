// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): a banner size that carries nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private AdSize() {
    }

    /**
     * Ignores the context and the width, unlike the SDK, which works out the banner's height from
     * them.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
