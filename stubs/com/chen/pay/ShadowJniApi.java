package com.chen.pay;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the game's native (C++) side of JniApi, a Robolectric shadow: it records and prints
 * each call that the game received, here and from ShadowAdsApi.
 */
@Implements(JniApi.class)
public class ShadowJniApi {

    public static final List<String> sReceived = new ArrayList<>();

    public static void receive(String call) {
        System.out.println("game received: " + call);
        sReceived.add(call);
    }

    @Implementation
    protected static void nativePayResult(int goodID, boolean bIsSuccess) {
        receive("nativePayResult(" + goodID + "," + bIsSuccess + ")");
    }

    @Implementation
    protected static void nativeResetAllShopSubs() {
        receive("nativeResetAllShopSubs()");
    }

    @Implementation
    protected static void setGoodInfoSubsResult(boolean bIsSubs) {
        receive("setGoodInfoSubsResult(" + bIsSubs + ")");
    }

    @Implementation
    protected static void setGoodIsSubs(int goodID, long purchaseTime) {
        receive("setGoodIsSubs(" + goodID + "," + purchaseTime + ")");
    }
}
