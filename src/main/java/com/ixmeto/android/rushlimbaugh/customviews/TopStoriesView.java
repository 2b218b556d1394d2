/*
 * A horizontal strip of top transcript stories whose constructors build nothing. The caller must
 * first set the transcript list and then call init, which rebuilds the child layout, the
 * RecyclerView and its adapter from scratch. The adapter gets both the full list and a sublist of
 * its first six items.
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
import com.ixmeto.android.rushlimbaugh.adapter.RecyclerViewTopStoriesAdapter;
import com.ixmeto.android.rushlimbaugh.helper.MyCustomLayoutManager;
import com.ixmeto.android.rushlimbaugh.helper.VerticalSpaceItemDecoration;
import com.ixmeto.android.rushlimbaugh.interfaces.KeyInterface;
import com.ixmeto.android.rushlimbaugh.model.trascripts.TranscriptFeedItem;

import java.util.ArrayList;

public class TopStoriesView extends LinearLayout implements View.OnClickListener, KeyInterface {

    private RecyclerView recyclerViewTopStories;
    private ArrayList<TranscriptFeedItem> transcriptFeedItemArrayList;

    /**
     * Only stores the reference; the displayed data changes only when init is called afterwards.
     */
    public void setTranscriptFeedItemArrayList(ArrayList<TranscriptFeedItem> transcriptFeedItemArrayList) {
        this.transcriptFeedItemArrayList = transcriptFeedItemArrayList;
    }

    public TopStoriesView(Context context) {
        super(context);
    }

    public TopStoriesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopStoriesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    /**
     * Removing existing children first keeps a second init call from stacking a second copy of the
     * layout.
     */
    public void init() {
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view  = inflater.inflate(R.layout.top_stories_view,null);
        initView(view);
        addView(view);
    }

    private void initView(View view) {
        recyclerViewTopStories = view.findViewById(R.id.recyclerViewTopStories);
        recyclerViewTopStories.setNestedScrollingEnabled(false);
        // The logo's clicks go to this view's own onClick.
        view.findViewById(R.id.imgShowAppLogo).setOnClickListener(this);
        setDataIntoRecyclerView();
    }

    private void setDataIntoRecyclerView() {
        LinearLayoutManager layoutManager = new MyCustomLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewTopStories.setLayoutManager(layoutManager);
        // Each init inflates a fresh RecyclerView, so this decoration is added only once per list
        // instance.
        recyclerViewTopStories.addItemDecoration(new VerticalSpaceItemDecoration((int)getContext().getResources().getDimension(R.dimen.margin_15_dp)));
        RecyclerViewTopStoriesAdapter adapter = new RecyclerViewTopStoriesAdapter(getContext(), transcriptFeedItemArrayList, getTranscriptFeedItemForTopStories());
        recyclerViewTopStories.setAdapter(adapter);
    }

    /**
     * Copies the first six items only when the list holds more than six. With ten items it returns
     * items 0 to 5, while six or fewer items return an empty list. A null list throws here because
     * the list is dereferenced without a check.
     */
    private ArrayList<TranscriptFeedItem> getTranscriptFeedItemForTopStories() {
        ArrayList<TranscriptFeedItem> topStories = new ArrayList<>();
        if (transcriptFeedItemArrayList.size() > 6) {
            for (int i = 0; i < 6; i++) {
                topStories.add(transcriptFeedItemArrayList.get(i));
            }
        }
        return topStories;
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }
}
