/*
 * Pager adapter that gives the tab strip one page per category string, titled from the array, with
 * an icon looked up by drawable name. getItem builds a new CategoryFragment on each call and gives
 * it neither the position nor the category.
 */
package com.as.caricature.cartoon;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.astuetz.pagerslidingtabstrip.PagerSlidingTabStrip;

public class ViewPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.IconTabProvider {
    HorizontalAdapter horizontalAdapter;
    String[] categories;
    String currentType;
    CategoryFragment categoryFragment;
    Context context;



    public ViewPagerAdapter(Context context, FragmentManager fm, HorizontalAdapter horizontalAdapter, String[] categories) {
        super(fm);
        this.horizontalAdapter = horizontalAdapter;
        this.categories = categories;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        CategoryFragment categoryFragment = new CategoryFragment();

        return categoryFragment;
    }

    @Override
    public int getCount() {
        return categories.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        return categories[position];
    }

    @Override
    public int getPageIconResId(int position) {

        // Every tab gets the same drawable, resolved by name at run time; getIdentifier returns 0
        // if no drawable has that name.
        int resID = context.getResources().getIdentifier("cam_gallery", "drawable", context.getPackageName());

        return resID;
    }
}
