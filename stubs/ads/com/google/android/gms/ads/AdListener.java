/*
 * Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.AdListener, which can't
 * be had here. The banner callbacks the app overrides; both do nothing by default.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
