/*
 * Shows the episodes of one recent podcast day, supplied through setPodcastFeedItem before the
 * fragment starts. On each onStart it binds the header, the buttons and the toggle, fills the
 * weekday, date and episode count from the first item, and attaches a list adapter for all items.
 * Play All builds a queue of episodes the user may play and starts the player, while Share passes
 * the whole list to the share helper. On resume it compares the login flag read at attach with the
 * current one and pops itself off the back stack when they differ.
 */
package com.ixmeto.android.rushlimbaugh.ui.fragment.podcast;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.adapter.PodcastsByDateRecyclerViewAdapter;
import com.ixmeto.android.rushlimbaugh.customviews.HeaderView;
import com.ixmeto.android.rushlimbaugh.helper.Logger;
import com.ixmeto.android.rushlimbaugh.helper.Prefs;
import com.ixmeto.android.rushlimbaugh.helper.Utility;
import com.ixmeto.android.rushlimbaugh.interfaces.KeyInterface;
import com.ixmeto.android.rushlimbaugh.interfaces.OnHeaderViewClickListener;
import com.ixmeto.android.rushlimbaugh.model.podcast.PodcastFeedItem;
import com.ixmeto.android.rushlimbaugh.model.podcast.RecentPodcastModel;
import com.ixmeto.android.rushlimbaugh.ui.activity.BaseActivity;

import java.util.ArrayList;

public class PodcastRecentDetailFragment extends Fragment implements KeyInterface, View.OnClickListener, CompoundButton.OnCheckedChangeListener {


    private static final String TAG = DownloadedFragment.class.getSimpleName();


    private Activity activity;

    private View view = null;
    private Context context;

    /**
     * Static, so it is shared by every instance. It holds the login state read at the latest
     * attach of any instance.
     */
    public static boolean isLogin = false;

    /**
     * Login state read at this instance's own attach. Other instances cannot overwrite it, unlike
     * the shared isLogin. This lets onResume detect a login or logout that happened while this
     * screen sat in the back stack.
     */
    private boolean isLoginAtAttach = false;

    private RecentPodcastModel podcastFeedItem;
    PodcastsByDateRecyclerViewAdapter podcastsByDateRecyclerViewAdapter;

    private HeaderView headerView;
    private TextView txtPodcastDetailWeekDay, txtPodcastDetailDate, txtPodcastTotalEpisodes;
    private LinearLayout linPodcastDetailPlayAll, linPodcastDetailShare;
    private RecyclerView recyclerViewPodcastDetail;
    private ToggleButton togglePodcastAutoDownload;

    /**
     * Must be set before onStart. When the system recreates the fragment it stays null: the list
     * stays empty and the clicks do nothing.
     */
    public void setPodcastFeedItem(RecentPodcastModel podcastFeedItem) {
        this.podcastFeedItem = podcastFeedItem;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
        this.context = context;

        isLogin = Prefs.with(getContext()).getBoolean("is_logged_in", false);
        isLoginAtAttach = isLogin;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fresh view is inflated on every call, so initControls must bind the new view again,
        // which it does from onStart.
        view = inflater.inflate(R.layout.fragment_podcast_resent_detail, container, false);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        initControls();
    }

    private void initControls() {
        headerView = view.findViewById(R.id.headerView);
        // This name matches the one used for setCurrentTopFragment and for the back-stack pop in
        // onResume.
        headerView.refreshView("podcast_recent_detail_fragment");
        headerView.setOnHeaderViewClickListener(new OnHeaderViewClickListener() {
            @Override
            public void onBackButtonClick() {

                if (activity != null) {
                    activity.onBackPressed();
                }
            }

            @Override
            public void onZoomButtonClick() {

            }
        });
        txtPodcastDetailWeekDay = view.findViewById(R.id.txtPodcastDetailWeekDay);
        txtPodcastDetailDate = view.findViewById(R.id.txtPodcastDetailDate);
        txtPodcastTotalEpisodes = view.findViewById(R.id.txtPodcastTotalEpisodes);
        linPodcastDetailPlayAll = view.findViewById(R.id.linPodcastDetailPlayAll);
        linPodcastDetailPlayAll.setOnClickListener(this);
        linPodcastDetailShare = view.findViewById(R.id.linPodcastDetailShare);
        linPodcastDetailShare.setOnClickListener(this);
        togglePodcastAutoDownload = view.findViewById(R.id.togglePodcastAutoDownload);
        togglePodcastAutoDownload.setOnCheckedChangeListener(this);
        recyclerViewPodcastDetail = view.findViewById(R.id.recyclerViewPodcastDetail);
        setPodcastFeedDataIntoViews();
    }

