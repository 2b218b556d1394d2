/*
 * Shows an on-demand screen with a top video player above a ViewPager that holds one
 * AudioVideoFragment page, plus two tab headers that highlight the selected page. onStart rebinds
 * the cached view through initControls and setSegmentTabBar. onResume decides whether to call
 * getTopVideo, whose callbacks fill videoArrayList and hand it to setTopVideo. The list size
 * decides whether the scroll view or the empty layout is shown, and both a tap on the empty layout
 * and pull-to-refresh start a new fetch. topVideoView stays null until a fetch returns at least
 * one episode, so every method that touches the player checks it first.
 */
package com.ixmeto.android.rushlimbaugh.ui.fragment.ondemand;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.adapter.SegmentViewPagerAdapter;
import com.ixmeto.android.rushlimbaugh.customviews.HeaderView;
import com.ixmeto.android.rushlimbaugh.customviews.TopVideoView;
import com.ixmeto.android.rushlimbaugh.helper.Logger;
import com.ixmeto.android.rushlimbaugh.helper.Prefs;
import com.ixmeto.android.rushlimbaugh.helper.Utility;
import com.ixmeto.android.rushlimbaugh.interfaces.KeyInterface;
import com.ixmeto.android.rushlimbaugh.model.episode.Episode;
import com.ixmeto.android.rushlimbaugh.retrofitnetwork.OnApiCalledCompleted;
import com.ixmeto.android.rushlimbaugh.retrofitnetwork.RetrofitApiCallMethods;
import com.ixmeto.android.rushlimbaugh.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Acts as its own click listener for the tabs and the empty layout, and as its own page listener,
 * so both pager swipes and tab taps end in makeTabSelection.
 */
public class OnDemandMainFragment extends Fragment implements KeyInterface, View.OnClickListener, ViewPager.OnPageChangeListener {

    private static final String TAG = "OnDemandMainFragment";
    /**
     * Inflated once and kept, so a fragment that returns reuses the same hierarchy, and
     * initControls rebinds its listeners on each start.
     */
    private View view = null;
    private Activity activity;
    private Resources resources;
    private Context context;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout linLayoutAudioVideo, linLayoutPodcast;
    private ImageView imgAudioVideo, imgPodcast;
    private TextView txtAudioVideo, txtPodcast, txtErroText;
    private ProgressBar progressBarMain;
    private RelativeLayout relEmptyLayout;
    private NestedScrollView nestedScrollView;
    private SegmentViewPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private String currentTopFragment;
    /**
     * Index of the highlighted tab, 0 or 1. It is kept in a field so each onStart and onResume
     * restores the same selection.
     */
    private int tabSelection = 0;
    private TopVideoView topVideoView;
    /**
     * Episodes from the last successful fetch, replaced rather than appended. An empty list means
     * nothing has loaded yet, which shows the empty layout and makes onResume fetch.
     */
    private ArrayList<Episode> videoArrayList = new ArrayList<>();
    /**
     * Login and on-air states as last recorded. onResume compares them with the current values to
     * decide whether the loaded list is stale.
     */
    private boolean isLoggedIn = false, isOnAir = false;

