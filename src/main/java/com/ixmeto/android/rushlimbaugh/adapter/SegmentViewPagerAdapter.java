/*
 * Serves a prebuilt list of fragments to a CustomViewPager. Each time a different page becomes the
 * primary one and has a view, the adapter asks the pager to measure that view, so the pager can
 * size itself to the current page. getItem returns fragments from the list rather than creating
 * them.
 */
package com.ixmeto.android.rushlimbaugh.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ixmeto.android.rushlimbaugh.customviews.CustomViewPager;

import java.util.ArrayList;

public class SegmentViewPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<Fragment> arrayList;

    /**
     * Starting at -1 means the first setPrimaryItem call always counts as a change.
     */
    private int mCurrentPosition = -1;

    public SegmentViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> arrayList) {
        super(fm);
        this.arrayList = arrayList;
    }

    /**
     * Replaces the list without notifying, so the caller must call notifyDataSetChanged
     * afterwards.
     */
    public void setArrayList(ArrayList<Fragment> arrayList) {
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);

        if (position != mCurrentPosition) {
            Fragment fragment = (Fragment) object;
            // The cast throws unless the adapter is attached to a CustomViewPager.
            CustomViewPager pager = (CustomViewPager) container;
            if (fragment != null && fragment.getView() != null) {
                // The position is recorded only after the view exists, so a page whose view is not
                // yet created is measured on a later call.
                mCurrentPosition = position;
                pager.measureCurrentView(fragment.getView());
            }
        }
    }

    @Override
    public Fragment getItem(int position) {
        return arrayList.get(position);
    }
}
