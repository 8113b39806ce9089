/*
 * Launch activity whose onCreate builds the Promo helper and, unless the static Promo.removeAd
 * flag is set, starts loading both interstitials, a batch of native ads and the more-apps ad.
 * showMoreapp later shows whichever of those ads has finished loading. loadBigBanner and
 * loadIconGroup place the same banner and icon-group ads as the result screen, reading Promo's
 * nativeAdContainer and the layout's advert_icongroup view. The nested pager adapter serves a
 * fixed list of fragments.
 */
package com.as.caricature.cartoon;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.advert.icongroup.IconGroup;
import com.advert.icongroup.IconGroupManager;
import com.advert.icongroup.IconView;
import com.advert.icongroup.IconViewGroup;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdsManager;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdSize;
import com.wrapper.Promo;

import java.util.List;

/**
 * Launch activity: opens a Flurry session while started and preloads ads unless ads are removed.
 */
public class StartWrapper extends FragmentActivity  {

    Promo promo;
    RelativeLayout nativeAdContainer2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        promo = new Promo(StartWrapper.this);

        // When ads are removed, none of these requests is made.
        if (!Promo.removeAd) {
            promo.loadFBInterstitialAd();
            promo.loadAdmobInterstitial();
            promo.setFBIntersttialListener();

            // With a null listener the batch of 5 is only prefetched into Promo's ads manager, and
            // nothing is placed on screen now.
            promo.loadFBAdManager( 5, null );

            promo.loadMoreapp();
        }
    }

    /**
     * Places a native ad into promo.nativeAdContainer, or an AdMob smart banner on error; both
     * callbacks do nothing unless that container was set.
     */
    void loadBigBanner(){

        promo.loadFBAdManager(5, new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {


                if (promo.nativeAdContainer != null) {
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

    /**
     * Prefers the more-apps ad and falls back to the Facebook interstitial, which is reloaded
     * right after showing. If neither is loaded, the call does nothing.
     */
    public void showMoreapp(){
        if (promo.moreapp != null && promo.moreapp.isAdLoaded()) {
            promo.moreapp.show();
        } else if (promo.fbInterstitialAd != null && promo.fbInterstitialAd.isAdLoaded()) {
            promo.fbInterstitialAd.show();
            promo.loadFBInterstitialAd();
        }
    }

    /**
     * Position maps straight to the list index, so getItem needs 0 <= position < fragments.size().
     */
    private class FbNativeFragmentAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public FbNativeFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onEndSession in onStop, so a return to the screen opens a new session.
        FlurryAgent.onStartSession( this );
    }

    @Override
    protected void onStop() {
        super.onStop();
        //flurry
        FlurryAgent.onEndSession( this );
    }

    /**
     * Works as on the result screen: children become slots in order, and the group stays hidden
     * until its load succeeds.
     */
    void loadIconGroup(ViewGroup iconGroup) {
        IconGroup ic = IconGroup.getInstance(this);
        final IconGroupManager igm = new IconGroupManager();

        for (int i = 0; i < iconGroup.getChildCount(); i++) {
            Log.d("advert", "IconGroup Child " + i);
            ViewGroup temp = (ViewGroup) iconGroup.getChildAt(i);
            igm.addIconGroup(new IconViewGroup((IconView) temp.findViewById(R.id.icongroup_iconview), (TextView) temp.findViewById(R.id.icongroup_name)));
        }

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


    /**
     * Looks the group up by id in the current layout, so it must run after a content view
     * containing advert_icongroup is set.
     */
    void loadIconGroup() {
        ViewGroup vg = (ViewGroup) findViewById(R.id.advert_icongroup);
            loadIconGroup(vg);
    }
}