    public OnDemandMainFragment() {//constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // These snapshots set the baseline for the first comparison in onResume.
        isLoggedIn = Prefs.with(getContext()).getBoolean("is_logged_in", false);
        activity = getActivity();
        context = getContext();
        isOnAir = Utility.isOnAir();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_on_demand, container, false);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, not once, so listeners are reattached and the pager adapter gets a
        // fresh page list each time.
        initControls();
    }

    private void initControls() {
        resources = getResources();
        HeaderView headerView = view.findViewById(R.id.headerView);
        headerView.refreshView("on_demand_main_fragment");
        progressBarMain = view.findViewById(R.id.progressBar);
        relEmptyLayout = view.findViewById(R.id.relEmptyLayout);
        nestedScrollView = view.findViewById(R.id.nestedScrollViewOnDemand);
        nestedScrollView.setNestedScrollingEnabled(true);
        imgAudioVideo = view.findViewById(R.id.imgAudioVideo);
        txtAudioVideo = view.findViewById(R.id.txtAudioVideo);
        imgPodcast = view.findViewById(R.id.imgPodcast);
        txtPodcast = view.findViewById(R.id.txtPodcast);
        txtErroText = view.findViewById(R.id.txtErroText);
        linLayoutAudioVideo = view.findViewById(R.id.linLayoutAudioVideo);
        linLayoutAudioVideo.setOnClickListener(this);
        linLayoutPodcast = view.findViewById(R.id.linLayoutPodcast);
        linLayoutPodcast.setOnClickListener(this);
        // Before any fetch the list is empty, so the empty layout shows first and serves as the
        // retry target.
        setProgressBarMainLayoutVisibility();
        setSegmentTabBar();

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a player, which means no non-empty load so far, the pull only cancels
                // its spinner.
                if (topVideoView == null) {
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                // In full screen the pull only cancels its spinner, because a reload would run
                // setTopVideo and call setUpPlayer again.
                if (!topVideoView.isVideoOnFullScreen()) {
                    swipeRefreshLayout.setRefreshing(true);
                    // Page "1" of size "10" is used by the getEpisode branches; the live branch
                    // ignores both values.
                    getTopVideo("1", "10");
                    // Page 0 is the AudioVideoFragment the pager shows (later starts hand the
                    // adapter new, never-attached pages), so a pull also reloads that list.
                    Fragment fragment = (Fragment) pagerAdapter.instantiateItem(viewPager, 0);
                    // The instanceof test also rejects null, so callApi runs only on the expected
                    // page type.
                    if (fragment != null && fragment instanceof AudioVideoFragment) {
                        ((AudioVideoFragment)fragment).callApi();
                    }
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        // Tapping the empty layout retries the fetch through onClick.
        relEmptyLayout.setOnClickListener(this);
    }

    /**
     * A non-empty list shows the scroll view; an empty one shows the empty layout. The two are
     * never visible together.
     */
    private void setProgressBarMainLayoutVisibility() {
        if (videoArrayList.size() != 0) {
            relEmptyLayout.setVisibility(View.GONE);
            nestedScrollView.setVisibility(View.VISIBLE);
        } else {
            relEmptyLayout.setVisibility(View.VISIBLE);
            nestedScrollView.setVisibility(View.GONE);
        }
    }

    private void setSegmentTabBar() {
        viewPager = view.findViewById(R.id.viewPager);
        if (pagerAdapter == null) {
            // Uses the child fragment manager so the pager's pages belong to this fragment.
            pagerAdapter = new SegmentViewPagerAdapter(getChildFragmentManager(), setSegmentTabListData());
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOnPageChangeListener(this);
        } else {
            // On later starts the existing adapter is kept, and it is only handed a new list and
            // told to redraw.
            pagerAdapter.setArrayList(setSegmentTabListData());
            pagerAdapter.notifyDataSetChanged();
        }
        // Select the current tab
        viewPager.setCurrentItem(tabSelection);
        // Restores the text and icon colours from the saved tabSelection after the pager is reset.
        makeTabSelection(tabSelection);
    }

    /**
     * Chooses one of three requests from the current login and on-air states. Each success
     * replaces videoArrayList and calls setTopVideo. Each failure hides both spinners, shows the
     * error text and an alert, and leaves the previous list in place.
     */
    private void getTopVideo(String pageNumber, String pageSize) {
        progressBarMain.setVisibility(View.VISIBLE);
        txtErroText.setVisibility(View.GONE);
        // The states are read fresh here, not from the cached fields. For example, logged in and
        // on air calls getLiveVideoUpdated; logged in and off air calls getEpisode with "5";
        // logged out calls getEpisode with "43265".
        if (Utility.isOnAir() && Prefs.with(getContext()).getBoolean("is_logged_in", false)) {
            RetrofitApiCallMethods retrofitApiCallMethods = new RetrofitApiCallMethods(activity);
            retrofitApiCallMethods.getLiveVideoUpdated("5", new OnApiCalledCompleted() {
                @Override
                public void onApiCallingCompted(boolean status, Object object) {
                    if (status) {
                        videoArrayList.clear();
                        // The live call yields a single Episode, so after success the list holds
                        // exactly one item.
                        videoArrayList.add((Episode) object);
                        Logger.e(TAG, " : TopVideo : " + videoArrayList.size());
                        setTopVideo();
                    } else {
                        Utility.showAlertDialoge(getActivity(), object.toString());
                        progressBarMain.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                        txtErroText.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            if (Prefs.with(getContext()).getBoolean("is_logged_in", false)) {
                RetrofitApiCallMethods retrofitApiCallMethods = new RetrofitApiCallMethods(activity);
                retrofitApiCallMethods.getEpisode("5",pageNumber,pageSize , new OnApiCalledCompleted() {
                    @Override
                    public void onApiCallingCompted(boolean status, Object object) {
                        if (status) {
                            videoArrayList.clear();
                            // The callback object is cast to a collection of episodes; clearing
                            // first keeps repeated refreshes from duplicating entries.
                            videoArrayList.addAll((Collection<Episode>) object);
                            Logger.e(TAG, " : TopVideo : " + videoArrayList.size());
                            setTopVideo();
                        } else {
                            Logger.e(TAG, " : TopVideo : " + object.toString());
                            progressBarMain.setVisibility(View.GONE);
                            swipeRefreshLayout.setRefreshing(false);
                            txtErroText.setVisibility(View.VISIBLE);
                            Utility.showAlertDialoge(getActivity(), object.toString());
                        }
                    }
                });
            } else {
                RetrofitApiCallMethods retrofitApiCallMethods = new RetrofitApiCallMethods(activity);
                // Only this branch, for a logged-out user, uses this first argument; paging is the
                // same as in the logged-in branch.
                retrofitApiCallMethods.getEpisode("43265",pageNumber,pageSize , new OnApiCalledCompleted() {
                    @Override
                    public void onApiCallingCompted(boolean status, Object object) {
                        if (status) {
                            videoArrayList.clear();
                            videoArrayList.addAll((Collection<Episode>) object);
                            Logger.e(TAG, " : TopVideo : " + videoArrayList.size());
                            setTopVideo();
                        } else {
                            Logger.e(TAG, " : TopVideo : " + object.toString());
                            progressBarMain.setVisibility(View.GONE);
                            swipeRefreshLayout.setRefreshing(false);
                            txtErroText.setVisibility(View.VISIBLE);
                            Utility.showAlertDialoge(getActivity(), object.toString());
                        }
                    }
                });
            }
        }
    }

    /**
     * Binds the loaded list to the player view, or falls back to the empty layout when the list is
     * empty.
     */
    private void setTopVideo() {
        if (videoArrayList.size() > 0) {
            relEmptyLayout.setVisibility(View.GONE);
            nestedScrollView.setVisibility(View.VISIBLE);
            // topVideoView is assigned only here, so it stays null until a fetch returns episodes.
            topVideoView = view.findViewById(R.id.topVideoView);
            topVideoView.setScrollView(nestedScrollView);
            topVideoView.setFocusable(true);
            topVideoView.setFocusableInTouchMode(true);
            topVideoView.setEpisodeArrayList(videoArrayList);
            // Passes the same screen tag that initControls gives the header and onResume gives the
            // activity.
            topVideoView.setUpPlayer(getActivity(), "on_demand_main_fragment");
        } else {
            relEmptyLayout.setVisibility(View.VISIBLE);
            nestedScrollView.setVisibility(View.GONE);
        }
        // Always ends both spinners, whether or not anything was loaded.
        progressBarMain.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Returns null until the first non-empty load.
     */
    public TopVideoView getTopVideoView() {
        return topVideoView;
    }

    /**
     * Builds new fragment instances on every call, with only the AudioVideoFragment page.
     */
    private ArrayList<Fragment> setSegmentTabListData() {
        ArrayList<Fragment> arrayListFragment = new ArrayList();
        arrayListFragment.add(new AudioVideoFragment());
        return arrayListFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast requires the host to be a BaseActivity and throws ClassCastException for any
        // other activity.
        if (activity != null) {
            ((BaseActivity) activity).setCurrentTopFragment("on_demand_main_fragment", activity);
            ((BaseActivity) activity).setFooterVisibility(activity, true);
        } else {
            Logger.e(TAG, getString(R.string.activity_null));
        }
        makeTabSelection(tabSelection);

        if (topVideoView != null) {
            topVideoView.onResume();
        }

        // With data loaded, a fetch runs only when login or on-air state changed. For example, a
        // user who logs in elsewhere and returns makes isLoggedIn differ, so it is updated and the
        // list reloads. When both states changed, only isLoggedIn is updated here, so the next
        // resume sees the on-air difference and fetches once more.
        if (videoArrayList.size() > 0) {
            boolean isLogin = Prefs.with(getContext()).getBoolean("is_logged_in", false);
            if (isLoggedIn != isLogin) {
                isLoggedIn = Prefs.with(getContext()).getBoolean("is_logged_in", false);
                getTopVideo("1", "10");
            } else if (isOnAir != Utility.isOnAir()) {
                isOnAir = Utility.isOnAir();
                getTopVideo("1", "10");
            }
        } else {
            // With nothing loaded, every resume fetches. isOnAir is recorded now, while isLoggedIn
            // keeps its value from onAttach.
            isOnAir = Utility.isOnAir();
            progressBarMain.setVisibility(View.VISIBLE);
            getTopVideo("1", "10");
        }

    }

    // method use for check whether the top video is playing in full screen mode
    public boolean isVideoInFullScreen() {
        // Returns false when no player exists yet.
        if (topVideoView != null) {
            return topVideoView.isVideoOnFullScreen();
        } else {
            return false;
        }
    }

    // method use for exit from full screen
    public void exitFromFullMode() {
        // Does nothing when no player exists yet.
        if (topVideoView != null) {
            topVideoView.exitFromFullMode();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (topVideoView != null) {
            // Leaving the screen pauses the top video through the player's own pause method.
            topVideoView.pauseVideoOnAudioPlay();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (topVideoView != null) {
            // Lets the player release what setUpPlayer set up; it is skipped if no load ever
            // succeeded.
            topVideoView.onDestroy();
        }
    }

    /**
     * use for tab buttons and retry from the empty layout
     */
    @Override
    public void onClick(View v) {
        // Tab taps map to pages 0 and 1; the empty layout starts the same fetch as the first
        // resume.
        switch (v.getId()) {
            case R.id.linLayoutAudioVideo:
                makeTabSelection(0);
                break;
            case R.id.linLayoutPodcast:
                makeTabSelection(1);
                break;
            case R.id.relEmptyLayout:
                getTopVideo("1", "10");
                break;
        }
    }

    /**
     * make tab selected as per view pager
     * @param position
     */
    private void makeTabSelection(int position) {
        // Any position other than 0 or 1 is ignored. The field is set before the helper runs
        // because the helper reads tabSelection.
        switch (position) {
            case 0:
                tabSelection = 0;
                makeAudioVideoTabSelected();
                break;
            case 1:
                tabSelection = 1;
                makePodcastTabSelected();
                break;
        }
    }

    private void makeAudioVideoTabSelected() {
        // Gives the audio/video tab the selected colour and the podcast tab the gray colour;
        // SRC_ATOP tints the icons with that colour.
        txtAudioVideo.setTextColor(activity.getResources().getColor(R.color.tab_selected_color));
        imgAudioVideo.setColorFilter(getContext().getResources().getColor(R.color.tab_selected_color), PorterDuff.Mode.SRC_ATOP);
        txtPodcast.setTextColor(activity.getResources().getColor(R.color.colorDarkerGrayStoryTitleColor));
        imgPodcast.setColorFilter(getContext().getResources().getColor(R.color.colorDarkerGrayStoryTitleColor), PorterDuff.Mode.SRC_ATOP);
        // When the pager is already on this page, ViewPager does not dispatch onPageSelected
        // again, so the round trip with onPageSelected does not loop.
        viewPager.setCurrentItem(tabSelection);
    }

    private void makePodcastTabSelected() {
        txtAudioVideo.setTextColor(activity.getResources().getColor(R.color.colorDarkerGrayStoryTitleColor));
        imgAudioVideo.setColorFilter(getContext().getResources().getColor(R.color.colorDarkerGrayStoryTitleColor), PorterDuff.Mode.SRC_ATOP);
        txtPodcast.setTextColor(activity.getResources().getColor(R.color.tab_selected_color));
        imgPodcast.setColorFilter(getContext().getResources().getColor(R.color.tab_selected_color), PorterDuff.Mode.SRC_ATOP);
        viewPager.setCurrentItem(tabSelection);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int i) {
        // A swipe updates the tab colours through the same path as a tap.
        makeTabSelection(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }
}
