// Stand-in for Google Mobile Ads' AdListener: the callbacks the app overrides. The stand-in ads
// never fill and never show, so neither callback is ever made.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
