/*
 * Shows a paginated list of transcript feed items with an infinite-scroll footer. A null entry in
 * the list stands for a loading row: getItemViewType maps it to the progress-bar footer and maps
 * every non-null entry to a story row. The listener from setRecyclerViewScrollListener watches
 * scrolling and, near the end of the list, sets isLoading and calls the registered
 * OnLoadMoreListener. Later triggers stay blocked until the caller calls setLoaded. Tapping a row
 * opens StoryDetailFragment over the non-null items, and tapping share sends the item's link.
 */
package com.ixmeto.android.rushlimbaugh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.analytics.iHeartAnalytics;
import com.ixmeto.android.rushlimbaugh.customviews.ImageLoadingView;
import com.ixmeto.android.rushlimbaugh.helper.Utility;
import com.ixmeto.android.rushlimbaugh.interfaces.KeyInterface;
import com.ixmeto.android.rushlimbaugh.interfaces.OnLoadMoreListener;
import com.ixmeto.android.rushlimbaugh.model.trascripts.TranscriptFeedItem;
import com.ixmeto.android.rushlimbaugh.ui.activity.BaseActivity;
import com.ixmeto.android.rushlimbaugh.ui.fragment.home.StoryDetailFragment;

import java.util.ArrayList;

public class RecyclerViewSeeAllTranscriptAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements KeyInterface {
    private static final String TAG = "RecyclerViewSeeAllTranscriptAdapter";
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * Refreshed on every scroll callback and read only there.
     */
    private int lastVisibleItem, totalItemCount;
    /**
     * Keeps onLoadMore from firing on every scroll event while a page is loading; only setLoaded
     * clears it.
     */
    private boolean isLoading = false;
    /**
     * How close to the end the last visible row must be; with 1, loading starts once the final row
     * is visible.
     */
    private int visibleThreshold = 1;
    private Context context;
    private ArrayList<TranscriptFeedItem> transcriptFeedItemArrayList;
    private OnLoadMoreListener onLoadMoreListener;
    private RecyclerView.OnScrollListener scrollListener;

    public RecyclerViewSeeAllTranscriptAdapter(Context context, ArrayList<TranscriptFeedItem> transcriptFeedItemArrayList) {
        this.context = context;
        this.transcriptFeedItemArrayList = transcriptFeedItemArrayList;

    }

    /**
     * Replaces the backing list reference, and the count, binding and taps read the new list from
     * then on; no notify method is called here.
     */
    public void setTranscriptFeedItemArrayList(ArrayList<TranscriptFeedItem> transcriptFeedItemArrayList) {
        this.transcriptFeedItemArrayList = transcriptFeedItemArrayList;
    }

