/*
 * Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.MobileAds, which can't
 * be had here. Only the member the app calls: the request configuration is kept and not used.
 */
package com.google.android.gms.ads;

public class MobileAds {
    private static RequestConfiguration requestConfiguration;

    private MobileAds() {
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
