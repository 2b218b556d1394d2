/*
 * Builds a vertical list of transcript feed items that does not take part in nested scrolling,
 * plus a link to a full transcript page. init inflates the layout and creates a
 * RecyclerViewMoreForYouAdapter from both the whole feed and a four-item slice taken from it. The
 * "see all" link opens HomeSeeAllTranscriptFragment with the whole feed. The feed must be set
 * before init, because the slice is computed from it during setup.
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
import com.ixmeto.android.rushlimbaugh.adapter.RecyclerViewMoreForYouAdapter;
import com.ixmeto.android.rushlimbaugh.interfaces.KeyInterface;
import com.ixmeto.android.rushlimbaugh.model.trascripts.TranscriptFeedItem;
import com.ixmeto.android.rushlimbaugh.ui.activity.BaseActivity;
import com.ixmeto.android.rushlimbaugh.ui.fragment.home.HomeSeeAllTranscriptFragment;

import java.util.ArrayList;

/**
 * This class, MoreForYouView , is use, to set the UI Of More for you view to the continuous module and also to scroll it.
 */

public class MoreForYouView extends LinearLayout implements View.OnClickListener, KeyInterface {

    private RecyclerView recyclerViewMoreForYou;

    /**
     * Read during init and again on each "see all" tap; setting it later changes what the tap
     * passes, but not the adapter already built.
     */
    private ArrayList<TranscriptFeedItem> transcriptFeedItemArrayList;

    public void setTranscriptFeedItemArrayList ( ArrayList<TranscriptFeedItem> transcriptFeedItemArrayList ) {
        this.transcriptFeedItemArrayList = transcriptFeedItemArrayList;
    }

    public MoreForYouView(Context context){
        super(context);
    }

    public MoreForYouView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoreForYouView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Calling init again rebuilds the content, because removeAllViews drops the earlier view
     * before the new one is added.
     */
    public void init(){
        removeAllViews();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.more_for_you_view,null);
        initView(view);
        addView(view);
    }

    private void initView(View view){
        recyclerViewMoreForYou = view.findViewById(R.id.recyclerViewMoreForYou);
        // Turns off nested scrolling, so this list does not take part in nested scroll dispatch
        // with an enclosing scrolling parent.
        recyclerViewMoreForYou.setNestedScrollingEnabled(false);
        setDataIntoRecyclerView();

        view.findViewById(R.id.txtSeeAllTranscript).setOnClickListener(this);
    }

    private void setDataIntoRecyclerView(){
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getContext());
        recyclerViewMoreForYou.setLayoutManager(layoutManager);

        // The adapter gets the whole feed, the four-item slice and a false flag.
        RecyclerViewMoreForYouAdapter recyclerViewMoreForYouAdapter =
                new RecyclerViewMoreForYouAdapter(
                        getContext()
                        ,transcriptFeedItemArrayList
                        ,getTranscriptFeedItemForMoreForYou()
                        ,false
                );
        recyclerViewMoreForYou.setAdapter(recyclerViewMoreForYouAdapter);
    }

    // Items 12 to 15 of the feed, only when the feed has more than 15 items
    private ArrayList<TranscriptFeedItem> getTranscriptFeedItemForMoreForYou(){
        ArrayList<TranscriptFeedItem> transcriptFeedItemArrayList = new ArrayList<>();
        // Worked example: a feed of 16 items yields indexes 12, 13, 14 and 15; a feed of 15 or
        // fewer yields an empty list. Because of the bound, get(15) always exists. If the feed was
        // never set, size() throws NullPointerException here during init.
        if (this.transcriptFeedItemArrayList.size() > 15){
            for (int index = 12; index < 16; index++){
                transcriptFeedItemArrayList.add(this.transcriptFeedItemArrayList.get(index));
            }
        }
        return transcriptFeedItemArrayList;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.txtSeeAllTranscript:
                gotoSeeAllView();
                break;
        }
    }

    private void gotoSeeAllView(){
        HomeSeeAllTranscriptFragment homeSeeAllTranscriptFragment = new HomeSeeAllTranscriptFragment();
        // The whole feed is passed here, not the four-item slice.
        homeSeeAllTranscriptFragment.setTranscriptFeedItemArrayList(transcriptFeedItemArrayList);

        ((BaseActivity) getContext()).switchContent(
                homeSeeAllTranscriptFragment,
                true,
                "home_see_all_transcript_fragment");
    }
}
