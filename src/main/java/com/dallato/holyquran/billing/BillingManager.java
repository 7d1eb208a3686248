/*
 * Wraps a Play Billing client for one Activity. The constructor builds the client with this object
 * as the purchase-update listener and starts a connection; a successful setup calls the
 * PurchaseListener's onBillingClientSetupFinished. Buying, querying owned purchases and querying
 * product details all go through executeWhenReady, which runs the work at once when the last setup
 * reported OK and reconnects first otherwise. Results arrive later on client callbacks, which
 * filter them by response code and pass them to the PurchaseListener. Flow purchases are
 * signature-checked against the supplied key, acknowledged if needed, and added to a list that the
 * listener receives.
 */
package com.dallato.holyquran.billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles all the interactions with Play Store (via Billing library), maintains connection to
 * it through BillingClient and caches temporary states/data if needed
 */
public class BillingManager implements PurchasesUpdatedListener {

    /**
     * Receives every result this class forwards; each initialize call replaces it.
     */
    private PurchaseListener listener;
    private final Activity activity;
    private final String publicKey;
    /**
     * Verified purchases from every successful update are appended here and nothing in this class
     * removes them, so each onPurchasesUpdated2 call gets the whole running list, not just the
     * latest batch.
     */
    private final List<Purchase> purchases = new ArrayList<>();
    /**
     * Holds the last setup response code. It is -1 before setup finishes and after a disconnect,
     * and isReady compares it with OK.
     */
    private int responseCode = -1;

    private BillingClient billingClient;

    public BillingManager(Activity activity, String base64Key, PurchaseListener listener) {
        Log.d("BillingManager", "Creating Billing client.");
        this.activity = activity;
        this.publicKey = base64Key;
        // setListener(this) routes the outcome of every launched billing flow to
        // onPurchasesUpdated in this class.
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        initialize(listener);
    }

    /**
     * Replaces the listener and starts a new connection whose success calls
     * onBillingClientSetupFinished on that listener.
     */
    void initialize(final PurchaseListener listener) {
        this.listener = listener;
        Log.d("BillingManager", "Starting setup.");
        // The method reference binds to the listener object held now, so a later listener swap
        // does not redirect this pending setup callback.
        startConnection(this.listener::onBillingClientSetupFinished);
    }

    /**
     * Each call starts a fresh connection attempt. executeOnSuccess runs only if setup reports OK,
     * so work queued by executeWhenReady is dropped when setup fails.
     */
    private void startConnection(final Runnable executeOnSuccess) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                responseCode = billingResult.getResponseCode();
                Log.d("BillingManager", "Setup finished. Response code: " + responseCode);

