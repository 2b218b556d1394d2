/*
 * Shows one story per page in a ViewPager, opening at the position given with the list, with
 * share, bookmark, listen and watch actions acting on the current page. setDataInToAdapter builds
 * one StoryFragment per item and, when isRequiredLoadMore is set, one trailing
 * MoreStoryLoadFragment page. Each page change runs onPageChange, which starts callApi on the last
 * story page or on the trailing page. callApi appends the fetched items and rebuilds the whole
 * adapter, keeping the pager at currentPos. isApiCallStart stops a second request from starting
 * while one is pending.
 */
package com.ixmeto.android.rushlimbaugh.ui.fragment.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.adapter.StoryDetailPagerAdapter;
import com.ixmeto.android.rushlimbaugh.customviews.HeaderView;
import com.ixmeto.android.rushlimbaugh.helper.Constant;
import com.ixmeto.android.rushlimbaugh.helper.Logger;
import com.ixmeto.android.rushlimbaugh.helper.Utility;
import com.ixmeto.android.rushlimbaugh.interfaces.KeyInterface;
import com.ixmeto.android.rushlimbaugh.interfaces.OnHeaderViewClickListener;
import com.ixmeto.android.rushlimbaugh.model.trascripts.TranscriptFeedItem;
import com.ixmeto.android.rushlimbaugh.retrofitnetwork.OnApiCalledCompleted;
import com.ixmeto.android.rushlimbaugh.retrofitnetwork.RetrofitApiCallMethods;
import com.ixmeto.android.rushlimbaugh.ui.activity.BaseActivity;

import java.util.ArrayList;

public class StoryDetailFragment extends Fragment implements KeyInterface, View.OnClickListener, ViewPager.OnPageChangeListener {

    private View view = null;
    private Activity activity;
    private Context context;
    private ViewPager viewPagerStoryDetail;

    private StoryDetailPagerAdapter storyDetailPagerAdapter;

    private TextView txtListen, txtWatch;
    private ImageView imgBookmark;
    private RelativeLayout storyBottomView;

    /**
     * Pager index to show after the adapter is built. It is set by setTranscriptFeedItemArrayList
     * and updated on every page selection.
     */
    private int currentPos = 0;
    /**
     * Items behind the story pages: page i shows item i, and the trailing load page, when present,
     * has no entry here.
     */
    private ArrayList<TranscriptFeedItem> transcriptFeedItemArrayList = new ArrayList<>();
    /**
     * When true, the pager gets an extra trailing page and reaching the end fetches more items.
     * setRequiredLoadMore must run before onStart to affect the first build.
     */
    private boolean isRequiredLoadMore = true;
    /**
     * Set while a request is pending and cleared in both result branches.
     */
    private boolean isApiCallStart = false;

    PublisherAdView mAdView;

    public void setRequiredLoadMore(boolean requiredLoadMore) {
        isRequiredLoadMore = requiredLoadMore;
    }

