/*
 * Pages subscription types, each model supplying both its fragment and its tab title.
 * FragmentPagerAdapter keeps each fragment in the FragmentManager once it has been created. Each
 * page is 95% of the pager's width, so part of the next page shows at the edge.
 */
package com.ixmeto.android.rushlimbaugh.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ixmeto.android.rushlimbaugh.model.SubscriptionTypeModel;

import java.util.ArrayList;

public class SubscriptionViewPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<SubscriptionTypeModel> subscriptionTypeModelArrayList = new ArrayList<>();

    public SubscriptionViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return subscriptionTypeModelArrayList.get(position).getFragment();
    }

    @Override
    public int getCount() {
        return subscriptionTypeModelArrayList.size();
    }

    /**
     * Replaces the list without notifying, so set it before attaching the adapter or notify
     * afterwards.
     */
    public void setFragmentListData(ArrayList<SubscriptionTypeModel> subscriptionTypeModelArrayList) {
        this.subscriptionTypeModelArrayList = subscriptionTypeModelArrayList;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return subscriptionTypeModelArrayList.get(position).getTitle();
    }

    @Override
    public float getPageWidth(int position) {
        // For example, a 1000 px wide pager gives 950 px pages, leaving 50 px of the neighbouring
        // page visible.
        return 0.95f;
    }
}
