/*
 * Sets up the game activity, then the ad adapters and the Google Play pay adapter that native code
 * reaches through AdsApi and JniApi.
 */
package com.chen;

import android.os.Bundle;

import com.chen.ad.AdsApi;
import com.chen.pay.JniApi;
import com.chen.pay.common.GoodsBuild;
import com.chen.pay.google.GooglePlayPay;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game activity: loads the shop, then initialises the ads and Google Play pay.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            GoodsBuild.initGoodsInfo(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must run before initGameActivity, because it fills the adapter list that
        // initGameActivity walks.
        AdsApi.initApplication(getApplication());
        AdsApi.initGameActivity(this);

        GooglePlayPay googlePlayPay = new GooglePlayPay();
        googlePlayPay.initAtApplication(getApplication());
        googlePlayPay.initAtGameActivity(this);
        // Until this runs, JniApi holds no adapter and JniApi.pay would meet null.
        JniApi.setPayBase(googlePlayPay);
    }
}
