/*
 * Shows a scrolling list of transcript items handed in through setTranscriptFeedItemArrayList, and
 * fetches more from the network as the user nears the end. Each onStart rebinds the header and
 * hides the list, empty-state text and progress bar. setRecyclerViewData then either builds the
 * adapter once or refreshes it with the current list. The adapter's load-more callback appends a
 * null placeholder row and calls getAllStories, whose response handler removes that row, appends
 * the new page and decides whether loading is re-enabled. transcriptFeedItemArrayList and
 * isLoadMore are shared between that callback and the response handler.
 */
package com.ixmeto.android.rushlimbaugh.ui.fragment.home;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.adapter.RecyclerViewSeeAllTranscriptAdapter;
import com.ixmeto.android.rushlimbaugh.customviews.HeaderView;
import com.ixmeto.android.rushlimbaugh.helper.Constant;
import com.ixmeto.android.rushlimbaugh.helper.Logger;
import com.ixmeto.android.rushlimbaugh.interfaces.KeyInterface;
import com.ixmeto.android.rushlimbaugh.interfaces.OnHeaderViewClickListener;
import com.ixmeto.android.rushlimbaugh.interfaces.OnLoadMoreListener;
import com.ixmeto.android.rushlimbaugh.model.trascripts.TranscriptFeedItem;
import com.ixmeto.android.rushlimbaugh.retrofitnetwork.OnApiCalledCompleted;
import com.ixmeto.android.rushlimbaugh.retrofitnetwork.RetrofitApiCallMethods;
import com.ixmeto.android.rushlimbaugh.ui.activity.BaseActivity;

import java.util.ArrayList;

public class HomeSeeAllTranscriptFragment extends Fragment implements KeyInterface {

    private static final String TAG = HomeSeeAllTranscriptFragment.class.getSimpleName();

    private View view = null;
    private Activity activity;
    private Context context;
    private HeaderView headerView;

    private Resources resources;
    private ProgressBar progressBar;

    private RecyclerViewSeeAllTranscriptAdapter recyclerViewSeeAllViewAdapter;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;

    /**
     * Holds the shown items, and during a load it also ends with one null placeholder entry. The
     * same list object is handed to the adapter, so each change here is followed by a notify call.
     */
    private ArrayList<TranscriptFeedItem> transcriptFeedItemArrayList;
    /**
     * Set when a load-more request starts. It is cleared by a failed request or by a successful
     * one that returns a full page.
     */
    private boolean isLoadMore;
    private TextView txtNoResultFound;

    /**
     * Copies the given entries into a fresh list, so later appends here leave the caller's list
     * alone. It must run before the fragment starts, because setRecyclerViewData reads this list's
     * size.
     */
    public void setTranscriptFeedItemArrayList(ArrayList<TranscriptFeedItem> transcriptFeedItemArrayList) {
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
        // The inflated view is kept across onCreateView calls, so a return from the back stack
        // reuses the same view and its widgets.
        if (this.view == null) {
            this.view = inflater.inflate(R.layout.fragment_home_see_all_transcript, container, false);
        }
        return this.view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // initControls runs on every start, not only the first, so it has to cope with an adapter
        // that already exists.
        this.initControls();
    }

    /* Initialize controls */
    private void initControls() {
        this.resources = getResources();

        this.headerView = this.view.findViewById(R.id.headerView);
        this.headerView.setOnHeaderViewClickListener(new OnHeaderViewClickListener() {
            @Override
            public void onBackButtonClick() {
                activity.onBackPressed();
            }

            @Override
            public void onZoomButtonClick() {

            }
        });
        this.headerView.refreshView("home_see_all_transcript_");

        this.txtNoResultFound = this.view.findViewById(R.id.txtNoResultFound);
        // All three views start hidden, and setRecyclerViewData then shows either the list or the
        // empty-state text.
        this.txtNoResultFound.setVisibility(View.GONE);
        this.recyclerView = this.view.findViewById(R.id.recyclerView);
        this.recyclerView.setVisibility(View.GONE);

        this.progressBar = this.view.findViewById(R.id.progressBar);
        this.progressBar.setVisibility(View.GONE);

        this.setRecyclerViewData();
    }

