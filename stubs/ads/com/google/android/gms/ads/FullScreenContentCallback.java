/*
 * Stand-in for the Google Mobile Ads SDK class
 * com.google.android.gms.ads.FullScreenContentCallback, which can't be had here. The callbacks
 * the app overrides; none is ever called, as no interstitial loads here.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
