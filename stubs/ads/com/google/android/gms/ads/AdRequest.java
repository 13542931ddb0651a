/*
 * Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.AdRequest, which can't
 * be had here. An empty request, built the way the app builds it.
 */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