    private void setRecyclerViewData() {
        // An empty list shows the no-result text and builds no adapter, so no load-more listener
        // is attached in that case.
        if (this.transcriptFeedItemArrayList.size() != 0) {
            this.txtNoResultFound.setVisibility(View.GONE);
            this.recyclerView.setVisibility(View.VISIBLE);
            // The first start builds the layout manager, adapter and load-more listener. Later
            // starts only re-attach the scroll listener and push the current list back in.
            if (this.recyclerViewSeeAllViewAdapter == null) {
                this.layoutManager = new LinearLayoutManager(getContext());
                this.recyclerView.setLayoutManager(this.layoutManager);
                this.recyclerViewSeeAllViewAdapter = new RecyclerViewSeeAllTranscriptAdapter(getContext(), transcriptFeedItemArrayList);
                this.recyclerViewSeeAllViewAdapter.setRecyclerViewScrollListener(this.recyclerView);

                this.recyclerView.setAdapter(this.recyclerViewSeeAllViewAdapter);
                this.recyclerViewSeeAllViewAdapter.setOnLoadMoreListener(new MyOnLoadMoreListener());
            } else {
                this.recyclerViewSeeAllViewAdapter.setRecyclerViewScrollListener(this.recyclerView);
                this.recyclerViewSeeAllViewAdapter.setTranscriptFeedItemArrayList(this.transcriptFeedItemArrayList);
                this.recyclerViewSeeAllViewAdapter.notifyDataSetChanged();

            }
        } else {
            this.recyclerView.setVisibility(View.GONE);
            this.txtNoResultFound.setVisibility(View.VISIBLE);
            if (this.context != null) {
                this.txtNoResultFound.setText(this.context.getResources().getString(R.string.no_result_found));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks this fragment as the top one and hides the footer. The activity is cast to
        // BaseActivity without a check.
        if (this.activity != null) {
            ((BaseActivity) this.activity).setCurrentTopFragment("home_see_all_transcript_fragment", this.activity);
            ((BaseActivity) this.activity).setFooterVisibility(this.activity, false);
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

    private class MyOnLoadMoreListener implements OnLoadMoreListener {

        @Override
        public void onLoadMore() {
            // Only a non-empty list gets a placeholder and a request; otherwise setLoaded is
            // called and nothing is fetched.
            if (transcriptFeedItemArrayList.size() != 0) {
                isLoadMore = true;
                // null entry acts as the loading placeholder row
                transcriptFeedItemArrayList.add(null);
                // The placeholder sits at index size - 1, so only that position is reported as
                // inserted.
                recyclerViewSeeAllViewAdapter.notifyItemInserted(transcriptFeedItemArrayList.size() - 1);
                // The page number is worked out from the size after the placeholder was added.
                getAllStories();
            } else {
                recyclerViewSeeAllViewAdapter.setLoaded();
            }

        }
    }

    /**
     * Derives the next page number from how many entries are held: integer division by the page
     * size, plus one. With a page size of 10, 20 items plus the null placeholder give 21 / 10 = 2,
     * so page 3 is requested. An empty list gives page 1.
     */
    public int getPageCount() {
        int pageCount = 0;
        pageCount = (this.transcriptFeedItemArrayList.size() / Constant.DEFAULT_ARTICLES_PAGE_SIZE);
        pageCount++;
        Logger.e(TAG, "page number : " + pageCount);
        return pageCount;
    }

    /*API CALLS*/
    private void getAllStories() {
        // The result arrives through OnApiCalledCompleted, and on success the response object is
        // cast to a list of TranscriptFeedItem.
        new RetrofitApiCallMethods(activity).getStories(getPageCount(), new OnApiCalledCompleted() {
            @Override
            public void onApiCallingCompted(boolean isSuccess, Object response) {
                if (isSuccess) {
                    // The last entry is dropped, which after onLoadMore is the null placeholder.
                    // notifyItemRemoved is given the new size, which equals the placeholder's old
                    // index.
                    if (transcriptFeedItemArrayList.size() != 0) {
                        transcriptFeedItemArrayList.remove(transcriptFeedItemArrayList.size() - 1);
                        recyclerViewSeeAllViewAdapter.notifyItemRemoved(transcriptFeedItemArrayList.size());
                    }


                    ArrayList<TranscriptFeedItem> transcriptFeedItemAry = (ArrayList<TranscriptFeedItem>) response;
                    // Only a full page calls setLoaded and clears isLoadMore. A shorter page
                    // leaves both unchanged, so the adapter is not told this load has finished.
                    if (isLoadMore && transcriptFeedItemAry.size() >= Constant.DEFAULT_ARTICLES_PAGE_SIZE) {
                        recyclerViewSeeAllViewAdapter.setLoaded();
                        isLoadMore = false;
                    }

                    transcriptFeedItemArrayList.addAll(transcriptFeedItemAry);

                    // The list is still empty here only if both the held list and the response
                    // were empty; then the no-result text replaces the list.
                    if (transcriptFeedItemArrayList.size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        txtNoResultFound.setVisibility(View.VISIBLE);
                        if (context != null) {
                            txtNoResultFound.setText(context.getResources().getString(R.string.no_result_found));
                        }
                    } else {
                        txtNoResultFound.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        recyclerViewSeeAllViewAdapter.notifyDataSetChanged();
                    }
                    Logger.e(TAG, " : Search List : " + transcriptFeedItemArrayList.size());

                } else {
                    // On failure with items shown, the placeholder is removed and setLoaded is
                    // called, so the list stays visible. With nothing shown, the no-internet text
                    // replaces the list, but only when a context is attached.
                    if (transcriptFeedItemArrayList.size() != 0) {
                        isLoadMore = false;
                        transcriptFeedItemArrayList.remove(transcriptFeedItemArrayList.size() - 1);
                        recyclerViewSeeAllViewAdapter.notifyItemRemoved(transcriptFeedItemArrayList.size());
                        recyclerViewSeeAllViewAdapter.setLoaded();
                    } else {
                        if (context != null) {
                            recyclerView.setVisibility(View.GONE);
                            txtNoResultFound.setVisibility(View.VISIBLE);
                            txtNoResultFound.setText(context.getResources().getString(R.string.no_internet_available));
                        }
                    }
                }
            }
        });
    }
}
