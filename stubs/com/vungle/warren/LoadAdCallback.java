package com.vungle.warren;

/**
 * Stand-in for Vungle's LoadAdCallback.
 */
public interface LoadAdCallback {
    void onAdLoad(String placementId);
    void onError(String placementId, Throwable throwable);
}
