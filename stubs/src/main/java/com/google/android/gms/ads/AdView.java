// Stand-in for Google Mobile Ads' AdView: an empty view that never loads an ad, so it takes no
// room and its listener is never called.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    /**
     * Unlike the real AdView, loadAd never requires size and unit set first.
     */
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    // No ad ever fills: nothing is shown and the listener hears nothing.
    public void loadAd(AdRequest request) {
    }
}