                if (responseCode == BillingResponseCode.OK && executeOnSuccess != null) {
                    executeOnSuccess.run();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Resetting the code makes isReady false, so the next executeWhenReady call
                // reconnects before running its work.
                responseCode = -1;
            }
        });
    }

    /**
     * Destroy the billing client.
     */
    public void destroy() {
        // Ends the connection only when the client reports ready. Once the field is nulled, no
        // other method of this manager may be called, because they all reach the client through
        // it.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    /**
     * Checks the subscriptions feature on the live client each time. Any code other than OK counts
     * as unsupported and is logged.
     */
    private boolean areSubscriptionsSupported2() {
        int responseCode = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode();
        if (responseCode != BillingResponseCode.OK) {
            Log.w("BillingManager", "areSubscriptionsSupported() got an error response: " + responseCode);
        }
        return responseCode == BillingResponseCode.OK;
    }

    /**
     * isReady reflects only the cached response code, not the client's own state. When it is
     * false, the runnable is handed to a new connection attempt and runs from that attempt's setup
     * callback instead.
     */
    private void executeWhenReady(Runnable runnable) {
        if (isReady()) {
            runnable.run();
        } else {
            startConnection(runnable);
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingResponseCode.OK) {
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    if (SignatureVerifier.verifyPurchase(publicKey, purchase.getOriginalJson(), purchase.getSignature())) {
                        // Purchases whose state is not PURCHASED are not acknowledged, but they
                        // are still added to the list below.
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams
                                    .newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                            billingClient.acknowledgePurchase(acknowledgePurchaseParams, responseCode1 ->
                                    Log.i("BillingManager", "acknowledgePurchase() returns resultCode: " + responseCode1.getResponseCode()));
                        }
                        Log.d("BillingManager", "Got a verified purchase: " + purchase.getOriginalJson());
                        BillingManager.this.purchases.add(purchase);
                    } else {
                        Log.i("BillingManager", "Got a purchase: " + purchase + "; but signature is bad. Skipping...");
                        // The first bad signature ends the whole callback. Purchases already added
                        // in this loop stay in the list, later ones are skipped, and the listener
                        // is not notified for this batch.
                        return;
                    }
                }
            }
            listener.onPurchasesUpdated2(BillingManager.this.purchases);
        } else if (responseCode == BillingResponseCode.USER_CANCELED) {
            Log.i("BillingManager", "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
        } else if (responseCode == BillingResponseCode.ITEM_ALREADY_OWNED) {
            Log.i("BillingManager", "Item already owned with resultCode: " + responseCode);
            // Among the non-OK codes, only ITEM_ALREADY_OWNED reaches the listener; cancellation
            // and other codes are just logged.
            BillingManager.this.listener.onItemAlreadyOwned();
        } else {
            Log.w("BillingManager", "onPurchasesUpdated() got unknown resultCode: " + responseCode);
        }
    }

    private boolean isReady() {
        // Checks if billing is set up successfully.
        return responseCode == BillingResponseCode.OK;
    }

    /**
     * Launch the billing flow.
     *
     * @param skuDetails {@link SkuDetails} object associated with the purchase.
     */
    public void purchase(final SkuDetails skuDetails) {
        // The flow starts from the activity given to the constructor, and its outcome arrives
        // later in onPurchasesUpdated.
        executeWhenReady(() -> launchBillingFlow(skuDetails));
    }

    private void launchBillingFlow(SkuDetails skuDetails) {
        BillingFlowParams.Builder purchaseParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails);
        BillingFlowParams flowParams = purchaseParams.build();
        billingClient.launchBillingFlow(activity, flowParams);
    }

    public void queryPurchases() {
        executeWhenReady(this::queryPurchasesAsync);
    }

    /**
     * Sends the in-app query and, when supported, the subscription query back to back without
     * waiting, and nothing here orders their callbacks.
     */
    private void queryPurchasesAsync() {
        // Query for purchases.

        // Query the inapp purchases.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP,
                (billingResult, purchaseList) -> onInappQueryResult(billingResult, purchaseList));

        // Subscriptions.
        if (areSubscriptionsSupported2()) {
            // Query the sub purchases.
            billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS,
                    (billingResult, purchaseList) -> onSubsQueryResult(billingResult, purchaseList));
        } else {
            Log.i("BillingManager", "Skipped subscription purchases query since they are not supported");
        }
    }

    private void onInappQueryResult(BillingResult billingResult, List<Purchase> purchaseList) {
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingResponseCode.OK) {
            Log.d("BillingManager", "Query inventory was successful.");
            // clearInventory runs before the new list is passed on, even when the list is empty,
            // so an empty in-app result still clears the listener's inventory; onPurchasesQueried
            // is skipped for an empty list.
            listener.clearInventory();
            if (purchaseList.size() > 0)
                listener.onPurchasesQueried(purchaseList);
        }
    }

    private void onSubsQueryResult(BillingResult billingResult, List<Purchase> purchaseList) {
        // Unlike the in-app handler, this checks no response code and never calls clearInventory,
        // so a subscription result never clears the listener's inventory by itself.
        if (purchaseList.size() > 0)
            listener.onPurchasesQueried(purchaseList);
    }

    public void querySkuDetails(List<String> inAppSkus, List<String> subscriptionSkus) {
        // Each non-empty list is queried separately, so onSkuDetailsQueried may be called twice,
        // once per type, in no fixed order. An empty list sends no query for its type.
        if (inAppSkus.size() > 0)
            querySkuDetailsWhenReady(BillingClient.SkuType.INAPP, inAppSkus,
                    (billingResult, skuDetailsList) -> onInappSkuDetailsResult(billingResult, skuDetailsList));

        if (subscriptionSkus.size() > 0)
            querySkuDetailsWhenReady(BillingClient.SkuType.SUBS, subscriptionSkus,
                    (billingResult, skuDetailsList) -> onSubsSkuDetailsResult(billingResult, skuDetailsList));
    }

    /**
     * The listener parameter here is the per-type result callback and shadows the PurchaseListener
     * field.
     */
    private void querySkuDetailsWhenReady(String skuType, List<String> skuList, SkuDetailsResponseListener listener) {
        executeWhenReady(() -> sendSkuDetailsQuery(skuList, skuType, listener));
    }

    private void sendSkuDetailsQuery(List<String> skuList, String skuType, SkuDetailsResponseListener listener) {
        SkuDetailsParams.Builder params = SkuDetailsParams
                .newBuilder()
                .setSkusList(skuList)
                .setType(skuType);
        billingClient.querySkuDetailsAsync(params.build(), listener);
    }

    /**
     * Forwards in-app details only on OK with a non-null list; a failed query produces no listener
     * call.
     */
    private void onInappSkuDetailsResult(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        // Process the result.
        if (billingResult.getResponseCode() == BillingResponseCode.OK && skuDetailsList != null) {
            listener.onSkuDetailsQueried(skuDetailsList);
        }
    }

    /**
     * Follows the same rule as the in-app handler. Both feed the same listener method, so the
     * callback alone does not tell the product types apart.
     */
    private void onSubsSkuDetailsResult(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        // Process the result.
        if (billingResult.getResponseCode() == BillingResponseCode.OK && skuDetailsList != null) {
            listener.onSkuDetailsQueried(skuDetailsList);
        }
    }

    /**
     * onPurchasesUpdated2 carries purchases from launched flows, while onPurchasesQueried carries
     * owned-purchase query results. clearInventory precedes each successful in-app query result.
     */
    public interface PurchaseListener {
        void onBillingClientSetupFinished();

        void onSkuDetailsQueried(List<SkuDetails> skuDetailsList);

        void onPurchasesUpdated2(List<Purchase> purchases);

        void onPurchasesQueried(List<Purchase> purchases);

        void clearInventory();

        void onItemAlreadyOwned();
    }
}
