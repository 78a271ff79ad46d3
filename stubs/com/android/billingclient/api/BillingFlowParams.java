package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's BillingFlowParams.
 */
public class BillingFlowParams {

    SkuDetails mSkuDetails;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams mParams = new BillingFlowParams();

        /**
         * Drops oldSku, unlike Play Billing, which uses it to replace a subscription.
         */
        public Builder setOldSku(String oldSku) {
            return this;
        }

        public Builder setSkuDetails(SkuDetails skuDetails) {
            mParams.mSkuDetails = skuDetails;
            return this;
        }

        public BillingFlowParams build() {
            return mParams;
        }
    }
}
