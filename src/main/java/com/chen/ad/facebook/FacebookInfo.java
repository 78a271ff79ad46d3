/*
 * Supplies Facebook placement IDs. Interstitial IDs come from the AdConfigInfo array, and a null
 * array counts as zero placements. The rewarded-video ID is a fixed string.
 */
package com.chen.ad.facebook;

import com.chen.ad.AdConfigInfo;

public class FacebookInfo {

    static public String getInterstitialPlacementID(int nIndex){
        // No bounds check here, so nIndex must be below getInterstitialPlacementIDCount().
        return AdConfigInfo.mFacebookInfo_Interstitial_ids[nIndex];
    }

    static public int getInterstitialPlacementIDCount(){

        if (AdConfigInfo.mFacebookInfo_Interstitial_ids == null){
            return 0;
        }

        return AdConfigInfo.mFacebookInfo_Interstitial_ids.length;
    }

    static public String getRewardVedionPlacementID(){
        return "YOUR_APP_ID_YOUR_PLACEMENT_ID";
    }

}
