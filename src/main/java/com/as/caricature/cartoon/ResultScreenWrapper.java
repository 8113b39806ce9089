/*
 * Result screen that fills two ad slots and shows an interstitial when the user leaves. onCreate
 * creates the Promo helper first, because every later step reads its fields. It then wires the
 * icon-group strip, gives the native-ad container to Promo and requests the banner. The icon group
 * stays hidden until its load succeeds, and the banner falls back from a Facebook native ad to an
 * AdMob banner on error.
 */
package com.as.caricature.cartoon;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.advert.icongroup.IconGroup;
import com.advert.icongroup.IconGroupManager;
import com.advert.icongroup.IconView;
import com.advert.icongroup.IconViewGroup;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.AdSize;
import com.wrapper.Promo;

public class ResultScreenWrapper extends Activity {

    /**
     * Set in onCreate and read by onBackPressed and the ad callbacks, so none of those may run
     * before onCreate.
     */
    Promo promo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        promo = new Promo(ResultScreenWrapper.this);
        loadIconGroup((ViewGroup) findViewById(R.id.advert_icongroup));
        // Set before loadBigBanner so its callbacks have a container to fill; they do nothing when
        // it is null.
        promo.nativeAdContainer = (ViewGroup) findViewById(R.id.adContainer);
        loadBigBanner();
    }

    @Override
    public void onBackPressed() {

        // At most one interstitial is shown: a loaded Facebook ad wins, and AdMob is tried only
        // otherwise. Each branch requests a new ad right after show, so the next back press has
        // one ready.
        if (promo.fbInterstitialAd != null && promo.fbInterstitialAd.isAdLoaded()) {
            promo.fbInterstitialAd.show();
            promo.loadFBInterstitialAd();
        } else if (promo.interstitial != null && promo.interstitial.isLoaded()) {
            promo.interstitial.show();
            promo.loadAdmobInterstitial();
        }
        // Runs whether or not an ad was shown, so the activity still closes behind the
        // interstitial.
        super.onBackPressed();
    }

    /**
     * Each child of iconGroup must be a ViewGroup holding the icongroup IconView and TextView.
     * Each pair becomes one slot in the manager, in child order.
     */
    void loadIconGroup(ViewGroup iconGroup) {
        IconGroup ic = IconGroup.getInstance(this);
        final IconGroupManager igm = new IconGroupManager();

        for (int i = 0; i < iconGroup.getChildCount(); i++) {
            Log.d("advert", "IconGroup Child " + i);
            ViewGroup temp = (ViewGroup) iconGroup.getChildAt(i);
            igm.addIconGroup(new IconViewGroup((IconView) temp.findViewById(R.id.icongroup_iconview), (TextView) temp.findViewById(R.id.icongroup_name)));
        }

        // Hidden until ad info arrives so empty slots never show; onLoaded fills the slots and
        // reveals the group, and onError keeps it hidden.
        iconGroup.setVisibility(View.GONE);
        ic.setListener(new IconGroup.AdListener() {
            @Override
            public void onLoaded() {
                Log.d("advert", "icongrooup onLoaded");
                igm.loadAdInfo(IconGroup.getAdInfoList());
                igm.inflate();
                iconGroup.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError() {
                iconGroup.setVisibility(View.GONE);
            }
        });
        ic.load();
    }

    void loadBigBanner() {

        // Requests a batch of 5 native ads, but places only one, taken from the shared
        // Promo.adsManager.
        promo.loadFBAdManager(5, new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {


                if (promo.nativeAdContainer != null) {
                    // Cleared first so a repeated callback replaces the ad instead of stacking
                    // views.
                    promo.nativeAdContainer.removeAllViews();

                    promo.nativeAdContainer.addView(promo.getFBNativeView(Promo.adsManager.nextNativeAd(), R.layout.fb_natvead));
                }

            }

            @Override
            public void onAdError(AdError adError) {

                if (promo.nativeAdContainer != null) {
                    promo.nativeAdContainer.removeAllViews();

                    promo.nativeAdContainer.invalidate();
                    promo.nativeAdContainer.addView(promo.loadPublisherAdMobBanner("ca-app-pub-0000000000000000/0000000000", AdSize.SMART_BANNER));
                }
            }
        });

    }
}
