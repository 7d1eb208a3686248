/*
 * Provides the template onCreate shared by the app's activities, plus the in-app billing flow for
 * a single ad-removal product. onCreate runs setContentView, findViews, setupContent and
 * setupListeners in that order, then starts billing when setupBillingOnCreate is true. Billing
 * callbacks store the purchase token and set the ad-removal flag that BaseAdActivity reads. For a
 * new or already-owned purchase they also restart the app from SplashActivity so its screens
 * rebuild. launchPurchaseFlow depends on SKU details fetched after billing setup finishes.
 */
package com.dallato.holyquran.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.dallato.holyquran.SplashActivity;
import com.dallato.holyquran.billing.BillingManager;
import com.dallato.holyquran.constants.PreferenceKeys;
import com.dallato.holyquran.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBillingActivity extends androidx.appcompat.app.AppCompatActivity implements View.OnClickListener {
    private BillingManager billingManager;
    /**
     * Subclasses must set this before this onCreate runs, for example in a field initializer,
     * since it is read only there.
     */
    public boolean setupBillingOnCreate = false;

    /**
     * Starts empty rather than null so launchPurchaseFlow can check its size before any query has
     * returned.
     */
    private List<SkuDetails> skuDetailsList = new ArrayList<>();
    private String purchaseToken = "";

    @Override
    public void onClick(View v) {
    }

    protected abstract int getLayoutResId();

    protected abstract void findViews();

    protected abstract void setupListeners();

    protected abstract void setupContent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutResId());

        // findViews must come before setupContent, which uses the views it finds, and listeners
        // are attached last, once the views exist.
        findViews();

        setupContent();

        setupListeners();

        if(setupBillingOnCreate) {
            initBilling();
        }
    }

    @Override
    protected void onDestroy() {
        if (billingManager != null) billingManager.destroy();
        super.onDestroy();
    }

    /**
     * Compares case-insensitively and returns the matching entry, or an empty string when none
     * matches, which callers test by its length.
     */
    private String findMatchingSku(ArrayList<String> strings, String productId) {
        for (String s : strings) {
            if (s.equalsIgnoreCase(productId)) return s;
        }
        return "";
    }

    public void initBilling() {
        // Read once per initBilling call. It stays true until clearInventory stores false, so
        // past purchases are queried only until one query completes.
        boolean isFirstTimeInstalled = AppUtils.getBooleanSetting("first_time_installed", true);
        billingManager = new BillingManager(this, PreferenceKeys.publicKey, new BillingManager
                .PurchaseListener() {

            @Override
            public void onPurchasesUpdated2(List<Purchase> purchases) {
                // Only the first purchase in the list is examined; any others are ignored.
                if(purchases.size() > 0) {
                    Purchase purchase = purchases.get(0);

                    purchaseToken = purchase.getPurchaseToken();
                    AppUtils.saveStringSetting("pref_purchase_token", purchaseToken);

                    ArrayList<String> strings = purchase.getSkus();
                    String productId = findMatchingSku(strings, PreferenceKeys.AdsSettings.productId);
                    if (productId.length() > 0) {
                        savePurchase();
                        AppUtils.showToast("Ads removed successfully");
                        // Unlike onPurchasesQueried, a fresh purchase restarts the app so
                        // activities rebuild and find the ad-removal flag set.
                        restartApp();
                    }
                }
            }

            @Override
            public void onPurchasesQueried(List<Purchase> purchases) {
                if(purchases.size() > 0) {
                    Purchase purchase = purchases.get(0);

                    purchaseToken = purchase.getPurchaseToken();
                    AppUtils.saveStringSetting("pref_purchase_token", purchaseToken);

                    ArrayList<String> strings = purchase.getSkus();
                    String productId = findMatchingSku(strings, PreferenceKeys.AdsSettings.productId);
                    if (productId.length() > 0) {
                        savePurchase();
                        AppUtils.showToast("Item already purchased & restored successfully.");
                    }
                }
            }

            @Override
            public void onItemAlreadyOwned() {
                savePurchase();
                AppUtils.showToast("Item already purchased & restored successfully.");
                restartApp();
            }

            @Override
            public void onSkuDetailsQueried(List<SkuDetails> skuDetailsList) {
                BaseBillingActivity.this.skuDetailsList = skuDetailsList;
            }

            @Override
            public void onBillingClientSetupFinished() {
                // Past purchases are restored only while the first-install flag is still true,
                // while SKU details are fetched on every setup so a purchase can be launched.
                if (isFirstTimeInstalled) billingManager.queryPurchases();

                List<String> skuList = new ArrayList<>();
                skuList.add(PreferenceKeys.AdsSettings.productId);
                billingManager.querySkuDetails(skuList, new ArrayList<String>());
            }

            @Override
            public void clearInventory() {
                // Storing false makes later initBilling calls skip the purchase query.
                AppUtils.saveBooleanSetting("first_time_installed", false);
            }
        });
    }

    public void launchPurchaseFlow() {
        // Stays empty until onSkuDetailsQueried delivers results, for example before billing setup
        // finishes.
        if (skuDetailsList.size() > 0) {
            SkuDetails skuDetails = skuDetailsList.get(0);
            // Buys the first SKU returned; only the product id is requested in
            // onBillingClientSetupFinished.
            billingManager.purchase(skuDetails);
        } else {
            AppUtils.showToast("No item available to purchase, try reopening the application.");
        }
    }

    private void savePurchase() {
        AppUtils.saveBooleanSetting(PreferenceKeys.AdsSettings.productId, true);
    }

    private void restartApp() {
        Intent mStartActivity = new Intent(BaseBillingActivity.this, SplashActivity.class);
        // NEW_TASK together with CLEAR_TASK finishes every activity in the current task, so the
        // splash screen starts a fresh back stack.
        mStartActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mStartActivity);
    }
}
