/*
 * Declares the contract a game uses to drive one ad network: application and activity setup,
 * banner, indexed interstitial, rewarded video and native ads. It also has a callback that reports
 * whether a rewarded video earned its reward.
 */
package com.chen.ad.common;

import android.app.Activity;
import android.app.Application;

public interface AdListenerInterface {

    int AD_STYPE_BANNER = 1;
    int AD_STYPE_INTERSTITIAL = 3;
    int AD_STYPE_REWARDED = 5;
    int AD_STYPE_NATIVE = 6;

    void initApplication(Application application);
    void initGameActivity(Activity mActivity);

    boolean isCanShowNative();

    /**
     * Banner广告
     */
    boolean showBanner();
    void hideBanner();

    /**
     *插屏广告
     */
    boolean showInterstitial(int nAdspaceID);

    /**
     *激励广告
     */
    boolean showRewardVedio();


    /**
     * 原生广告
     */
    boolean showNative(int nx, int ny, int nWidth, int nHeight);
    void hideNative(boolean nbHideAdImd);

    /**
     * 留与Java回调
     */
    void setRewardVedioReturn(boolean bIsGetReward);

    void refreshNative();
}
