package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for Google Play Billing's SkuDetailsParams.
 */
public class SkuDetailsParams {

    List<String> mSkusList;
    String mSkuType;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final SkuDetailsParams mParams = new SkuDetailsParams();

        public Builder setSkusList(List<String> skusList) {
            mParams.mSkusList = skusList;
            return this;
        }

        public Builder setType(String skuType) {
            mParams.mSkuType = skuType;
            return this;
        }

        public SkuDetailsParams build() {
            return mParams;
        }
    }
}
