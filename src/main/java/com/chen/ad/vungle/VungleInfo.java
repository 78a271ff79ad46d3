package com.chen.ad.vungle;

public class VungleInfo {
    /**
     * Used as the app ID for Vungle.init in VungleAd.initApplication.
     */
    public static String getAppID(){
        //please set the vungle game ID
        return "";
    }
}
