/*
 * Connects the Vungle SDK to the shared GameAdListener contract, supporting only rewarded video.
 * initApplication starts the SDK and, once it succeeds, loads the placement. showRewardVedio plays
 * the ad when one is cached, and each end or error of playback loads the next one, so each show
 * leads to the next load. Banner and interstitial calls return false or do nothing.
 */
package com.chen.ad.vungle;

import android.app.Activity;
import android.app.Application;

import com.chen.ad.common.GameAdListener;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

public class VungleAd extends GameAdListener {
    /**
     * Placement used for every load, cache check and play call in this class.
     */
    protected String sPlacementID="";

    @Override
    public void initApplication(Application application) {
        Vungle.init(VungleInfo.getAppID(), application, new InitCallback() {
            @Override
            public void onSuccess() {
                // Loading starts only after init succeeds. If init fails, showRewardVedio keeps
                // returning false because isInitialized stays false.
                loadAd();
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onAutoCacheAdAvailable(String placementId) {

            }
        });
    }

    private void loadAd(){
        Vungle.loadAd(sPlacementID, new LoadAdCallback() {
            @Override
            public void onAdLoad(String placementId) {

            }

            @Override
            public void onError(String placementId, Throwable throwable) {

            }
        });
    }

    @Override
    public void initGameActivity(Activity gameActivity) {

    }

    @Override
    public boolean showBanner() {
        return false;
    }

    @Override
    public boolean showInterstitial(int nIndex) {
        return false;
    }

    @Override
    public boolean showRewardVedio() {
        // Returns false until the SDK is ready. When no ad is cached, it starts a load so a later
        // call can succeed.
        if(!Vungle.isInitialized())return false;
        if(!Vungle.canPlayAd(sPlacementID)){
            loadAd();
            return false;
        }
        Vungle.playAd(sPlacementID, null, new PlayAdCallback() {
            @Override
            public void onAdStart(String placementId) {

            }

            @Override
            public void onAdEnd(String placementId, boolean finish, boolean clicked) {
                // Reports the result once per playback; finish is true only when the video was
                // watched through.
                setRewardVedioReturn(finish);
                loadAd();
            }

            @Override
            public void onError(String placementId, Throwable throwable) {
                loadAd();
                setRewardVedioReturn(false);
            }
        });
        // True means playback was requested, not that a reward was earned; the reward arrives
        // later through setRewardVedioReturn.
        return true;
    }

    @Override
    public void hideBanner() {

    }

    @Override
    protected void initBanner() {

    }

    @Override
    protected void initInterstitial() {

    }

    @Override
    protected void initRewardVedio() {

    }
}
