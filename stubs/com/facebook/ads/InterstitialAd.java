// Stand-in for the Facebook Audience Network SDK: no ad is ever served, so nothing is loaded.
package com.facebook.ads;

public class InterstitialAd {
    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }
}
