/*
 * Products, owned purchases and the buy flag sit in static fields shared by every client, so they
 * last across clients and tests until resetStore; nothing reaches Google Play.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Play Billing's BillingClient, with the store it talks to held in memory: the
 * products that whoever plays the store registers with addProduct, and the purchases owned. Answers
 * arrive on the main looper. A purchase flow answers unpaid (USER_CANCELED) unless a test's own
 * buyNextFlow() call made the next flow buy; a flow for a product already owned answers
 * ITEM_ALREADY_OWNED.
 */
public class BillingClient {

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    private static final Map<String, SkuDetails> sProducts = new HashMap<>();
    private static final List<Purchase> sOwned = new ArrayList<>();
    private static boolean sBuyNextFlow = false;

    public static void addProduct(String sku, String skuType, String price) {
        sProducts.put(sku, new SkuDetails(sku, skuType, price));
    }

    /** A purchase the account already owns, not yet consumed or acknowledged. */
    public static void addPurchase(String sku) {
        sOwned.add(new Purchase(sku));
    }

    public static void buyNextFlow() {
        sBuyNextFlow = true;
    }

    public static void resetStore() {
        sProducts.clear();
        sOwned.clear();
        sBuyNextFlow = false;
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener mListener;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener mListener;

        /**
         * Does nothing here; the library's build rejects a builder that never enabled pending
         * purchases.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Accepts a null listener, which the library's build rejects.
         */
        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        // Always reports OK, never a failed connection.
        mHandler.post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> skuDetailsList = new ArrayList<>();
        for (String sku : params.mSkusList) {
            SkuDetails skuDetails = sProducts.get(sku);
            if (skuDetails != null && skuDetails.mSkuType.equals(params.mSkuType)) {
                skuDetailsList.add(skuDetails);
            }
        }
        mHandler.post(() -> listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), skuDetailsList));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> purchases = new ArrayList<>();
        for (Purchase purchase : sOwned) {
            SkuDetails skuDetails = sProducts.get(purchase.getSku());
            if (skuDetails != null && skuDetails.mSkuType.equals(skuType)) {
                purchases.add(purchase);
            }
        }
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK), purchases);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.mSkuDetails.getSku();
        // Whether a flow buys is decided only by buyNextFlow, with no purchase screen; the
        // activity argument is unused.
        int responseCode = sBuyNextFlow ? BillingResponseCode.OK : BillingResponseCode.USER_CANCELED;
        List<Purchase> purchases = null;
        for (Purchase purchase : sOwned) {
            if (purchase.getSku().equals(sku)) {
                responseCode = BillingResponseCode.ITEM_ALREADY_OWNED;
            }
        }
        if (responseCode == BillingResponseCode.OK) {
            Purchase purchase = new Purchase(sku);
            sOwned.add(purchase);
            purchases = Collections.singletonList(purchase);
        }
        sBuyNextFlow = false;
        final BillingResult billingResult = new BillingResult(responseCode);
        final List<Purchase> updated = purchases;
        mHandler.post(() -> mListener.onPurchasesUpdated(billingResult, updated));
        return new BillingResult(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        Purchase purchase = findOwned(params.mPurchaseToken);
        sOwned.remove(purchase);
        mHandler.post(() -> listener.onConsumeResponse(answer(purchase), params.mPurchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        Purchase purchase = findOwned(params.mPurchaseToken);
        if (purchase != null) {
            purchase.mIsAcknowledged = true;
        }
        mHandler.post(() -> listener.onAcknowledgePurchaseResponse(answer(purchase)));
    }

    private static Purchase findOwned(String purchaseToken) {
        for (Purchase purchase : sOwned) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }

    private static BillingResult answer(Purchase purchase) {
        return new BillingResult(purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED);
    }
}
