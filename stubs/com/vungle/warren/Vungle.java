package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Vungle's SDK entry: init succeeds and a load reports loaded, on the main looper; a
 * play starts and ends with the video completed, and leaves the placement unloaded. Any app id and
 * placement id are accepted.
 */
public class Vungle {

    private static final Set<String> sLoadedPlacements = new HashSet<>();
    private static boolean sIsInitialized = false;

    public static void init(String appId, Context context, InitCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            sIsInitialized = true;
            callback.onSuccess();
        });
    }

    public static boolean isInitialized() {
        return sIsInitialized;
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            sLoadedPlacements.add(placementId);
            callback.onAdLoad(placementId);
        });
    }

    public static boolean canPlayAd(String placementId) {
        return sLoadedPlacements.contains(placementId);
    }

    public static void playAd(String placementId, Object adConfig, PlayAdCallback callback) {
        sLoadedPlacements.remove(placementId);
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.onAdStart(placementId);
            callback.onAdEnd(placementId, true, false);
        });
    }
}
