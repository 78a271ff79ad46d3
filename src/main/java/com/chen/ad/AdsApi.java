package com.chen.ad;

import android.app.Activity;
import android.app.Application;

import com.chen.ad.common.AdListenerInterface;
import com.chen.ad.facebook.FacebookAd;
import com.chen.ad.googleadmob.GoogleAdmobAd;
import com.chen.ad.vungle.VungleAd;

/**
 * The game's entry to the ads. Each show asks the adapters in turn until one reports that it
 * showed; the reward result goes back to the game's native code.
 */
public class AdsApi {

    private static AdListenerInterface[] mAdListeners = new AdListenerInterface[0];

    public static void initApplication(Application application) {
        mAdListeners = new AdListenerInterface[]{new GoogleAdmobAd(), new FacebookAd(), new VungleAd()};
        for (AdListenerInterface adListener : mAdListeners) {
            adListener.initApplication(application);
        }
    }

    public static void initGameActivity(Activity activity) {
        for (AdListenerInterface adListener : mAdListeners) {
            adListener.initGameActivity(activity);
        }
    }

    /**
     * nType is one of AD_STYPE_BANNER, AD_STYPE_INTERSTITIAL and AD_STYPE_REWARDED; nIndex is the
     * interstitial slot.
     */
    public static boolean showAD(int nType, int nIndex) {
        for (AdListenerInterface adListener : mAdListeners) {
            boolean bIsShow = false;
            switch (nType) {
                case AdListenerInterface.AD_STYPE_BANNER:
                    bIsShow = adListener.showBanner();
                    break;
                case AdListenerInterface.AD_STYPE_INTERSTITIAL:
                    bIsShow = adListener.showInterstitial(nIndex);
                    break;
                case AdListenerInterface.AD_STYPE_REWARDED:
                    bIsShow = adListener.showRewardVedio();
                    break;
            }
            if (bIsShow) {
                return true;
            }
        }
        return false;
    }

    /**
     * nType is AD_STYPE_BANNER or AD_STYPE_NATIVE.
     */
    public static void hideAD(int nType) {
        for (AdListenerInterface adListener : mAdListeners) {
            if (nType == AdListenerInterface.AD_STYPE_BANNER) {
                adListener.hideBanner();
            } else if (nType == AdListenerInterface.AD_STYPE_NATIVE) {
                adListener.hideNative(true);
            }
        }
    }

    public static boolean showNative(int nX, int nY, int nWidth, int nHeight) {
        for (AdListenerInterface adListener : mAdListeners) {
            if (adListener.showNative(nX, nY, nWidth, nHeight)) {
                return true;
            }
        }
        return false;
    }

    public static void refreshNative() {
        for (AdListenerInterface adListener : mAdListeners) {
            adListener.refreshNative();
        }
    }

    public static boolean isCanShowNative() {
        for (AdListenerInterface adListener : mAdListeners) {
            if (adListener.isCanShowNative()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Handed to the game's native code once a rewarded ad closes.
     */
    public static native void showADSRewardVideoComplete(boolean bIsGetReward);
}
