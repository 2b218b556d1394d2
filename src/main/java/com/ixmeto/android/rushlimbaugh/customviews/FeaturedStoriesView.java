/*
 * Shows one featured story plus a short list of further stories from a transcript feed. After
 * setTranscriptFeedItemArrayList, init inflates the layout. initView fills the top card from item
 * index 6 (image, title, relative time, share and tap handlers) when the list has more than 7
 * items. It always sets up a vertical RecyclerView whose adapter gets the full list and the items
 * at indexes 7 to 11. The view's own onClick dispatches by view id to share the story, open its
 * detail, or open the full transcript list. The detail and full-list screens are switched through
 * the hosting BaseActivity.
 */
package com.ixmeto.android.rushlimbaugh.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.adapter.RecyclerViewMoreForYouAdapter;
import com.ixmeto.android.rushlimbaugh.analytics.iHeartAnalytics;
import com.ixmeto.android.rushlimbaugh.helper.Logger;
import com.ixmeto.android.rushlimbaugh.helper.Utility;
import com.ixmeto.android.rushlimbaugh.interfaces.KeyInterface;
import com.ixmeto.android.rushlimbaugh.model.trascripts.TranscriptFeedItem;
import com.ixmeto.android.rushlimbaugh.ui.activity.BaseActivity;
import com.ixmeto.android.rushlimbaugh.ui.fragment.home.HomeSeeAllTranscriptFragment;
import com.ixmeto.android.rushlimbaugh.ui.fragment.home.StoryDetailFragment;

import java.util.ArrayList;

public class FeaturedStoriesView extends LinearLayout implements KeyInterface, View.OnClickListener {

    private ArrayList<TranscriptFeedItem> transcriptFeedItemArrayList;
    private RecyclerView recyclerViewFeaturedStories;

    public void setTranscriptFeedItemArrayList(ArrayList<TranscriptFeedItem> transcriptFeedItemArrayList) {
        this.transcriptFeedItemArrayList = transcriptFeedItemArrayList;
    }

    public FeaturedStoriesView(Context context) {
        super(context);
    }

