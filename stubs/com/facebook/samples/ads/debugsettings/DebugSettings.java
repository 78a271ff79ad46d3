package com.facebook.samples.ads.debugsettings;

import android.content.Context;

/**
 * Stand-in for DebugSettings, a class of Facebook Audience Network's sample app.
 */
public class DebugSettings {

    public static void initialize(Context context) {
    }
}
