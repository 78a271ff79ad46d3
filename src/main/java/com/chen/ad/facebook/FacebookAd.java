/*
 * Adapts the Facebook Audience Network SDK to the game's ad interface. initApplication starts the
 * SDK and registers lifecycle callbacks; initGameActivity then stores the activity and creates and
 * loads one interstitial per configured placement plus one rewarded video. Each show method
 * returns false unless its ad is loaded and not invalidated. Listener callbacks post delayed
 * reloads on the main looper after an ad is dismissed or fails, and the rewarded outcome is
 * reported when the video closes. Destroying the stored activity destroys the interstitials and
 * the rewarded ad.
 */
package com.chen.ad.facebook;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.chen.ad.common.GameAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.S2SRewardedVideoAdListener;
import com.facebook.samples.ads.debugsettings.DebugSettings;

public class FacebookAd extends GameAdListener {

    protected final String TAG = FacebookAd.class.getSimpleName();

    /**
     * Set by initGameActivity. It is the context for every ad, and onActivityDestroyed compares
     * against it to decide whether to free the ads.
     */
    Activity mActivity;

    /*
        插屏广告
     */
    InterstitialAd[] mInterstitialAds = null;

    /**
     * While this is null, showBanner returns false and hideBanner does nothing.
     */
    AdView mBannerAdView = null;
    RewardedVideoAd mRewardedVideoAd = null;
    @Override
     public void initApplication(Application application) {

        // Lets onActivityDestroyed free the ads when the game activity goes away.
        application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);

