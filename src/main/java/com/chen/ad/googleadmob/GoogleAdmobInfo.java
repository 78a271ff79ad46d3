/*
 * Supplies the application ID passed to MobileAds.initialize at startup.
 */
package com.chen.ad.googleadmob;

public class GoogleAdmobInfo {
    //应用ID

     public static String getAdombAppId() {
         return "YOUR_ADMOB_APP_ID";
     }
}
