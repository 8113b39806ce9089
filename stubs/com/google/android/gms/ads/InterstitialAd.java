// Stand-in for Google Mobile Ads: no ad is ever served, so nothing is loaded.
package com.google.android.gms.ads;

public class InterstitialAd {
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
