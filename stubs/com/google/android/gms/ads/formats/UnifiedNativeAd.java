package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Mobile Ads' UnifiedNativeAd: a headline and a call to action, no images.
 */
public class UnifiedNativeAd {

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }

    private final String mHeadline;
    private final String mCallToAction;

    public UnifiedNativeAd(String headline, String callToAction) {
        mHeadline = headline;
        mCallToAction = callToAction;
    }

    public VideoController getVideoController() {
        return new VideoController();
    }

    /**
     * Always empty here, and getIcon always null, whatever the ad; real ads may carry both.
     */
    public List<NativeAd.Image> getImages() {
        return new ArrayList<>();
    }

    public NativeAd.Image getIcon() {
        return null;
    }

    public String getHeadline() {
        return mHeadline;
    }

    public String getCallToAction() {
        return mCallToAction;
    }
}
