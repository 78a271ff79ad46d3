/*
 * Base for ad network adapters. It forwards the rewarded-video outcome to
 * AdsApi.showADSRewardVideoComplete and supplies no-op native-ad defaults, so subclasses without
 * native ads report false and only implement banner, interstitial and rewarded setup.
 */
package com.chen.ad.common;

import com.chen.ad.AdsApi;

public abstract class GameAdListener implements AdListenerInterface {

    public void setRewardVedioReturn(boolean bIsGetReward){
        AdsApi.showADSRewardVideoComplete(bIsGetReward);
    }

    @Override
    public void refreshNative() {

    }

    @Override
    public boolean showNative(int nx, int ny, int nWidth, int nHeight) {
        return false;
    }

    @Override
    public void hideNative(boolean nbHideAdImd) {

    }

    @Override
    public boolean isCanShowNative() {
        return false;
    }

    protected abstract void initBanner();
    protected abstract void initInterstitial();
    protected void initNativeAds(){}
    protected abstract void initRewardVedio();

}
