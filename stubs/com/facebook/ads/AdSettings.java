package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's AdSettings.
 */
public class AdSettings {

    public enum IntegrationErrorMode {
        INTEGRATION_ERROR_CRASH_DEBUG_MODE
    }

    public static void setIntegrationErrorMode(IntegrationErrorMode integrationErrorMode) {
    }
}