    /**
     * Copies the entries into a new list and records the page to open on.
     */
    public void setTranscriptFeedItemArrayList(ArrayList<TranscriptFeedItem> transcriptFeedItemArrayList, int currentPos) {
        this.currentPos = currentPos;
        this.transcriptFeedItemArrayList = new ArrayList<>();
        this.transcriptFeedItemArrayList.addAll(transcriptFeedItemArrayList);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = getActivity();
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.fragment_story_detail, container, false);
        return this.view;
    }

    @Override
    public void onStart() {
        super.onStart();
        this.initControls();
    }

    /* Initialize controls */
    private void initControls() {

        HeaderView headerView = this.view.findViewById(R.id.headerView);
        headerView.setOnHeaderViewClickListener(new OnHeaderViewClickListener() {
            @Override
            public void onBackButtonClick() {
                activity.onBackPressed();
            }

            @Override
            public void onZoomButtonClick() {

            }
        });
        headerView.refreshView("story_detail_fragment");

        ImageView imgShare = this.view.findViewById(R.id.imgShare);
        imgShare.setOnClickListener(this);

        this.txtListen = this.view.findViewById(R.id.txtListen);
        this.txtListen.setVisibility(View.VISIBLE);
        this.txtListen.setOnClickListener(this);

        this.storyBottomView = this.view.findViewById(R.id.storyBottomView);

        this.txtWatch = this.view.findViewById(R.id.txtWatch);
        this.txtWatch.setVisibility(View.VISIBLE);
        this.txtWatch.setOnClickListener(this);

        this.viewPagerStoryDetail = this.view.findViewById(R.id.viewPagerStoryDetail);
        // initControls runs on every onStart, so the listener is removed before it is added to
        // keep this fragment registered only once on the same pager.
        this.viewPagerStoryDetail.removeOnPageChangeListener(this);
        this.viewPagerStoryDetail.addOnPageChangeListener(this);
        this.imgBookmark = this.view.findViewById(R.id.imgBookmark);
        this.imgBookmark.setOnClickListener(this);

        mAdView = this.view.findViewById(R.id.adView);
        Utility.loadAdd(context, mAdView);

        this.setDataInToAdapter();
        // onPageChange is called directly so the bottom bar, bookmark icon and listen and watch
        // buttons match the opening page.
        this.onPageChange();
    }

    /**
     * Rebuilds the adapter from scratch each time: a new StoryDetailPagerAdapter on the child
     * fragment manager, one StoryFragment per item, then the optional load page. Exceptions while
     * building are caught and ignored. One thrown by setAdapter alone is printed, and the jump to
     * currentPos still runs.
     */
    private void setDataInToAdapter() {
        try {
            this.storyDetailPagerAdapter = new StoryDetailPagerAdapter(getChildFragmentManager());

            final ArrayList<Fragment> fragmentListTemp = new ArrayList<>();
            fragmentListTemp.clear();
            for (TranscriptFeedItem transcriptFeedItem : this.transcriptFeedItemArrayList) {
                StoryFragment storyFragment = new StoryFragment();
                storyFragment.setTranscriptFeedItem(transcriptFeedItem);
                fragmentListTemp.add(storyFragment);
            }

            if (this.isRequiredLoadMore) {
                MoreStoryLoadFragment moreStoryLoadFragment = new MoreStoryLoadFragment();
                fragmentListTemp.add(moreStoryLoadFragment);
            }

            this.storyDetailPagerAdapter.setmFragmentList(fragmentListTemp);
            try {
                this.viewPagerStoryDetail.setAdapter(this.storyDetailPagerAdapter);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // currentPos keeps the user on the same index after a rebuild. With 10 stories plus
            // the load page at index 10, appending 10 items turns index 10 into the eleventh
            // story.
            this.viewPagerStoryDetail.setCurrentItem(this.currentPos);
        } catch (Exception ex) {

        }
    }

    private void manageListenWatchBtnVisibility() {
        // Reads the item at the current page index, so it is only called where that index is a
        // story page. Listen hides when the audio id fails Utility.isValueNull, and Watch when the
        // video id does.
        if (Utility.isValueNull(this.transcriptFeedItemArrayList.get(this.viewPagerStoryDetail.getCurrentItem()).getAudioId())) {
            this.txtListen.setVisibility(View.GONE);
        } else {
            this.txtListen.setVisibility(View.VISIBLE);
        }

        if (Utility.isValueNull(this.transcriptFeedItemArrayList.get(this.viewPagerStoryDetail.getCurrentItem()).getVideoId())) {
            this.txtWatch.setVisibility(View.GONE);
        } else {
            this.txtWatch.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.activity != null) {
            ((BaseActivity) getActivity()).setCurrentTopFragment("story_detail_fragment", this.activity);
            ((BaseActivity) getActivity()).setFooterVisibility(this.activity, false);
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
        // Every action works on the item under the current page.
        switch (v.getId()) {
            case R.id.imgBookmark: {
                // manageFavorite runs first so that isAlreadyBookmarked sets the icon from the
                // updated state.
                Utility.manageFavorite(getContext(), this.transcriptFeedItemArrayList.get(this.viewPagerStoryDetail.getCurrentItem()));
                Utility.isAlreadyBookmarked(getContext(), this.transcriptFeedItemArrayList.get(this.viewPagerStoryDetail.getCurrentItem()), this.imgBookmark);
                break;
            }

            case R.id.imgShare: {
                this.shareStory(this.transcriptFeedItemArrayList.get(this.viewPagerStoryDetail.getCurrentItem()).getGuide());
                break;
            }

            case R.id.txtListen: {
                // The third argument is true for listen and false for watch, and both go through
                // the same full-screen helper.
                Utility.gotoFullVideoScreen(this.context, this.transcriptFeedItemArrayList.get(this.viewPagerStoryDetail.getCurrentItem()), true);
                break;
            }

            case R.id.txtWatch: {
                Utility.gotoFullVideoScreen(this.context, this.transcriptFeedItemArrayList.get(this.viewPagerStoryDetail.getCurrentItem()), false);
                break;
            }
        }
    }

    /**
     * With load-more on and N stories, the pager has N + 1 pages. Index N - 1, the last story,
     * prefetches through callApi, and index N, the load page, hides the bottom bar and also calls
     * callApi. Any other page shows the bar and refreshes the bookmark icon and listen and watch
     * buttons for its item. With load-more off, every page takes that last branch.
     */
    public void onPageChange() {
        if (isRequiredLoadMore && this.viewPagerStoryDetail.getCurrentItem() == this.storyDetailPagerAdapter.getCount() - 2) {
            this.callApi();
        }

        if (this.isRequiredLoadMore && this.viewPagerStoryDetail.getCurrentItem() == this.storyDetailPagerAdapter.getCount() - 1) {
            this.view.findViewById(R.id.relbottomADDStory).setVisibility(View.GONE);
            this.callApi();
        } else {
            this.view.findViewById(R.id.relbottomADDStory).setVisibility(View.VISIBLE);
            Utility.isAlreadyBookmarked(getContext(), this.transcriptFeedItemArrayList.get(this.viewPagerStoryDetail.getCurrentItem()), this.imgBookmark);
            this.manageListenWatchBtnVisibility();
        }
    }


    /**
     * Same formula as the list screen, but counting only real items: with a page size of 10 and 20
     * items, 20 / 10 + 1 requests page 3.
     */
    public int getPageCount() {
        int pageCount = 0;
        pageCount = (this.transcriptFeedItemArrayList.size() / Constant.DEFAULT_ARTICLES_PAGE_SIZE);
        pageCount++;
        Logger.e("TAG", "page number : " + pageCount);
        return pageCount;
    }

    private void callApi() {
        // A call made while one is pending returns at once, since both the last story page and the
        // load page can trigger calls.
        if (this.isApiCallStart) {
            return;
        }
        this.isApiCallStart = true;
        new RetrofitApiCallMethods(this.activity).getStories(this.getPageCount(), new OnApiCalledCompleted() {
            @Override
            public void onApiCallingCompted(boolean success, Object data) {
                if (success) {
                    Logger.e("TAG", "Complete");
                    ArrayList<TranscriptFeedItem> transcriptFeedItems = (ArrayList<TranscriptFeedItem>) data;
                    for (TranscriptFeedItem transcriptFeedItem : transcriptFeedItems) {
                        transcriptFeedItemArrayList.add(transcriptFeedItem);
                    }
                    // The adapter is rebuilt with the longer list, and currentPos, updated on each
                    // selection, keeps the pager on its page.
                    setDataInToAdapter();
                    isApiCallStart = false;

                } else {
                    try {
                        isApiCallStart = false;
                        // If the user is on the load page when the request fails, the pager steps
                        // back to the last story. Exceptions in this branch are caught and
                        // ignored.
                        if (isRequiredLoadMore && viewPagerStoryDetail.getCurrentItem() == storyDetailPagerAdapter.getCount() - 1) {
                            viewPagerStoryDetail.setCurrentItem(viewPagerStoryDetail.getCurrentItem() - 1);
                        }
                        Logger.e("TAG", "Failed");
                    } catch (Exception ex) {

                    }
                }
            }
        });
    }

    private void shareStory(String storyURl) {
        // A missing story link falls back to a general app invitation; otherwise the link is
        // appended to a fixed message.
        if (Utility.isValueNull(storyURl)) {
            Utility.shareTextFromApp(this.context, "Hey, check out the new Rush Limbaugh App https://play.google.com/store/apps/details?id=com.ixmeto.android.rushlimbaugh&hl=en");
        } else {
            Utility.shareTextFromApp(this.context, "Hey! Check out this article I just read on the new Rush Limbaugh App...\n" + storyURl);
        }
    }

    /**
     * Forwards a touch event to the current page when it is a StoryFragment and returns that
     * page's result. The load page or an unset pager yields false.
     */
    public boolean onDispatchTouchEvent(MotionEvent event) {
        boolean isCalled = false;
        if (this.viewPagerStoryDetail != null) {
            Fragment fragment = this.storyDetailPagerAdapter.getItem(this.viewPagerStoryDetail.getCurrentItem());
            if (fragment != null && fragment instanceof StoryFragment) {
                isCalled = ((StoryFragment) fragment).onDispatchTouchEvent(event);
            }
        }
        return isCalled;
    }

    @Override
    public void onPageSelected(int position) {
        // Recording the position lets setDataInToAdapter restore it after a rebuild.
        this.currentPos = position;
        this.onPageChange();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
}
