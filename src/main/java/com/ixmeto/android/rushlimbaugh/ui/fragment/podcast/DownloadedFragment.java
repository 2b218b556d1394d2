/*
 * Shows the podcast episodes whose downloads are complete, read from the local SQLite store, and
 * switches to an empty-state layout when there are none. The view is inflated once and kept in a
 * field. Each onStart looks up the controls and reloads the list. The adapter is built on the
 * first load; on later loads it is given the new list and notified. Swipe deletes in the adapter
 * call back through onDelete, and outside code can call notifyData to reload from the database or
 * notifyPlayerData just to redraw the rows.
 */
package com.ixmeto.android.rushlimbaugh.ui.fragment.podcast;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.adapter.PodcastDownloadedRecyclerViewAdapter;
import com.ixmeto.android.rushlimbaugh.helper.Utility;
import com.ixmeto.android.rushlimbaugh.interfaces.KeyInterface;
import com.ixmeto.android.rushlimbaugh.interfaces.OnSwipeDelete;
import com.ixmeto.android.rushlimbaugh.model.downloadaudiocontent.DownloadAudioModel;
import com.ixmeto.android.rushlimbaugh.sqlite.SqliteDbHelper;

import java.util.ArrayList;

public class DownloadedFragment extends Fragment implements KeyInterface, OnSwipeDelete {

    private static final String TAG = DownloadedFragment.class.getSimpleName();

    /**
     * Inflated only once per instance: later onCreateView calls return this same view object
     * instead of inflating again.
     */
    private View view = null;
    private Context context;
    private Activity activity;
    private LinearLayout linLayoutPodcastNullView;
    private LinearLayout linLayoutHeader;
    private RecyclerView recyclerViewPodcastByDate;
    private PodcastDownloadedRecyclerViewAdapter podcastsByDateRecyclerViewAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (view == null)
            view = inflater.inflate(R.layout.fragment_podcast_downloaded, container, false);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Controls are bound and the list is reloaded every time the fragment starts, so downloads
        // that finished while it was stopped show up.
        initControls();
    }

    /**
     * Method to initalized controls
     */
    private void initControls() {
        linLayoutHeader = view.findViewById(R.id.linLayoutHeader);
        linLayoutPodcastNullView = view.findViewById(R.id.linLayoutPodcastNullView);
        recyclerViewPodcastByDate = view.findViewById(R.id.recyclerViewPodcastDownloaded);
        // Stops the list from taking part in nested scrolling with its parent layout.
        recyclerViewPodcastByDate.setNestedScrollingEnabled(false);

        setRecyclerView();
    }

    /**
     * Method to set downloaded podcast data into recyclerview
     */
    private void setRecyclerView() {
        ArrayList<DownloadAudioModel> downloadAudioModelArrayList = getListData();

        // The adapter is created once, with this fragment as its swipe-delete listener. Later
        // loads swap in the new list and call notifyDataSetChanged instead of setting a new
        // adapter.
        if (podcastsByDateRecyclerViewAdapter == null) {
            podcastsByDateRecyclerViewAdapter = new PodcastDownloadedRecyclerViewAdapter(getContext(), downloadAudioModelArrayList);
            podcastsByDateRecyclerViewAdapter.setOnSwipeDelete(this);
            recyclerViewPodcastByDate.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerViewPodcastByDate.setAdapter(podcastsByDateRecyclerViewAdapter);
        } else {
            podcastsByDateRecyclerViewAdapter.setPodcastFeedItemArrayList(downloadAudioModelArrayList);
            podcastsByDateRecyclerViewAdapter.notifyDataSetChanged();
        }
        // An empty result shows the empty-state layout and hides the list and header. A failed
        // load also lands here, because getListData then returns an empty or partly filled list.
        if (downloadAudioModelArrayList.size()<=0) {
            linLayoutPodcastNullView.setVisibility(View.VISIBLE);
            recyclerViewPodcastByDate.setVisibility(View.GONE);
            linLayoutHeader.setVisibility(View.GONE);
        } else {
            linLayoutPodcastNullView.setVisibility(View.GONE);
            recyclerViewPodcastByDate.setVisibility(View.VISIBLE);
            linLayoutHeader.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Method to get downloaded podcast data
     *
     * @return arraylist of downloaded data
     */
    private ArrayList<DownloadAudioModel> getListData() {
        // The list is never null. If opening the helper or running the query throws, the exception
        // is caught and the list is returned as filled so far.
        ArrayList<DownloadAudioModel> downloadAudioModelArrayList = new ArrayList<>();
        try {
            SqliteDbHelper sqliteDbHelper = new SqliteDbHelper(activity);
            sqliteDbHelper.open();
            try {
                downloadAudioModelArrayList.addAll(sqliteDbHelper.getAllCompleteDownloadAudioContent());
                // Any return value of the filter is ignored, so only the changes it makes to the
                // passed list take effect.
                Utility.filterArrayListForDownloadedPodcast(downloadAudioModelArrayList);
            } finally {
                // Runs in finally, so the helper is closed even when the query or the filter
                // throws.
                sqliteDbHelper.close();
            }
        } catch (Exception e) {
        }
        return downloadAudioModelArrayList;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDelete() {
        // A swipe delete reloads everything from the database rather than removing one row in
        // place, so the list and the empty state follow what is stored.
        setRecyclerView();
    }

    /**
     * method to notify data set in adapter
     */
    public void notifyData() {
        setRecyclerView();
    }

    /**
     * method to notify adapter from outside the fragment
     */
    public void notifyPlayerData() {
        // Redraws the rows from the adapter's current list without reading the database. Before
        // the first load the adapter is null and nothing happens.
        if (podcastsByDateRecyclerViewAdapter != null) {
            podcastsByDateRecyclerViewAdapter.notifyDataSetChanged();
        }
    }
}
