package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's BillingResult.
 */
public class BillingResult {

    private final int mResponseCode;

    BillingResult(int responseCode) {
        mResponseCode = responseCode;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    /**
     * Fixed here, unlike Play Billing's per-result message.
     */
    public String getDebugMessage() {
        return "";
    }
}
