package com.ixmeto.android.rushlimbaugh.model;

import androidx.fragment.app.Fragment;

/**
 * One page of the subscription pager: its fragment and tab title.
 */
public class SubscriptionTypeModel {

    private Fragment fragment;
    private String title;

    public SubscriptionTypeModel(Fragment fragment, String title) {
        this.fragment = fragment;
        this.title = title;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public String getTitle() {
        return title;
    }
}
