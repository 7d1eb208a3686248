package com.dallato.holyquran.base;

import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.b0.a_2;
import com.google.android.gms.ads.f;
import com.google.android.gms.ads.g;
import com.google.android.gms.ads.i;
import com.google.android.gms.ads.l;
import com.google.android.gms.ads.o;
import com.dallato.holyquran.R;
import com.dallato.holyquran.constants.PreferenceKeys;
import com.dallato.holyquran.utils.AppUtils;
import com.dallato.holyquran.utils.NetworkUtils;

/**
 * Adds a banner and an optional interstitial ad. The banner loads only when the remove-ads flag is
 * unset and the device is online; otherwise the container is hidden.
 */
public abstract class BaseAdActivity extends BaseBillingActivity {
    public static String bannerAdUnitId = "YOUR_BANNER_AD_UNIT_ID";
    public static String interstitialAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";


    private final String TAG = "AdsLoadActivity";
    private LinearLayout adContainer;
    private i adView;
    protected a_2 interstitialAd;

    public boolean shouldLoadInterstitial = false;

    /**
     * Converts the screen width to density-independent units for the ad size. For example, 1080 px
     * at density 3.0 gives 360.
     */
    private g createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);
        return g.a(BaseAdActivity.this, adWidth);
    }

    public void loadBannerAd() {
        // Initialize the Mobile Ads SDK.
        o.a(BaseAdActivity.this, initializationStatus -> {});

        adView = new i(BaseAdActivity.this);
        adView.setAdUnitId(bannerAdUnitId);

        // Clearing the container first means repeated calls leave a single banner in it.
        adContainer.removeAllViews();
        adContainer.addView(adView);
        g adSize = createAdSize();
        adView.setAdSize(adSize);

        f adRequest = new f.a_2().c();
        adView.b(adRequest);

        /* Load Interstitial Ad */
        if (shouldLoadInterstitial) {
            loadInterstitialAd();
        }
    }

    /**
     * On a load failure the reference is set to null, so callers must check it before showing.
     */
    public void loadInterstitialAd() {
        f adRequest = new f.a_2().c();
        a_2.a(
                this,
                interstitialAdUnitId,
                adRequest,
                new com.google.android.gms.ads.b0.b_2() {
                    @Override
                    public void a(com.google.android.gms.ads.m loadAdError) {
                        Log.i(TAG, loadAdError.c());
                        interstitialAd = null;
                    }

                    @Override
                    public void b(a_2 interstitialAd) {
                        BaseAdActivity.this.interstitialAd = interstitialAd;
                        Log.i(TAG, "onAdLoaded");

                        // Callbacks are attached to each newly loaded ad. Both dismissal and
                        // failure to show end in onInterstitialClosed.
                        BaseAdActivity.this.interstitialAd
                                .b(new l() {
                                    @Override
                                    public void a() {
                                        // Called when fullscreen content is dismissed.
                                        Log.d(TAG, "The ad was dismissed.");
                                        onInterstitialClosed();
                                    }

                                    @Override
                                    public void b(com.google.android.gms.ads.a_2 adError) {
                                        // Called when fullscreen content failed to show.
                                        Log.d(TAG, "The ad failed to show.");
                                        onInterstitialClosed();
                                    }

                                    @Override
                                    public void d() {
                                        // Called when fullscreen content is shown.
                                        // Make sure to set your reference to null so you don't
                                        // show it a second time.
                                        BaseAdActivity.this.interstitialAd = null;
                                        Log.d(TAG, "The ad was shown.");
                                    }
                                });
                    }
                });
    }

    /**
     * Hook for subclasses, run after an interstitial is dismissed or fails to show.
     */
    public void onInterstitialClosed() {
    }

    @Override
    public void onDestroy() {
        // adView stays null when no banner was loaded, hence the checks in these lifecycle
        // methods.
        if (adView != null) adView.a();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) adView.c();
        super.onPause();
    }

    @Override
    public void onResume() {
        if (adView != null) adView.d();
        super.onResume();
    }

    @Override
    protected void findViews() {
        // Null when the layout has no llAdView; setupContent then skips ads entirely.
        adContainer = (LinearLayout) findViewById(R.id.llAdView);
    }

    @Override
    protected void setupContent() {
        if (adContainer != null) {
            // The product id is also the preference key of the saved purchase flag, default false.
            if (!AppUtils.getBooleanSetting(PreferenceKeys.AdsSettings.productId, false)
                    && NetworkUtils.isOnline(this))
                loadBannerAd();
            else
                adContainer.setVisibility(View.GONE);
        }
    }
}
