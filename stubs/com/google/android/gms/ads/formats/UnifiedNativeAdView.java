package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for Google Mobile Ads' UnifiedNativeAdView: holds the asset views registered with it.
 */
public class UnifiedNativeAdView extends LinearLayout {

    private View mHeadlineView;
    private View mCallToActionView;
    private View mIconView;

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * setMediaView, setImageView and setNativeAd keep nothing here; body, price and store getters
     * always give null.
     */
    public void setMediaView(MediaView mediaView) {
    }

    public void setImageView(View imageView) {
    }

    public void setHeadlineView(View headlineView) {
        mHeadlineView = headlineView;
    }

    public View getHeadlineView() {
        return mHeadlineView;
    }

    public void setCallToActionView(View callToActionView) {
        mCallToActionView = callToActionView;
    }

    public View getCallToActionView() {
        return mCallToActionView;
    }

    public void setIconView(View iconView) {
        mIconView = iconView;
    }

    public View getIconView() {
        return mIconView;
    }

    public View getBodyView() {
        return null;
    }

    public View getPriceView() {
        return null;
    }

    public View getStoreView() {
        return null;
    }

    public void setNativeAd(UnifiedNativeAd nativeAd) {
    }
}