    private void setPodcastFeedDataIntoViews() {
        // When the item or its list is null or empty, the header fields keep their layout
        // defaults. The recycler adapter is still set afterwards as long as the item itself is not
        // null.
        if (podcastFeedItem != null && podcastFeedItem.getPodcastFeedItemArrayList() != null && podcastFeedItem.getPodcastFeedItemArrayList().size() > 0) {

            // The publication date is reformatted to "EEEE MMM dd yyyy". The first space-separated
            // word of that output is the full weekday name, which the weekday label shows.
            String str = Utility.getTextDateFromServerUTCTextDatePodcast(podcastFeedItem.getPodcastFeedItemArrayList().get(0).getPublicationDate(), "EEE, dd MMM yy HH:mm:ss Z", "EEEE MMM dd yyyy");

            txtPodcastDetailWeekDay.setText(str.split(" ")[0]);
            txtPodcastDetailDate.setText(Utility.getTextDateFromServerUTCTextDatePodcast(podcastFeedItem.getPodcastFeedItemArrayList().get(0).getPublicationDate(), "EEE, dd MMM yy HH:mm:ss Z", "MMMM dd yyyy"));
            // The episode count is the list size joined with the localized word; for example, 4
            // items gives "4 " followed by the episodes string.
            txtPodcastTotalEpisodes.setText(podcastFeedItem.getPodcastFeedItemArrayList().size() + " " + context.getResources().getString(R.string.episodes));
        }

        setPodcastDataIntoRecyclerView();
    }

    private void setPodcastDataIntoRecyclerView() {
        // Without an item there is no list to show, so the recycler gets no adapter and notifyView
        // has nothing to refresh.
        if (podcastFeedItem == null) {
            return;
        }
        // Turning nested scrolling off lets the list scroll with its surrounding layout instead of
        // on its own.
        recyclerViewPodcastDetail.setNestedScrollingEnabled(false);
        podcastsByDateRecyclerViewAdapter = new PodcastsByDateRecyclerViewAdapter(getContext(), podcastFeedItem.getPodcastFeedItemArrayList());
        recyclerViewPodcastDetail.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerViewPodcastDetail.setAdapter(podcastsByDateRecyclerViewAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activity != null) {

            // Set Current Fragment
            ((BaseActivity) activity).setCurrentTopFragment("podcast_recent_detail_fragment", activity);

            ((BaseActivity) activity).setFooterVisibility(activity, true);
        } else {
            Logger.e(TAG, getString(R.string.activity_null));
        }

        boolean newIsLogin = Prefs.with(getContext()).getBoolean("is_logged_in", false);
        // A login change since attach makes the shown content stale. POP_BACK_STACK_INCLUSIVE
        // removes the entry named "podcast_recent_detail_fragment" and every entry above it, which
        // closes this screen.
        if (isLoginAtAttach != newIsLogin) {
            getActivity().getSupportFragmentManager().popBackStack("podcast_recent_detail_fragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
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
    public void onClick(View v) {
        // Guards both actions, since each one reads the list from podcastFeedItem.
        if (podcastFeedItem == null) {
            return;
        }

        switch (v.getId()) {

            case R.id.linPodcastDetailPlayAll:

                playAllPodcasts();
                break;

            case R.id.linPodcastDetailShare:

                sharePodcastContent();
                break;

            default:
                break;
        }
    }

    /**
     * Keeps, in feed order, every episode that is already downloaded plus every other episode for
     * which isNeedToDisplayPaywall returns false. For example, with three episodes where only the
     * second is downloaded and the other two need the paywall, the queue holds only the second,
     * and the player starts on it. An empty queue opens the not-authenticated dialog instead.
     */
    private void playAllPodcasts() {

        ArrayList<PodcastFeedItem> podcastFeedItemArrayList = new ArrayList<PodcastFeedItem>();
        // Inside the loop, the name podcastFeedItem refers to each episode and hides the field of
        // the same name.
        for (PodcastFeedItem podcastFeedItem : podcastFeedItem.getPodcastFeedItemArrayList()) {

            if (Utility.checkIsPodcastDownaloded(podcastFeedItem)) {

                podcastFeedItemArrayList.add(podcastFeedItem);
            } else {

                if (!Utility.isNeedToDisplayPaywall(context, podcastFeedItem)) {

                    podcastFeedItemArrayList.add(podcastFeedItem);
                }
            }
        }

        if (podcastFeedItemArrayList.size() > 0) {

            // Set Up Player
            Utility.setUpPodcatPlaer(context, podcastFeedItemArrayList.get(0), podcastFeedItemArrayList);
        } else  {
            Utility.openNotAuthenticatedUserDialog(BaseActivity.context);
        }
    }

    private void sharePodcastContent() {

        Utility.SharePodacstText(context, podcastFeedItem.getPodcastFeedItemArrayList());
    }

    /**
     * Redraws the list from the same item list. It does nothing before the adapter has been
     * created.
     */
    public void notifyView() {

        if (podcastsByDateRecyclerViewAdapter != null) {
            podcastsByDateRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }
}
