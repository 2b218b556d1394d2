package com.ixmeto.android.rushlimbaugh.onBoarding;

import androidx.viewpager.widget.ViewPager;

/**
 * The bound pager's page changes reach the indicator through the listener methods it inherits.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {


    /**
     * Binds the indicator to the ViewPager.
     *
     * @param view
     */
    void setViewPager(ViewPager view, int startPosition);

    void notifyDataSetChanged();

    void setCurrentItem(int item);


    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * Binds the indicator to the ViewPager.
     */
    void setViewPager(ViewPager view);

}
