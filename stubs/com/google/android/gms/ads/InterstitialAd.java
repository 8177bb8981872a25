// Stand-in for the Google Mobile Ads interstitial: plain, never fills.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd {
    private static final String TAG = "InterstitialAd";
    private String adUnitId;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** No ad service: the request is dropped and the ad stays unloaded. */
    public void loadAd(AdRequest request) {
        Log.d(TAG, "loadAd " + adUnitId + ": no ad service, nothing loaded");
    }

    public boolean isLoaded() {
        return false;
    }

    /** Nothing is loaded, so nothing is shown. */
    public void show() {
        Log.d(TAG, "show " + adUnitId + ": nothing loaded");
    }
}
