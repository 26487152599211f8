// Stand-in for Google Mobile Ads' InterstitialAd: never fills, so isLoaded() is always false and
// show() has nothing to show.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    /**
     * Unlike the real InterstitialAd, loadAd never requires the unit ID set first.
     */
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    // No ad ever fills, so the ad stays unloaded.
    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    // Nothing is loaded, so nothing shows and onAdClosed is never called.
    public void show() {
    }
}
