/*
 * Scales and shifts each pager page by how far its centre sits from the pager's centre, so the
 * centred page stays full size and its neighbours shrink and slide back toward it. The pager is
 * taken from the first transformed page's parent and kept for later calls.
 */
package com.ixmeto.android.rushlimbaugh.onBoarding;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CustPagerTransformer implements ViewPager.PageTransformer {
    private int maxTranslateOffsetX;
    private ViewPager viewPager;

    public CustPagerTransformer(Context context) {
        maxTranslateOffsetX = dp2px(context, 180);
    }

    @Override
    public void transformPage(View view, float position) {
        if (viewPager == null) {
            viewPager = (ViewPager) view.getParent();
        }

        int leftInScreen = view.getLeft() - viewPager.getScrollX();
        int centerXInViewPager = leftInScreen + view.getMeasuredWidth() / 2;
        int offsetX = centerXInViewPager - viewPager.getMeasuredWidth() / 2;
        // The offset is a fraction of the pager width, damped by 0.38. In a 1000px pager, a page
        // centred 1000px right of centre gives rate 0.38, scale 0.62, and a shift left of 0.38
        // times the 180dp maximum.
        float offsetRate = (float) offsetX * 0.38f / viewPager.getMeasuredWidth();
        float scaleFactor = 1.0f - Math.abs(offsetRate);
        // Past about 2.6 pager widths the scale would be zero or negative, so such pages keep
        // their last transform.
        if (scaleFactor > 0) {
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
            view.setTranslationX(-maxTranslateOffsetX * offsetRate);
        }
    }

    /**
     * dp2px
     */
    private int dp2px(Context context, float dpVal) {
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + .5f);
    }
}
