/*
 * Builds its whole view in code, with no layout resource and no saved state: a FrameLayout holding
 * a single ProgressBar at its wrapped size.
 */
package com.ixmeto.android.rushlimbaugh.ui.fragment.home;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

/**
 * The story pager's last page: a spinner shown while StoryDetailFragment loads the next stories.
 */
public class MoreStoryLoadFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frameLayout = new FrameLayout(inflater.getContext());
        // The Gravity passed in these FrameLayout params is what centres the bar inside the frame.
        frameLayout.addView(new ProgressBar(inflater.getContext()),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return frameLayout;
    }
}
