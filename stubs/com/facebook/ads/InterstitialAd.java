package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Facebook Audience Network's InterstitialAd: a load reports loaded on the main
 * looper; a show reports displayed, then dismissed, and leaves the ad unloaded until it is loaded
 * again. Any placement id is accepted.
 */
public class InterstitialAd implements Ad {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener mListener;
    private boolean mIsLoaded = false;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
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
            mListener.onInterstitialDisplayed(this);
            mListener.onInterstitialDismissed(this);
        });
    }

    public void destroy() {
        mIsLoaded = false;
    }
}
