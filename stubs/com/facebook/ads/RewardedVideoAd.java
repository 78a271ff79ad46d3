package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Facebook Audience Network's RewardedVideoAd: a load reports loaded on the main
 * looper; a show reports the impression, the completed video, then closed, and leaves the ad
 * unloaded until it is loaded again. Any placement id is accepted.
 */
public class RewardedVideoAd implements Ad {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private S2SRewardedVideoAdListener mListener;
    private boolean mIsLoaded = false;

    public RewardedVideoAd(Context context, String placementId) {
    }

    public void setAdListener(S2SRewardedVideoAdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        mHandler.post(() -> {
            mIsLoaded = true;
            mListener.onAdLoaded(this);
        });
    }

    public boolean isAdLoaded() {
        return mIsLoaded;
    }

    public boolean isAdInvalidated() {
        return false;
    }

    public void show() {
        mIsLoaded = false;
        mHandler.post(() -> {
            mListener.onLoggingImpression(this);
            mListener.onRewardedVideoCompleted();
            mListener.onRewardedVideoClosed();
        });
    }

    public void destroy() {
        mIsLoaded = false;
    }
}
