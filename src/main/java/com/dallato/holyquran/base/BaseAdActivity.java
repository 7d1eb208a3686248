/*
 * Adds Google Mobile Ads to the activity hierarchy by showing an adaptive banner in the layout's
 * llAdView container and optionally preloading one interstitial. During onCreate, findViews
 * captures the container and setupContent decides whether ads run at all. It loads the banner only
 * when no ad-removal purchase is stored and a network is available, and otherwise hides the
 * container. loadBannerAd can chain into loadInterstitialAd, whose callbacks keep interstitialAd
 * pointing at a ready, unshown ad or at null. The lifecycle overrides forward pause, resume and
 * destroy to the banner view.
 */
package com.dallato.holyquran.base;

import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.dallato.holyquran.R;
import com.dallato.holyquran.constants.PreferenceKeys;
import com.dallato.holyquran.utils.AppUtils;
import com.dallato.holyquran.utils.NetworkUtils;

public abstract class BaseAdActivity extends BaseBillingActivity {
    public static String bannerAdUnitId = "YOUR_BANNER_AD_UNIT_ID";
    public static String interstitialAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";


    private final String TAG = "AdsLoadActivity";
    private LinearLayout adContainer;
    private AdView adView;
    protected InterstitialAd interstitialAd;

    /**
     * Read only inside loadBannerAd, so the interstitial is requested only on the same path as the
     * banner; it must be set before setupContent runs.
     */
    public boolean shouldLoadInterstitial = false;

    /**
     * Converts the screen width from pixels to density-independent units, which the adaptive
     * banner API expects; for example 1080 px at density 2.625 gives 411.43, truncated to 411 by
     * the int cast.
     */
    private AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(BaseAdActivity.this, adWidth);
    }

    public void loadBannerAd() {
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(BaseAdActivity.this, initializationStatus -> {});

        adView = new AdView(BaseAdActivity.this);
        adView.setAdUnitId(bannerAdUnitId);

        // Clearing the container first keeps a repeated call from stacking a second banner beside
        // the first.
        adContainer.removeAllViews();
        adContainer.addView(adView);
        // The size is set on the view before loadAd, as an AdView requires.
        AdSize adSize = createAdSize();
        adView.setAdSize(adSize);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        /* Load Interstitial Ad */
        if (shouldLoadInterstitial) {
            loadInterstitialAd();
        }
    }

    /**
     * Loads asynchronously; until onAdLoaded fires, interstitialAd keeps whatever it held before,
     * so a subclass should check it for null before showing it.
     */
    public void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(
                this,
                interstitialAdUnitId,
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i(TAG, loadAdError.getMessage());
                        // Clears the field so a failed load never leaves an older ad in place.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        BaseAdActivity.this.interstitialAd = interstitialAd;
                        Log.i(TAG, "onAdLoaded");

                        // Both the dismissed and failed-to-show callbacks end in
                        // onInterstitialClosed, so a subclass waiting on the ad continues either
                        // way.
                        BaseAdActivity.this.interstitialAd
                                .setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when fullscreen content is dismissed.
                                        Log.d(TAG, "The ad was dismissed.");
                                        onInterstitialClosed();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when fullscreen content failed to show.
                                        Log.d(TAG, "The ad failed to show.");
                                        onInterstitialClosed();
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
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
     * Empty hook for subclasses, called after an interstitial is dismissed or fails to show.
     */
    public void onInterstitialClosed() {
    }

    @Override
    public void onDestroy() {
        // Each lifecycle override checks for null because adView exists only once loadBannerAd has
        // run.
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        if (adView != null) adView.resume();
        super.onResume();
    }

    @Override
    protected void findViews() {
        adContainer = findViewById(R.id.llAdView);
    }

    /**
     * The billing code stores the ad-removal flag as a boolean under the product id key.
     * adContainer is null in layouts without llAdView, and then nothing happens.
     */
    @Override
    protected void setupContent() {
        if (adContainer != null) {
            if (!AppUtils.getBooleanSetting(PreferenceKeys.AdsSettings.productId, false)
                    && NetworkUtils.isNetworkAvailable(this))
                loadBannerAd();
            else
                adContainer.setVisibility(View.GONE);
        }
    }
}
