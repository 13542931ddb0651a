/*
 * Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.LoadAdError, which
 * can't be had here. The error every load ends with, as there is no ad server here.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
