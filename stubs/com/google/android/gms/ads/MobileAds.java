// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): initialising only calls the listener.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Calls back at once, unlike the SDK, which calls back when initialising ends.
        listener.onInitializationComplete(new InitializationStatus());
    }
}
