/*
 * BillingManager's checks on purchase results are tested, along with the DashboardActivity
 * listener that acts on accepted purchases. The first test creates its own RSA key pair and signs
 * purchase JSON with SHA1withRSA. It passes results through onPurchasesUpdated to a recording
 * listener that logs each callback as a string, so the order and content of callbacks can be
 * compared. The second test reaches the manager and listener inside a real DashboardActivity by
 * reflection on the private fields billingManager and listener, so those field names must keep
 * matching.
 */
package com.dallato.holyquran.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.dallato.holyquran.DashboardActivity;
import com.dallato.holyquran.SplashActivity;
import com.dallato.holyquran.base.BaseBillingActivity;
import com.dallato.holyquran.constants.PreferenceKeys;
import com.dallato.holyquran.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

    /**
     * Holds one entry per listener callback, in call order, and is cleared only where a test does
     * so itself.
     */
    private final List<String> calls = new ArrayList<>();

    private final BillingManager.PurchaseListener recorder = new BillingManager.PurchaseListener() {
        @Override
        public void onBillingClientSetupFinished() {
            calls.add("setup");
        }

        @Override
        public void onSkuDetailsQueried(List<SkuDetails> skuDetailsList) {
            calls.add("details");
        }

        @Override
        public void onPurchasesUpdated2(List<Purchase> purchases) {
            // Records the purchase count and the first purchase's SKU list. get(0) assumes the
            // list is never empty when this is called.
            calls.add("updated " + purchases.size() + " " + purchases.get(0).getSkus());
        }

        @Override
        public void onPurchasesQueried(List<Purchase> purchases) {
            calls.add("queried");
        }

        @Override
        public void clearInventory() {
            calls.add("clear");
        }

        @Override
        public void onItemAlreadyOwned() {
            calls.add("owned");
        }
    };

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    /**
     * Builds purchase JSON with the given product id and a purchase token derived from it, so a
     * saved token shows which purchase was handled.
     */
    private static String json(String sku) {
        return "{\"orderId\":\"GPA.1\",\"productId\":\"" + sku
                + "\",\"purchaseState\":0,\"purchaseToken\":\"token-" + sku + "\",\"acknowledged\":true}";
    }

    /**
     * Signs the UTF-8 bytes of data with the private key and returns the signature in Base64, the
     * form Purchase takes next to its JSON.
     */
    private static String sign(KeyPair keys, String data) throws Exception {
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(signer.sign());
    }

    @Test
    public void keepsOnlyPurchasesWithAValidSignature() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A 1024-bit key keeps generation quick. getEncoded gives the X.509 form of the public
        // key, which is passed to the manager in Base64.
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        String publicKey = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String data = json("remove_ads");
        Purchase signed = new Purchase(data, sign(keys, data));

        BillingManager manager = new BillingManager(activity, publicKey, recorder);
        // A cancelled result produces no callback, even for a correctly signed purchase.
        manager.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), Collections.singletonList(signed));
        assertEquals(Collections.emptyList(), calls);
        // A signature over different JSON, and a string that is not a signature, each cause the
        // purchase to be dropped with no callback.
        manager.onPurchasesUpdated(result(BillingResponseCode.OK),
                Collections.singletonList(new Purchase(data, sign(keys, json("other")))));
        manager.onPurchasesUpdated(result(BillingResponseCode.OK),
                Collections.singletonList(new Purchase(data, "not a signature")));
        assertEquals(Collections.emptyList(), calls);
        // Only the matching signature reaches onPurchasesUpdated2, with one purchase whose SKU
        // list is [remove_ads].
        manager.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(signed));
        assertEquals(Collections.singletonList("updated 1 [remove_ads]"), calls);
        // ITEM_ALREADY_OWNED leads to onItemAlreadyOwned even when the purchase list is null.
        manager.onPurchasesUpdated(result(BillingResponseCode.ITEM_ALREADY_OWNED), null);
        assertEquals("owned", calls.get(1));

        calls.clear();
        // The purchase was signed with this test's own key, so a manager built with
        // PreferenceKeys.publicKey rejects it.
        new BillingManager(activity, PreferenceKeys.publicKey, recorder)
                .onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(signed));
        assertEquals(Collections.emptyList(), calls);
    }

    @Test
    public void dashboardSavesTheFlagOnlyForTheRemoveAdsProduct() throws Exception {
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // Reflection pulls the manager out of BaseBillingActivity, then pulls out the listener the
        // dashboard registered with it.
        Field managerField = BaseBillingActivity.class.getDeclaredField("billingManager");
        managerField.setAccessible(true);
        BillingManager manager = (BillingManager) managerField.get(activity);
        Field listenerField = BillingManager.class.getDeclaredField("listener");
        listenerField.setAccessible(true);
        BillingManager.PurchaseListener listener = (BillingManager.PurchaseListener) listenerField.get(manager);
        // This signature does not verify against the manager's key, so the dashboard never sees
        // the purchase and the flag stays unset.
        manager.onPurchasesUpdated(result(BillingResponseCode.OK),
                Collections.singletonList(new Purchase(json("remove_ads"), "c2lnbmF0dXJl")));
        assertFalse(AppUtils.getBooleanSetting(PreferenceKeys.AdsSettings.productId, false));

        // Calling the listener directly skips the signature check. Any product has its token saved
        // under "pref_purchase_token", but only remove_ads sets the flag stored under
        // PreferenceKeys.AdsSettings.productId, and no activity is started for other products.
        listener.onPurchasesUpdated2(Collections.singletonList(new Purchase(json("other"), "")));
        assertEquals("token-other", AppUtils.getStringSetting("pref_purchase_token", ""));
        assertFalse(AppUtils.getBooleanSetting(PreferenceKeys.AdsSettings.productId, false));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        listener.onPurchasesUpdated2(Collections.singletonList(new Purchase(json("remove_ads"), "")));
        assertTrue(AppUtils.getBooleanSetting(PreferenceKeys.AdsSettings.productId, false));
        assertEquals("Ads removed successfully", ShadowToast.getTextOfLatestToast());
        // For remove_ads the dashboard restarts the app at SplashActivity in a new task that
        // clears the old one.
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
    }
}
