package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for Facebook Audience Network's AudienceNetworkAds.
 */
public class AudienceNetworkAds {

    public static void initialize(Context context) {
    }
}
