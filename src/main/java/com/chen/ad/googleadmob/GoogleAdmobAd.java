/*
 * Wraps Google Mobile Ads as the game's ad provider, driving a banner, an array of interstitial
 * slots, one rewarded video and one unified native ad. initGameActivity must run first, because it
 * stores the activity, which must be a Cocos2dxActivity, and builds every ad object. Interstitials
 * and the rewarded video then reload themselves from SDK callbacks. The show and hide methods may
 * be called from the game thread and post view changes to the main looper. Native and reward state
 * is shared through boolean flags that SDK callbacks set and show methods read.
 */
package com.chen.ad.googleadmob;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chen.ad.AdConfigInfo;
import com.chen.ad.common.GameAdListener;
import com.chen.common.ResourceUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GoogleAdmobAd extends GameAdListener implements RewardedVideoAdListener {
    /**
     * Listener that remembers which interstitial slot it belongs to, so the anonymous subclasses
     * can reload that same slot through mIndex.
     */
    public class MyGoogleADListener extends AdListener {
        public int mIndex = 0;

        public MyGoogleADListener(int index) {
            mIndex = index;
        }
    }
    protected Activity mActivity = null;
    private String mBannerUnitID  = "";
    /**
     * One interstitial ad is created per entry, and showInterstitial indexes into the same order.
     */
    private String[] mInterstitialUnitID = AdConfigInfo.mGoogleAdmobInfo_Interstitial_unitIDs;
    private String mRewardVedioUnitID  = "YOUR_ADMOB_REWARDED_AD_UNIT_ID";
    private String mNativeUnitID = "YOUR_ADMOB_NATIVE_AD_UNIT_ID";

    private AdView mBannerAdView = null;
    private RelativeLayout adBgLayout = null;
    private InterstitialAd[] mInterstitialAd = null;
    private RewardedVideoAd mRewardedVideoAd = null;
    private UnifiedNativeAdView mUnifiedNativeAdView = null;
    private final String TAG = GoogleAdmobAd.class.getSimpleName();
    /**
     * Native load state: complete goes true on any load result, and success goes true only when an
     * ad arrived; refreshNative clears both before loading.
     */
    boolean mIsLoadNativeSuc = false;
    boolean mIsLoadNativeComplete = false;
    /**
     * Reset when a rewarded video is shown and set by onRewarded, so the close callback reports
     * whether the reward was earned.
     */
    boolean mBIsGetReward = false;

    /**
     * Last geometry applied to the native view; showNative compares against it to skip re-layout
     * when the same rectangle is requested again.
     */
    protected int mViewX = 0;
    protected int mViewY = 0;
    protected int mViewWidth = 0;
    protected int mViewHeight = 0;

    /**
     * Retry budget for rewarded loads: each failure decrements mRewardLoadCount and retries while
     * it stays at or above zero, and a successful load restores it to 5.
     */
    private final int mRewardLoadAllCount = 5;
    private int mRewardLoadCount = mRewardLoadAllCount;
    /**
     * True from the moment a rewarded load is posted until it succeeds or fails, so
     * showRewardVedio does not start a second load.
     */
    private boolean mBIsRewardLoading = false;

    public GoogleAdmobAd() {
    }

    @Override
    public void initApplication(Application application) {

    }

    @Override
    public void initGameActivity(Activity activity) {

        mActivity = activity;
        // The SDK is initialized before any ad object below is created.
        MobileAds.initialize(activity, GoogleAdmobInfo.getAdombAppId());
        initBanner();
        initInterstitial();
        initRewardVedio();
        initNativeAds();
    }

    @Override
    protected void initBanner() {

        mBannerAdView = new AdView(mActivity);
        // SMART_BANNER sizes the ad to the screen width; the wrapper layout below pins it to the
        // bottom of the game's centre container.
        mBannerAdView.setAdSize(AdSize.SMART_BANNER);
        mBannerAdView.setAdUnitId(mBannerUnitID);

        adBgLayout = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adBgLayout.setLayoutParams(layoutParam);
        adBgLayout.addView(mBannerAdView);
        ((Cocos2dxActivity) mActivity).getBoundaryContainerLayout(Cocos2dxActivity.GAME_VIEW_CENTER).addView(adBgLayout);

        // The banner starts loading immediately and is visible by default until hideBanner is
        // called.
        AdRequest adRequest = new AdRequest.Builder().build();
        mBannerAdView.loadAd(adRequest);
    }

    @Override
    protected void initInterstitial() {

        // The slot array matches the unit ID array in length.
        mInterstitialAd = new InterstitialAd[mInterstitialUnitID.length];

        for (int i = 0; i < mInterstitialUnitID.length; i++) {

            InterstitialAd interstitialAd = new InterstitialAd(mActivity);
            interstitialAd.setAdUnitId(mInterstitialUnitID[i]);

            // After a slot is closed or fails to load, it is reloaded 5000 ms later, so each slot
            // keeps refilling itself without the game asking.
            interstitialAd.setAdListener(new MyGoogleADListener(i) {
                @Override
                public void onAdClosed() {
                    loadIntersAd(mIndex, 5000);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    loadIntersAd(mIndex, 5000);
                }
            });
            mInterstitialAd[i] = interstitialAd;
            // The first load of each slot is posted with no delay.
            loadIntersAd(i, 0);

        }
    }

    /**
     * The load is posted to the main looper so it can be called from SDK callbacks or other
     * threads; nID must be a valid slot index.
     */
    protected void loadIntersAd(final int nID, int delayTime) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitialAd[nID].loadAd(adRequest);
            }
        }, delayTime);


    }

    @Override
    protected void initRewardVedio() {
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mActivity);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardVedio(0);
    }

    /**
     * Posts a rewarded load to the main thread and marks it in progress only when it actually
     * starts, not when it is scheduled.
     */
    protected void loadRewardVedio(int delayTime) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                mBIsRewardLoading = true;
                AdRequest adRequest = new AdRequest.Builder().build();
                mRewardedVideoAd.loadAd(mRewardVedioUnitID, adRequest);
            }
        }, delayTime);
    }

    @Override
    protected void initNativeAds() {
        // Resetting the stored geometry means a first showNative call for 0,0,0,0 matches it and
        // only makes the view visible, without sizing it.
        mViewX = 0;
        mViewY = 0;
        mViewWidth = 0;
        mViewHeight = 0;
        int nLayoutID = ResourceUtil.getLayoutId(mActivity, "google_admob_ad_unified");
        // The native ad view is inflated once from a named layout resource, added to the game
        // container and kept hidden (GONE) until showNative is called.
        mUnifiedNativeAdView =  (UnifiedNativeAdView)mActivity.getLayoutInflater().inflate(nLayoutID, null, false);
        Cocos2dxActivity cocosActivity = (Cocos2dxActivity)mActivity;
        ViewGroup mainLayout = cocosActivity.getBoundaryContainerLayout(Cocos2dxActivity.GAME_VIEW_CENTER);
        mainLayout.addView(mUnifiedNativeAdView);
        mUnifiedNativeAdView.setVisibility(View.GONE);
    }

    @Override
    public boolean isCanShowNative() {

        // True only after a load attempt finished and delivered an ad; while a load is in flight
        // complete is false, so this returns false.
        if (mIsLoadNativeComplete && mIsLoadNativeSuc) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void refreshNative() {

        // Each call builds a fresh loader; a loaded ad is populated into the single shared native
        // view rather than a new one.
        final AdLoader.Builder builder = new AdLoader.Builder(mActivity, mNativeUnitID);
        builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        mIsLoadNativeComplete = true;
                        mIsLoadNativeSuc = true;
                        populateUnifiedNativeAdView(unifiedNativeAd, mUnifiedNativeAdView);
                    }
                });

        // Video native ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        builder.withNativeAdOptions(adOptions);
        // Clearing both flags before loading makes showNative return false until a callback
        // reports the result.
        mIsLoadNativeComplete = false;
        mIsLoadNativeSuc = false;
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failure sets complete but not success, which tells showNative to request a new
                // load on its next call.
                mIsLoadNativeComplete = true;
                mIsLoadNativeSuc = false;
            }

            @Override
            public void onAdClosed() {
            }
        }).build();

        // Load the Native ads.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Video lifecycle callbacks are registered but do nothing beyond the default behaviour.
        VideoController vc = nativeAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            public void onVideoEnd() {
                super.onVideoEnd();

            }
        });
        // The MediaView is used for video ads, the ImageView for image ads.
        MediaView mediaView = adView.findViewById(ResourceUtil.getId(mActivity, "ad_media"));
        ImageView mainImageView = adView.findViewById(ResourceUtil.getId(mActivity, "ad_image"));
        // Apps can check the VideoController's hasVideoContent property to determine if the NativeAd has a video asset.
        if (vc.hasVideoContent()) {
            // A video ad uses the MediaView and hides the image view; otherwise the first image,
            // if any, fills the image view and the MediaView is hidden.
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            List<NativeAd.Image> images = nativeAd.getImages();
            if (!images.isEmpty()) {
                mainImageView.setImageDrawable(images.get(0).getDrawable());
            }
        }
        // Only headline, call to action and icon are bound from the layout; the body, price and
        // store views are hidden when present.
        adView.setHeadlineView(adView.findViewById(ResourceUtil.getId(mActivity, "ad_headline")));
        adView.setCallToActionView(adView.findViewById(ResourceUtil.getId(mActivity, "ad_call_to_action")));
        adView.setIconView(adView.findViewById(ResourceUtil.getId(mActivity, "ad_app_icon")));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        if (adView.getBodyView() != null) {
            adView.getBodyView().setVisibility(View.GONE);
        }
        if (adView.getPriceView() != null) {
            adView.getPriceView().setVisibility(View.GONE);
        }
        if (adView.getStoreView() != null) {
            adView.getStoreView().setVisibility(View.GONE);
        }
        // The icon view is hidden when the ad has no icon and shown again otherwise, since the
        // view is reused across loads.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        // Registering the ad with the view comes after all asset views are filled in.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Banner visibility changes are posted to the main looper, as the game calls from its thread.
     */
    @Override
    public boolean showBanner() {
        if (mBannerAdView == null)
            return false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mBannerAdView.setVisibility(View.VISIBLE);
            }
        });
        return true;
    }

    @Override
    public void hideBanner() {
        if (mBannerAdView == null)
            return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mBannerAdView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean showInterstitial(int nIndex) {
        // An index past the last slot returns false; a slot that has not finished loading also
        // returns false instead of waiting.
        if (nIndex >= mInterstitialAd.length) {
            return false;
        }
        InterstitialAd interstitialAd = mInterstitialAd[nIndex];
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            return true;
        }

        return false;
    }

    @Override
    public boolean showRewardVedio() {
        // The reward flag is cleared on every call, even one that returns false, so a stale reward
        // never carries into the next close.
        mBIsGetReward = false;
        Log.d(TAG, "mRewardedVideoAd=" + mRewardedVideoAd + ";mRewardedVideoAd=" + (mRewardedVideoAd != null && mRewardedVideoAd.isLoaded()) + ";mBIsRewardLoading=" + mBIsRewardLoading);
        if (mRewardedVideoAd == null) {
            return false;
        }
        // When nothing is loaded and no load is in flight, an immediate load is started but this
        // call still returns false; the caller must try again later.
        if (mRewardedVideoAd.isLoaded() == false) {
            if (mBIsRewardLoading == false) {
                loadRewardVedio(0);
            }
            return false;
        }
        mRewardedVideoAd.show();

        return true;
    }

    @Override
    public boolean showNative(int nX, int nY, int nWidth, int nHeight) {
        // While a load is in progress nothing is shown; after a failed load a new one is requested
        // and false is returned.
        if (mIsLoadNativeComplete == false)
            return false;
        if (mIsLoadNativeSuc == false) {
            refreshNative();
            return false;
        }
        // The native view is created once in initNativeAds, so it is null only if that step never
        // ran; then it is built on the main thread before use.
        boolean bNeedInit = mUnifiedNativeAdView == null;
        // Same rectangle as last time: only make the view visible. For example, a second call with
        // 10,20,300,250 after a first call with the same values skips the layout step.
        if (mViewX == nX && mViewY == nY && mViewWidth == nWidth && mViewHeight == nHeight) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (bNeedInit) {
                        initNativeAds();
                    }

                    mUnifiedNativeAdView.setVisibility(View.VISIBLE);
                }
            });
            return true;
        }
        // The new geometry is stored before posting, so a repeat request arriving before the post
        // runs takes the fast path.
        mViewX = nX;
        mViewY = nY;
        mViewWidth = nWidth;
        mViewHeight = nHeight;
        // Position, visibility and layout changes are posted to the main looper, so they run on the
        // UI thread whichever thread calls showNative.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (bNeedInit) {
                    initNativeAds();
                }
                mUnifiedNativeAdView.setX(nX);
                mUnifiedNativeAdView.setY(nY);

                // Existing layout params keep their type and only width and height change; new
                // generic params are created if the view has none.
                ViewGroup.LayoutParams layoutParams = mUnifiedNativeAdView.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(nWidth, nHeight);
                } else {

                    layoutParams.height = nHeight;
                    layoutParams.width = nWidth;
                }
                mUnifiedNativeAdView.setLayoutParams(layoutParams);
                mUnifiedNativeAdView.setVisibility(View.VISIBLE);
            }
        });
        return true;
    }

    /**
     * nbHideAdImd true hides the native view, false shows it. Both act only if the view exists.
     */
    @Override
    public void hideNative(boolean nbHideAdImd) {
        if (mUnifiedNativeAdView != null) {
            if (nbHideAdImd) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mUnifiedNativeAdView.setVisibility(View.GONE);
                    }
                });
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mUnifiedNativeAdView.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // Only sets the flag; the result is delivered when the video closes.
        mBIsGetReward = true;
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // A successful load refills the retry budget and clears the loading flag.
        mRewardLoadCount = mRewardLoadAllCount;
        mBIsRewardLoading = false;
        Log.d(TAG, "google return onRewardedVideoAdLoaded,mRewardLoadCount=" + mRewardLoadCount + ";mBIsRewardLoading=" + mBIsRewardLoading);
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Log.d(TAG, "google return onRewardedVideoAdOpened");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Passes whether the reward was earned to the base class when the player closes the video.
        setRewardVedioReturn(mBIsGetReward);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        Log.d(TAG, "google return onRewardedVideoAdLoaded,mRewardLoadCount=" + mRewardLoadCount + ";mBIsRewardLoading=" + mBIsRewardLoading);
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        Log.d(TAG, "google return onRewardedVideoAdFailedToLoad,mRewardLoadCount=" + mRewardLoadCount + ";mBIsRewardLoading=" + mBIsRewardLoading);
        // For example, starting from 5, failures leave 4, 3, 2, 1 and 0, each followed by a retry
        // 2000 ms later; the sixth failure leaves -1 and retries stop until a later load succeeds.
        mRewardLoadCount--;
        mBIsRewardLoading = false;
        if (mRewardLoadCount >= 0) {
            loadRewardVedio(2000);
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
    }
}
