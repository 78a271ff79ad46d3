package com.vungle.warren;

/**
 * Stand-in for Vungle's PlayAdCallback.
 */
public interface PlayAdCallback {
    void onAdStart(String placementId);
    void onAdEnd(String placementId, boolean completed, boolean isCTAClicked);
    void onError(String placementId, Throwable throwable);
}
