package com.chen.ad;

import com.chen.pay.ShadowJniApi;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the game's native (C++) side of AdsApi, a Robolectric shadow: records the reward
 * result with what ShadowJniApi records.
 */
@Implements(AdsApi.class)
public class ShadowAdsApi {

    @Implementation
    protected static void showADSRewardVideoComplete(boolean bIsGetReward) {
        ShadowJniApi.receive("showADSRewardVideoComplete(" + bIsGetReward + ")");
    }
}
