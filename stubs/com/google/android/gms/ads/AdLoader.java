package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Stand-in for Google Mobile Ads' AdLoader: a load delivers one UnifiedNativeAd on the main looper.
 */
public class AdLoader {

    private final Builder mBuilder;

    private AdLoader(Builder builder) {
        mBuilder = builder;
    }

    /**
     * Always delivers an ad headlined from the unit id, ignoring the request; the builder's
     * AdListener and options are dropped.
     */
    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> mBuilder.mLoadedListener.onUnifiedNativeAdLoaded(
                new UnifiedNativeAd("Ad " + mBuilder.mAdUnitId, "Open")));
    }

    public static class Builder {
        private final String mAdUnitId;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener mLoadedListener;

        public Builder(Context context, String adUnitId) {
            mAdUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            mLoadedListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions nativeAdOptions) {
            return this;
        }

        public Builder withAdListener(AdListener adListener) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
