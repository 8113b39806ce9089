// Stand-in for the ad wrapper library's Promo: holds the ad objects the screens ask about, but no
// ad is ever requested or loaded, so every isLoaded/isAdLoaded stays false and no listener is called.
package com.wrapper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.AdSize;

public class Promo {
    public static boolean removeAd;
    public static NativeAdsManager adsManager;
    public static com.facebook.ads.InterstitialAd moreapp;
    public static com.facebook.ads.InterstitialAd fbInterstitialAd;
    public com.google.android.gms.ads.InterstitialAd interstitial;
    public ViewGroup nativeAdContainer;
    Context context;

    public Promo(Context context) {
        this.context = context;
    }

    public void loadFBAdManager(int count, NativeAdsManager.Listener listener) {
    }

    public void loadFBInterstitialAd() {
    }

    public void loadAdmobInterstitial() {
    }

    public void setFBIntersttialListener() {
    }

    public void loadMoreapp() {
    }

    public View getFBNativeView(NativeAd nativeAd, int layout) {
        return LayoutInflater.from(context).inflate(layout, null);
    }

    public View loadPublisherAdMobBanner(String unitId, AdSize adSize) {
        return new View(context);
    }
}
