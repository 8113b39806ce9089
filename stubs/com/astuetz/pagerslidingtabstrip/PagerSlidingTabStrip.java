// Stand-in for the PagerSlidingTabStrip library (not served): one text tab per page title; a tap
// selects that page and pageListener marks the selected tab.
package com.astuetz.pagerslidingtabstrip;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Lays out one equal-width text tab per adapter page title in a non-scrolling row, unlike the
 * library's scrolling HorizontalScrollView strip with an indicator; adapters implementing
 * IconTabProvider still get text tabs here, and the selected tab turns white instead of keeping
 * the text colour.
 */
public class PagerSlidingTabStrip extends LinearLayout {

    public interface IconTabProvider {
        int getPageIconResId(int position);
    }

    private ViewPager pager;
    private int textColor = Color.GRAY;
    private int textSize = 30;

    public final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            for (int i = 0; i < getChildCount(); i++) {
                TextView tab = (TextView) getChildAt(i);
                tab.setSelected(i == position);
                tab.setTextColor(i == position ? Color.WHITE : textColor);
            }
        }
    };

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.setOnPageChangeListener(pageListener);
        removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        pageListener.onPageSelected(pager.getCurrentItem());
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        pageListener.onPageSelected(pager == null ? -1 : pager.getCurrentItem());
    }

    public void setTextSize(int textSizePx) {
        this.textSize = textSizePx;
        for (int i = 0; i < getChildCount(); i++)
            ((TextView) getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
    }
}