    /**
     * The layout manager must be a LinearLayoutManager or the cast fails. Each call removes the
     * scroll listener added by the previous call before adding a new one.
     */
    public void setRecyclerViewScrollListener(RecyclerView recyclerView) {
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Lists with fewer than five rows, footer included, never trigger loading.
                if(totalItemCount < 5) return;
                // With 10 rows, a last visible position of 9 gives 10 <= 10 and triggers loading,
                // while position 8 gives 10 <= 9 and does not. With no visible row the position is
                // -1, which gives 10 <= 0, so nothing triggers.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    // The flag is set even when no listener is registered, so loading stays
                    // blocked until setLoaded is called.
                    isLoading = true;
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is one of the two values produced by getItemViewType.
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.inflate_see_all_transcript_items, parent, false);
            return new DataViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(context).inflate(R.layout.recyclerview_load_more_footer, parent, false);
            return new LoadingViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DataViewHolder) {
            DataViewHolder dataViewHolder = (DataViewHolder) holder;
            // Story rows always show the share button here, unlike the featured-only rule in the
            // other transcript adapter.
            dataViewHolder.imgShare.setVisibility(View.VISIBLE);
            dataViewHolder.imageLoadingView.setImageUrl(transcriptFeedItemArrayList.get(position).getEnclosure().getUrl());
            dataViewHolder.imageLoadingView.init(ImageView.ScaleType.CENTER_CROP);
            dataViewHolder.txtTitle.setText(transcriptFeedItemArrayList.get(position).getTitle());
            Utility.makeTextEllipsis(transcriptFeedItemArrayList.get(position).getTitle(), dataViewHolder.txtTitle, false);
            Utility.getTimeAgo(context, Utility.getUTCMillisFromUTCDate(transcriptFeedItemArrayList.get(position).getPublicationDate(), "EEE, dd MMM yyyy HH:mm:ss Z"), dataViewHolder.txtDate, false);

            // Only the first row shows the divider. Later rows hide it explicitly, so recycled
            // holders do not keep a visible divider.
            if (position == 0) {
                dataViewHolder.viewBottom.setVisibility(View.VISIBLE);
            } else {
                dataViewHolder.viewBottom.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return transcriptFeedItemArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the loading footer row.
        return transcriptFeedItemArrayList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    public class DataViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txtTitle, txtDate;
        ImageLoadingView imageLoadingView;
        View viewBottom;
        ImageView imgShare;

        public DataViewHolder(View itemView) {
            super(itemView);
            imageLoadingView = itemView.findViewById(R.id.imageLoadingView);
            viewBottom = itemView.findViewById(R.id.viewBottom);
            imgShare = itemView.findViewById(R.id.imgShare);
            imgShare.setOnClickListener(this);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    {
                        // Drops null footer entries so the detail screen pages only through real
                        // stories.
                        ArrayList<TranscriptFeedItem> filteredTranscriptArrayList = new ArrayList<>();
                        for (int i=0;i<transcriptFeedItemArrayList.size();i++) {
                            if(transcriptFeedItemArrayList.get(i)!=null)
                                filteredTranscriptArrayList.add(transcriptFeedItemArrayList.get(i));
                        }
                        iHeartAnalytics.transcriptFromHomeTappedEvent(context);
                        StoryDetailFragment openFragment = new StoryDetailFragment();
                        // The adapter position indexes the filtered list, which matches the tapped
                        // row when no null entry comes before it. indexOf then returns the index
                        // of the first item equal to that entry.
                        openFragment.setTranscriptFeedItemArrayList(filteredTranscriptArrayList, filteredTranscriptArrayList.indexOf(filteredTranscriptArrayList.get(getAdapterPosition())));
                        ((BaseActivity) context).switchContent(openFragment, true, "story_detail_fragment");
                    }
                }
            });
        }

        @Override
        public void onClick(View v) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            if (v.getId() == R.id.imgShare) {
                // Sharing reads the unfiltered list at the adapter position, so it always uses the
                // tapped row's own item.
                shareStory(transcriptFeedItemArrayList.get(getAdapterPosition()).getGuide());
            }
        }
    }

    /**
     * Footer row holding a progress bar; onBindViewHolder fills only DataViewHolder, so this
     * holder is never bound.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBarLoadMoreRecyclerView;

        LoadingViewHolder(View view) {
            super(view);
            progressBarLoadMoreRecyclerView = view.findViewById(R.id.progressBarLoadMoreRecyclerView);
        }
    }

    private void shareStory(String storyUrl) {
        if (Utility.isValueNull(storyUrl))
            Utility.shareTextFromApp(context, "Hey, check out the new Rush Limbaugh App https://play.google.com/store/apps/details?id=com.ixmeto.android.rushlimbaugh&hl=en");
        else
            Utility.shareTextFromApp(context, "Hey! Check out this article I just read on the new Rush Limbaugh App...\n" + storyUrl);
    }

    /**
     * Call this after a page has loaded; until then the scroll listener will not call onLoadMore
     * again.
     */
    public void setLoaded() {
        isLoading = false;
    }
}