    public FeaturedStoriesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FeaturedStoriesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Removing earlier children lets a repeated init replace the content rather than stack it.
     */
    public void init() {
        removeAllViews();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.featured_stories_view, null);
        initView(view);
        addView(view);
    }

    private void initView(View view) {
        // The story at position 6 is shown as the featured one
        if (transcriptFeedItemArrayList.size() > 7) {
            ImageLoadingView imageLoadingView = view.findViewById(R.id.imageLoadingView);
            // The URL must be set before init, which receives only the scale type.
            imageLoadingView.setImageUrl(transcriptFeedItemArrayList.get(6).getEnclosure().getUrl());
            imageLoadingView.init(ImageView.ScaleType.CENTER_CROP);

            TextView txtStoryTitle = view.findViewById(R.id.txtStoryTitle);
            txtStoryTitle.setText(transcriptFeedItemArrayList.get(6).getTitle());
            Utility.makeTextEllipsis(transcriptFeedItemArrayList.get(6).getTitle(), txtStoryTitle, false);

            ImageView imgShare = view.findViewById(R.id.imgShare);
            imgShare.setOnClickListener(FeaturedStoriesView.this);

            TextView txtTime = view.findViewById(R.id.txtTime);
            setTimeAgoIntoTextView(txtTime);

            LinearLayout linLayoutContent = view.findViewById(R.id.linLayoutContent);
            // The whole content area opens the story, while the share icon inside it gets its own
            // handler.
            linLayoutContent.setOnClickListener(FeaturedStoriesView.this);

            TextView txtSeeAllTranscript = view.findViewById(R.id.txtSeeAllTranscript);
            txtSeeAllTranscript.setOnClickListener(FeaturedStoriesView.this);
        }

        recyclerViewFeaturedStories = view.findViewById(R.id.recyclerViewFeaturedStories);
        // The list then moves with its scrolling parent instead of scrolling by itself.
        recyclerViewFeaturedStories.setNestedScrollingEnabled(false);
        setDataIntoRecyclerView();
    }

    private void setTimeAgoIntoTextView(TextView txtTime) {
        // The pattern expects a weekday name, day, month name, year, 24-hour time and a numeric
        // zone offset such as "+0000".
        long realTime = Utility.getUTCMillisFromUTCDate(transcriptFeedItemArrayList.get(6).getPublicationDate(), "EEE, dd MMM yyyy HH:mm:ss Z");
        Logger.e("Story Millis from server : ", String.valueOf(realTime));
        Utility.getTimeAgo(getContext(), realTime, txtTime, false);
    }

    private void setDataIntoRecyclerView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerViewFeaturedStories.setLayoutManager(mLayoutManager);
        // Receives both the full feed and the five-item subset from
        // getTranscriptFeedItemForFeaturedStories.
        RecyclerViewMoreForYouAdapter recyclerViewHomeRushLatestAdapter = new RecyclerViewMoreForYouAdapter(getContext(), transcriptFeedItemArrayList, getTranscriptFeedItemForFeaturedStories(), true);
        recyclerViewFeaturedStories.setAdapter(recyclerViewHomeRushLatestAdapter);
    }

    /**
     * Returns items 7 through 11 only when the list has at least 14 entries; with 10 items, for
     * example, the adapter gets an empty list.
     */
    private ArrayList<TranscriptFeedItem> getTranscriptFeedItemForFeaturedStories() {
        ArrayList<TranscriptFeedItem> featuredStoriesTranscriptFeedItemArrayList = new ArrayList<>();
        if (transcriptFeedItemArrayList.size() > 13) {
            // 7 to 11 position for transcript feed items when home screen first run.
            for (int i = 7; i < 12; i++) {
                featuredStoriesTranscriptFeedItemArrayList.add(transcriptFeedItemArrayList.get(i));
            }
        }
        return featuredStoriesTranscriptFeedItemArrayList;
    }

    @Override
    public void onClick(View v) {
        // These ids get this listener only in the branch of initView that fills the featured card.
        switch (v.getId()) {
            case R.id.txtSeeAllTranscript:
                gotoSeeAllTranscriptView();
                break;
            case R.id.imgShare:
                // Same fixed index as the featured card filled in initView.
                int pos = 6;
                shareStory(transcriptFeedItemArrayList.get(pos).getGuide());
                break;
            case R.id.linLayoutContent:
                iHeartAnalytics.transcriptFromHomeTappedEvent(getContext());

                StoryDetailFragment storyDetailFragment = new StoryDetailFragment();
                // Passes the full list with start index 6 so the detail screen opens on the
                // featured story; getContext must be a BaseActivity for the cast below.
                storyDetailFragment.setTranscriptFeedItemArrayList(transcriptFeedItemArrayList, 6);
                ((BaseActivity) getContext()).switchContent(storyDetailFragment, true, "story_detail_fragment");
                break;
            default:
                break;
        }
    }

    /**
     * Hands the complete feed to the see-all screen, which is shown through the activity's
     * switchContent under its own tag.
     */
    private void gotoSeeAllTranscriptView() {
        HomeSeeAllTranscriptFragment homeSeeAllTranscriptFragment = new HomeSeeAllTranscriptFragment();
        homeSeeAllTranscriptFragment.setTranscriptFeedItemArrayList(transcriptFeedItemArrayList);
        ((BaseActivity) getContext()).switchContent(homeSeeAllTranscriptFragment, true, "home_see_all_transcript_fragment");
    }

    /**
     * When Utility.isValueNull reports the story link missing, a generic app invitation is shared
     * instead of the article message.
     */
    private void shareStory(String link) {
        if (Utility.isValueNull(link)) {
            Utility.shareTextFromApp(getContext(), "Hey, check out the new Rush Limbaugh App https://play.google.com/store/apps/details?id=com.ixmeto.android.rushlimbaugh&hl=en");
        } else {
            String msg = "Hey! Check out this article I just read on the new Rush Limbaugh App..." + "\n" + link;
            Utility.shareTextFromApp(getContext(), msg);
        }
    }

}