        AudienceNetworkAds.initialize(application);
        DebugSettings.initialize(application);
        // Makes the SDK crash on integration errors in debug mode, so a misconfiguration shows up
        // during development.
        AdSettings.setIntegrationErrorMode(AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CRASH_DEBUG_MODE);
    }

    @Override
    public void initGameActivity(Activity mActivity) {

        // Must be stored before the two init calls, because both build their ads with this
        // activity as context.
        this.mActivity = mActivity;
        initInterstitial();
        initRewardVedio();
    }

    /**
     * Banner广告
     */
    @Override
     protected void initBanner() {

    }

    @Override
     public boolean showBanner() {

        if (mBannerAdView == null){
            return false;
        }

        mBannerAdView.setVisibility(View.VISIBLE);
        return true;
    }

    @Override
     public void hideBanner() {

        if (mBannerAdView == null){
            return;
        }

        mBannerAdView.setVisibility(View.GONE);
    }

    /**
     * 插屏广告
     */
    @Override
    protected void initInterstitial() {

        int nInterstitialCount = FacebookInfo.getInterstitialPlacementIDCount();
        // With no configured placements, mInterstitialAds stays null, so showInterstitial returns
        // false for any index.
        if (nInterstitialCount <= 0){
            return;
        }

        // Slot i holds the ad for placement i. Callers pass the same index to showInterstitial,
        // and the listener keeps it for reloads.
        mInterstitialAds = new InterstitialAd[nInterstitialCount];
        for (int i = 0; i < nInterstitialCount; ++i){

            InterstitialAd interstitialAd = new InterstitialAd(mActivity, FacebookInfo.getInterstitialPlacementID(i));
            // Each listener carries its slot index, so dismiss and error callbacks reload only
            // that ad.
            interstitialAd.setAdListener(new MyFacebookINterstitialListener(i));
            interstitialAd.loadAd();

            mInterstitialAds[i] = interstitialAd;
        }
    }

    /**
     * Schedules a reload of slot nIndex on the main thread after nDelay milliseconds. The null
     * checks run when the task fires, so a missing array or slot just skips the load.
     */
    protected void loadInterstitial(final int nIndex, int nDelay){

        Handler handler = new Handler(Looper.getMainLooper());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                if (mInterstitialAds != null && mInterstitialAds[nIndex] != null){
                    mInterstitialAds[nIndex].loadAd();
                }
            }
        };

        handler.postDelayed(runnable, nDelay);
    }

    @Override
     public boolean showInterstitial(int nIndex) {

        // An index at or past the array length fails; with two placements, showInterstitial(2)
        // returns false.
        if (mInterstitialAds == null || mInterstitialAds.length <= nIndex){
            return false;
        }

        InterstitialAd interstitialAd  = mInterstitialAds[nIndex];
        if (interstitialAd == null || !interstitialAd.isAdLoaded()){
            return false;
        }

        // A loaded ad that has since been invalidated is refused as well.
        if (interstitialAd.isAdInvalidated()){
            return false;
        }

        interstitialAd.show();

        return true;
    }

    /**
     * 激励广告
     */
    boolean mBIsGetReward = false;
    @Override
    protected void initRewardVedio() {

        // The ad and its listener are created once here and reused for every later reload.
        mRewardedVideoAd = new RewardedVideoAd(mActivity, FacebookInfo.getRewardVedionPlacementID());
        mRewardedVideoAd.setAdListener(mRewardedVideoAdListener);
        mRewardedVideoAd.loadAd();
    }

    /**
     * Posts a reload of the single rewarded ad to the main looper after nDelay milliseconds. The
     * listener uses 1000 after a close and 35000 or 180000 after an error.
     */
    protected void loadRewardVedio(int nDelay){

        Handler handler = new Handler(Looper.getMainLooper());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                mRewardedVideoAd.loadAd();
            }
        };

        handler.postDelayed(runnable, nDelay);
    }

    @Override
     public boolean showRewardVedio() {

        if (mRewardedVideoAd == null ||!mRewardedVideoAd.isAdLoaded()){
            return false;
        }

        if (mRewardedVideoAd.isAdInvalidated()){
            return false;
        }

        // Cleared before each show so the close callback reports only this viewing;
        // onRewardedVideoCompleted is what sets it to true.
        mBIsGetReward = false;
        mRewardedVideoAd.show();
        return true;
    }

    // 此回调用来侦防止activity被内溯回收，在activity被销毁时，对广告view进行销毁。
    Application.ActivityLifecycleCallbacks  activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

            // These callbacks fire for every activity in the application; only the stored game
            // activity's destruction frees the ads.
            if (activity != mActivity){
                return;
            }

            if (mInterstitialAds != null) {

                int lens = mInterstitialAds.length;
                InterstitialAd interstitialAd;
                for (int i = 0; i < lens; ++i) {
                    interstitialAd = mInterstitialAds[i];
                    if (interstitialAd != null) {
                        interstitialAd.destroy();
                    }
                }
            }

            if (mRewardedVideoAd != null){
                mRewardedVideoAd.destroy();
            }
        }
    };

    /**
     * Drives the rewarded-ad cycle: completion sets mBIsGetReward, close reports it and schedules
     * a reload, and errors schedule a slower retry.
     */
    S2SRewardedVideoAdListener mRewardedVideoAdListener = new S2SRewardedVideoAdListener() {
        @Override
        public void onRewardedVideoCompleted() {

            Log.d(TAG, "Rewarded Video View Complete");
            mBIsGetReward = true;
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            Log.d(TAG, "Rewarded Video Impression");
        }

        @Override
        public void onRewardedVideoClosed() {
            Log.d(TAG, "Rewarded Video Closed");

            // A close with no completion before it reports false. For example, a user who quits
            // early yields setRewardVedioReturn(false), which GameAdListener passes on to AdsApi.
            setRewardVedioReturn(mBIsGetReward);
            // 重新加载广告
            loadRewardVedio(1000);
        }

        @Override
        public void onError(Ad ad, AdError adError) {

            Log.e(TAG, "Rewarded Video onError: errorCode=" + adError.getErrorCode()+";error="+adError.getErrorMessage());
            // 1002: loading too frequently, wait longer before retrying
            if (adError.getErrorCode() == 1002){
                loadRewardVedio(180000);
            }
            else {
                // Any other error retries after 35 seconds, against 180 seconds for code 1002.
                loadRewardVedio(35000);
            }

        }

        @Override
        public void onAdLoaded(Ad ad) {
            Log.d(TAG, "Rewarded Video View onAdLoaded");
        }

        @Override
        public void onAdClicked(Ad ad) {
            Log.d(TAG, "Rewarded Video View onAdClicked");
        }

        @Override
        public void onRewardServerFailed() {
            Log.d(TAG, "Rewarded Video View onRewardServerFailed");
        }

        @Override
        public void onRewardServerSuccess() {
            Log.d(TAG, "Rewarded Video View onRewardServerSuccess");
        }
    };

    class MyFacebookINterstitialListener implements InterstitialAdListener {

        /**
         * Slot in mInterstitialAds that this listener serves; it is logged and used to reload the
         * matching ad.
         */
        public int mAdIndex = -1;

        public MyFacebookINterstitialListener(int nIndex){
            mAdIndex = nIndex;
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {

            Log.d(TAG, "InterstitialAd onInterstitialDisplayed,mAdIndex="+mAdIndex);
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            Log.d(TAG, "InterstitialAd onInterstitialDismissed,mAdIndex="+mAdIndex);

            // Reloads the same slot 10 seconds after the ad is closed, so showInterstitial on this
            // index can succeed again once loading finishes.
            loadInterstitial(mAdIndex, 10000);
        }

        @Override
        public void onError(Ad ad, AdError adError) {

            Log.d(TAG, "InterstitialAd onError:code="+adError.getErrorCode() +";error="+adError.getErrorMessage()+",mAdIndex="+mAdIndex);

            // 1002: loading too frequently, wait longer before retrying
            if (adError.getErrorCode() == 1002){
                // Same delays as the rewarded ad: 180 seconds here, 35 seconds for any other
                // error.
                loadInterstitial(mAdIndex, 180000);
            }
            else {
                loadInterstitial(mAdIndex, 35000);
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            Log.d(TAG, "InterstitialAd onAdLoaded,mAdIndex="+mAdIndex);
        }

        @Override
        public void onAdClicked(Ad ad) {
            Log.d(TAG, "InterstitialAd onAdClicked,mAdIndex="+mAdIndex);
        }

        @Override
        public void onLoggingImpression(Ad ad) {

            Log.d(TAG, "InterstitialAd onLoggingImpression,mAdIndex="+mAdIndex);
        }
    }
}
