/*
 * Pages a mutable list of fragments. Because getItemPosition returns POSITION_NONE, every
 * notifyDataSetChanged after addItem or removeItem makes the pager destroy and rebuild all pages,
 * so no page keeps a stale fragment at a shifted position.
 */
package com.ixmeto.android.rushlimbaugh.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class StoryDetailPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> mFragmentList = new ArrayList<>();

    public StoryDetailPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Swaps the list without notifying; a later addItem or removeItem, or an explicit notify,
     * refreshes the pager.
     */
    public void setmFragmentList(List<Fragment> mFragmentList) {
        this.mFragmentList = mFragmentList;
    }

    @Override
    public Fragment getItem(int position) {

        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void removeItem(int position) {
        // The removal goes by object: the fragment at that position is fetched, and then its first
        // equal entry is removed from the list.
        mFragmentList.remove(mFragmentList.get(position));
        notifyDataSetChanged();
    }

    public void addItem(Fragment fragment) {
        mFragmentList.add(fragment);
        notifyDataSetChanged();
    }
}
