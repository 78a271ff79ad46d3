package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for Google Mobile Ads' RewardedVideoAd: a load reports loaded on the main looper; a show
 * reports opened, started, the reward and completed, then closed, and leaves the ad unloaded. After
 * a test's own closeNextBeforeEnd() call, the next video closes before its end, with no reward.
 */
public class RewardedVideoAd {

    private static boolean sCloseNextBeforeEnd = false;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener mListener;
    private boolean mIsLoaded = false;

    public static void closeNextBeforeEnd() {
        sCloseNextBeforeEnd = true;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        mListener = listener;
    }

    public void loadAd(String adUnitId, AdRequest adRequest) {
        mHandler.post(() -> {
            mIsLoaded = true;
            mListener.onRewardedVideoAdLoaded();
        });
    }

    public boolean isLoaded() {
        return mIsLoaded;
    }

    public void show() {
        mIsLoaded = false;
        final boolean bIsEnd = !sCloseNextBeforeEnd;
        sCloseNextBeforeEnd = false;
        mHandler.post(() -> {
            mListener.onRewardedVideoAdOpened();
            mListener.onRewardedVideoStarted();
            if (bIsEnd) {
                mListener.onRewarded(new RewardItem() {
                });
                mListener.onRewardedVideoCompleted();
            }
            mListener.onRewardedVideoAdClosed();
        });
    }
}
