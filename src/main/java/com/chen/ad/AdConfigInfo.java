package com.chen.ad;

/**
 * Placement ids of the interstitial slots, one per slot index the game asks for.
 */
public class AdConfigInfo {

    public static String[] mFacebookInfo_Interstitial_ids = {
            "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID_0",
            "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID_1"
    };

    public static String[] mGoogleAdmobInfo_Interstitial_unitIDs = {
            "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID_0",
            "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID_1"
    };
}
