package com.android.billingclient.api;

import java.util.List;
import java.util.UUID;

/**
 * Stand-in for Google Play Billing's Purchase: a purchase owned in the stand-in store.
 */
public class Purchase {

    public interface PurchaseState {
        int PURCHASED = 1;
    }

    private final String mSku;
    private final String mPurchaseToken = UUID.randomUUID().toString();
    private final long mPurchaseTime = System.currentTimeMillis();
    boolean mIsAcknowledged = false;

    Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    public long getPurchaseTime() {
        return mPurchaseTime;
    }

    /**
     * Always PURCHASED here; Play Billing can also report pending or unspecified.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return mIsAcknowledged;
    }

    /**
     * Carries only four fields, unlike the store's full purchase JSON.
     */
    public String getOriginalJson() {
        return "{\"productId\":\"" + mSku + "\",\"purchaseToken\":\"" + mPurchaseToken
                + "\",\"purchaseTime\":" + mPurchaseTime + ",\"acknowledged\":" + mIsAcknowledged + "}";
    }

    public static class PurchasesResult {
        private final BillingResult mBillingResult;
        private final List<Purchase> mPurchasesList;

        PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
            mBillingResult = billingResult;
            mPurchasesList = purchasesList;
        }

        public int getResponseCode() {
            return mBillingResult.getResponseCode();
        }

        public List<Purchase> getPurchasesList() {
            return mPurchasesList;
        }
    }
}
