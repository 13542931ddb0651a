/*
 * Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.AdView, which can't be
 * had here. An empty container the layouts and the grids can hold. There is no ad server here,
 * so every load ends in the listener's onAdFailedToLoad, posted to the main thread as the SDK
 * calls back.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    // ERROR_CODE_NO_FILL of the SDK.
    private static final int ERROR_CODE_NO_FILL = 3;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable failLoad = this::failLoad;
    private AdListener adListener;
    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void setAdSize(AdSize size) {
        adSize = size;
    }

    public void setAdUnitId(String id) {
        adUnitId = id;
    }

    public void loadAd(AdRequest adRequest) {
        mainHandler.post(failLoad);
    }

    private void failLoad() {
        if (adListener != null) {
            adListener.onAdFailedToLoad(new LoadAdError(ERROR_CODE_NO_FILL,
                    "No ad to show: there is no ad server here.", "com.google.android.gms.ads"));
        }
    }

    public void pause() {
    }

    public void resume() {
    }

    // A destroyed ad calls back no more.
    public void destroy() {
        mainHandler.removeCallbacks(failLoad);
        adListener = null;
    }
}
