/*
 * Base activity that category screens extend: it builds a Promo helper in onCreate and offers ad
 * helpers that subclasses call once their layouts exist. loadBigBanner fills Promo's native-ad
 * container, with a banner as fallback. showMoreapp shows whichever interstitial is ready.
 * loadIconGroup links each slot in a layout container to an IconGroupManager and keeps the
 * container hidden until IconGroup reports that its ads have loaded. Every helper uses the promo
 * field, so none of them may run before onCreate. The nested pager adapter pages over a fixed list
 * of fragments.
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
 * Base activity for category screens. It starts a Flurry session on start and ends it on stop,
 * and loads ad views unless Promo.removeAd is set.
 */
public class CategoryScreenWrapper extends FragmentActivity {

    /**
     * Created in onCreate and used by every ad helper below; it is null until onCreate has run.
     */
    Promo promo;
    RelativeLayout nativeAdContainer2;

    void loadBigBanner() {

        // Requests 5 native ads. On success, the next native ad from Promo.adsManager fills
        // promo.nativeAdContainer. On error, an AdMob smart banner goes there instead. In both
        // cases the container's earlier children are cleared first, so only one ad view shows;
        // with no container, nothing is placed.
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

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Promo must exist before loadBigBanner, because the listener reads
        // promo.nativeAdContainer when the ads arrive.
        promo = new Promo(this);
        if (!Promo.removeAd) {
            loadBigBanner();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    /**
     * Prefers the moreapp interstitial and falls back to the Facebook interstitial. If neither
     * reports a loaded ad, nothing is shown.
     */
    public void showMoreapp() {
        if (Promo.moreapp != null && Promo.moreapp.isAdLoaded()) {
            Promo.moreapp.show();
        } else if (Promo.fbInterstitialAd != null && Promo.fbInterstitialAd.isAdLoaded()) {
            Promo.fbInterstitialAd.show();
            // A new Facebook interstitial is requested right after showing this one, so a later
            // call can find one loaded.
            promo.loadFBInterstitialAd();
        }
    }


    /**
     * Each direct child of iconGroup must be a ViewGroup that holds an IconView with id
     * icongroup_iconview and a TextView with id icongroup_name. Any other child fails the cast.
     * The container is shown only after IconGroup loads; on error it stays hidden.
     */
    void loadIconGroup(ViewGroup iconGroup) {
        IconGroup ic = IconGroup.getInstance(this);
        final IconGroupManager igm = new IconGroupManager();
        for (int i = 0; i < iconGroup.getChildCount(); i++) {
            Log.d("advert", "IconGroup Child " + i);
            ViewGroup temp = (ViewGroup) iconGroup.getChildAt(i);
            igm.addIconGroup(new IconViewGroup((IconView) temp.findViewById(R.id.icongroup_iconview), (TextView) temp.findViewById(R.id.icongroup_name)));

        }
        // Hidden before the load starts, so the slots are never visible while they are still
        // empty.
        iconGroup.setVisibility(View.GONE);
        ic.setListener(new IconGroup.AdListener() {
            @Override
            public void onLoaded() {
                Log.d("advert", "icongrooup onLoaded");
                // The ad info must be passed in before inflate, which fills the registered slots
                // from it.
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
     * The current layout must contain a view with id advert_icongroup; it is handed to the method
     * above.
     */
    void loadIconGroup() {
        ViewGroup vg = (ViewGroup) findViewById(R.id.advert_icongroup);
        loadIconGroup(vg);
    }


    /**
     * Pages over the fragment list it was given. Position indexes the list directly, and the page
     * count is the list's size.
     */
    private class FbNativeFragmentAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public FbNativeFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }
    }
}
