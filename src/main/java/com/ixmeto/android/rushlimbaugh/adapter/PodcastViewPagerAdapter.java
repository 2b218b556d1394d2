/*
 * addFragment fills two lists in step, so position i gives the i-th fragment and the i-th title.
 * The page count is the size of the fragment list.
 */
package com.ixmeto.android.rushlimbaugh.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The podcast screen's tabs. As a FragmentPagerAdapter it tags each page
 * "android:switcher:" + pager id + ":" + position, which PodcastMainFragment looks pages up by.
 */
public class PodcastViewPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mFragmentTitleList = new ArrayList<>();

    public PodcastViewPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    /**
     * The order of the calls sets each page's position, and so its tag. The adapter is not
     * notified here, so pages added after it is set on a pager need notifyDataSetChanged.
     */
    public void addFragment(Fragment fragment, String title) {
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitleList.get(position);
    }
}
