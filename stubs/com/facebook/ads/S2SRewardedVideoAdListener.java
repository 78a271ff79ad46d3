package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's S2SRewardedVideoAdListener.
 */
public interface S2SRewardedVideoAdListener {
    void onRewardedVideoCompleted();
    void onLoggingImpression(Ad ad);
    void onRewardedVideoClosed();
    void onError(Ad ad, AdError adError);
    void onAdLoaded(Ad ad);
    void onAdClicked(Ad ad);
    void onRewardServerFailed();
    void onRewardServerSuccess();
}
