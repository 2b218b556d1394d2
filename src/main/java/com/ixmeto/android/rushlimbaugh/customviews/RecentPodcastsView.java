/*
 * A horizontal list of recent podcasts that inflates its layout into itself during construction
 * and fills the list only when data is handed in. The first call to setRecentPodcastModelArrayList
 * creates the adapter and layout manager. Later calls pass the new list to the same adapter and
 * refresh it.
 */
package com.ixmeto.android.rushlimbaugh.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.adapter.RecentPodcastsRecyclerViewAdapter;
import com.ixmeto.android.rushlimbaugh.helper.MyCustomLayoutManager;
import com.ixmeto.android.rushlimbaugh.model.podcast.RecentPodcastModel;

import java.util.ArrayList;

public class RecentPodcastsView extends LinearLayout {
    private View view = null;
    private ArrayList<RecentPodcastModel> recentPodcastModelArrayList = new ArrayList<>();
    private RecentPodcastsRecyclerViewAdapter podcastsByDateRecyclerViewAdapter;

    public RecentPodcastsView(Context context) {
        super(context);
        init();
    }

    public RecentPodcastsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecentPodcastsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Each call replaces the stored list and rebuilds or refreshes the RecyclerView at once, so no
     * separate refresh call is needed.
     */
    public void setRecentPodcastModelArrayList(ArrayList<RecentPodcastModel> recentPodcastModelArrayList) {
        this.recentPodcastModelArrayList = recentPodcastModelArrayList;
        initViews();
    }

    public void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated layout directly, so view refers to this
        // container and findViewById searches its children.
        view = inflater.inflate(R.layout.recent_podcasts_view, this);


    }

    private void initViews() {

        RecyclerView recyclerViewPodcastRecent = view.findViewById(R.id.recyclerViewPodcastRecent);
        // With nested scrolling off, the list does not pass nested scroll events to a scrolling
        // parent.
        recyclerViewPodcastRecent.setNestedScrollingEnabled(false);

        // The adapter and layout manager are created only on the first call; afterwards the same
        // adapter is reused, so the layout manager is never set twice.
        if (podcastsByDateRecyclerViewAdapter == null) {
            podcastsByDateRecyclerViewAdapter = new RecentPodcastsRecyclerViewAdapter(getContext(), recentPodcastModelArrayList);

            LinearLayoutManager mLayoutManager = new MyCustomLayoutManager(getContext());
            mLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            recyclerViewPodcastRecent.setLayoutManager(mLayoutManager);
            recyclerViewPodcastRecent.setAdapter(podcastsByDateRecyclerViewAdapter);
        } else {


            // The adapter is handed the new list reference and then told to redraw every row.
            podcastsByDateRecyclerViewAdapter.setRecentPodcastModelArrayList(recentPodcastModelArrayList);
            podcastsByDateRecyclerViewAdapter.notifyDataSetChanged();
        }
    }
}
