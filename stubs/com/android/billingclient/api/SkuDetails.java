package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's SkuDetails: a product of the stand-in store.
 */
public class SkuDetails {

    private final String mSku;
    final String mSkuType;
    private final String mPrice;

    SkuDetails(String sku, String skuType, String price) {
        mSku = sku;
        mSkuType = skuType;
        mPrice = price;
    }

    public String getSku() {
        return mSku;
    }

    public String getPrice() {
        return mPrice;
    }
}
