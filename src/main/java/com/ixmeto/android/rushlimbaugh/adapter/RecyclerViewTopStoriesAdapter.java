/*
 * Binds transcript feed items into story cards: an image, the title, a relative publish time and
 * an HTML excerpt. Listen and Watch buttons appear only when the item has an audio or video id.
 * The adapter holds two lists, the displayed subset and the full main list. Tapping a card opens
 * StoryDetailFragment over the full list, starting at the tapped item's index within it. Listen,
 * Watch and share taps go through the holder's own onClick. The setter swaps both lists without
 * notifying, so the caller must notify afterwards.
 */
package com.ixmeto.android.rushlimbaugh.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.analytics.iHeartAnalytics;
import com.ixmeto.android.rushlimbaugh.customviews.ImageLoadingView;
import com.ixmeto.android.rushlimbaugh.helper.Utility;
import com.ixmeto.android.rushlimbaugh.interfaces.KeyInterface;
import com.ixmeto.android.rushlimbaugh.model.trascripts.TranscriptFeedItem;
import com.ixmeto.android.rushlimbaugh.ui.activity.BaseActivity;
import com.ixmeto.android.rushlimbaugh.ui.fragment.home.StoryDetailFragment;

import java.util.ArrayList;

public class RecyclerViewTopStoriesAdapter extends RecyclerView.Adapter<RecyclerViewTopStoriesAdapter.DataViewHolder> implements KeyInterface {
    private static final String TAG = "RecyclerViewTopStoriesAdapter";
    private Context context;
    private ArrayList<TranscriptFeedItem> transcriptFeedItemArrayList;
    /**
     * indexOf looks up displayed items in this full list using equals; an item missing from it
     * yields -1.
     */
    private ArrayList<TranscriptFeedItem> transcriptFeedMainItemArrayList;

    /**
     * The main list comes first and the displayed list second, the same order as in the
     * constructor.
     */
    public void setTranscriptFeedItemArrayList(ArrayList<TranscriptFeedItem> transcriptFeedMainItemArrayList, ArrayList<TranscriptFeedItem> transcriptFeedItemArrayList) {
        this.transcriptFeedItemArrayList = transcriptFeedItemArrayList;
        this.transcriptFeedMainItemArrayList = transcriptFeedMainItemArrayList;
    }

    public RecyclerViewTopStoriesAdapter(Context context, ArrayList<TranscriptFeedItem> transcriptFeedMainItemArrayList, ArrayList<TranscriptFeedItem> transcriptFeedItemArrayList) {
        this.context = context;
        this.transcriptFeedItemArrayList = transcriptFeedItemArrayList;
        this.transcriptFeedMainItemArrayList = transcriptFeedMainItemArrayList;
    }

    @Override
    public DataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.inflate_top_stories_items, parent, false);
        return new DataViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DataViewHolder holder, int position) {
        // The spacer is recomputed on every bind because a recycled holder may carry the
        // visibility it had at the last position.
        manageSpaceAtEndOfItem(holder, position);
        holder.imageLoadingView.setImageUrl(transcriptFeedItemArrayList.get(position).getEnclosure().getUrl());
        holder.imageLoadingView.init(ImageView.ScaleType.CENTER_CROP);
        holder.txtStoryTitle.setText(transcriptFeedItemArrayList.get(position).getTitle());
        Utility.makeTextEllipsis(transcriptFeedItemArrayList.get(position).getTitle(), holder.txtStoryTitle, false);
        // The publication date is parsed with the RFC 822 style pattern "EEE, dd MMM yyyy HH:mm:ss
        // Z" into UTC millis, and the helper writes the time-ago text into txtStoryDate.
        Utility.getTimeAgo(context, Utility.getUTCMillisFromUTCDate(transcriptFeedItemArrayList.get(position).getPublicationDate(), "EEE, dd MMM yyyy HH:mm:ss Z"), holder.txtStoryDate, true);
        if (!Utility.isValueNull(transcriptFeedItemArrayList.get(position).getExcerpt())) {
            // The excerpt is HTML, so it is rendered through Html.fromHtml rather than shown as
            // raw markup.
            holder.txtStoryDescription.setText(Html.fromHtml(transcriptFeedItemArrayList.get(position).getExcerpt()));
            Utility.makeTextEllipsis(transcriptFeedItemArrayList.get(position).getExcerpt(), holder.txtStoryDescription, true);
        } else {
            // The text is cleared explicitly, or a recycled card would keep the previous story's
            // excerpt.
            holder.txtStoryDescription.setText("");
        }
        manageListenWatchBtnVisibility(holder, position);
    }

    private void manageSpaceAtEndOfItem(DataViewHolder holder, int position) {
        // Only the last card gets the extra bottom space; with a single item, position 0 is the
        // last.
        if (position == transcriptFeedItemArrayList.size() - 1)
            holder.viewLastItemSpace.setVisibility(View.VISIBLE);
        else
            holder.viewLastItemSpace.setVisibility(View.GONE);
    }

    private void manageListenWatchBtnVisibility(DataViewHolder holder, int position) {
        // Both buttons are set in both directions on each bind, so recycled cards never keep a
        // stale visibility.
        if (Utility.isValueNull(transcriptFeedItemArrayList.get(position).getAudioId()))
            holder.txtListen.setVisibility(View.GONE);
        else
            holder.txtListen.setVisibility(View.VISIBLE);
        if (Utility.isValueNull(transcriptFeedItemArrayList.get(position).getVideoId()))
            holder.txtWatch.setVisibility(View.GONE);
        else
            holder.txtWatch.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return transcriptFeedItemArrayList.size();
    }

    /**
     * The three buttons use this onClick, while the card as a whole has its own listener. A
     * clickable child consumes its own touch, so a button tap does not also open the story detail.
     */
    public class DataViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageLoadingView imageLoadingView;
        TextView txtStoryTitle, txtStoryDate, txtStoryDescription, txtListen, txtWatch;
        ImageView imgShareStory;
        View viewLastItemSpace;

        public DataViewHolder(View itemView) {
            super(itemView);

            viewLastItemSpace = itemView.findViewById(R.id.viewLastItemSpace);
            imageLoadingView = itemView.findViewById(R.id.imageLoadingView);
            txtStoryTitle = itemView.findViewById(R.id.txtStoryTitle);
            txtStoryDate = itemView.findViewById(R.id.txtStoryDate);
            txtStoryDescription = itemView.findViewById(R.id.txtStoryDescription);
            txtListen = itemView.findViewById(R.id.txtListen);
            txtListen.setOnClickListener(this);
            txtWatch = itemView.findViewById(R.id.txtWatch);
            txtWatch.setOnClickListener(this);
            imgShareStory = itemView.findViewById(R.id.imgShareStory);
            imgShareStory.setOnClickListener(this);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    iHeartAnalytics.transcriptFromHomeTappedEvent(context);
                    StoryDetailFragment fragment = new StoryDetailFragment();
                    // The detail pager gets the full main list, so swiping continues beyond the
                    // displayed subset. The start index comes from equals, and is -1 if the item
                    // is absent.
                    fragment.setTranscriptFeedItemArrayList(transcriptFeedMainItemArrayList, transcriptFeedMainItemArrayList.indexOf(transcriptFeedItemArrayList.get(getAdapterPosition())));
                    ((BaseActivity) context).switchContent(fragment, true, "story_detail_fragment");
                }
            });
        }

        @Override
        public void onClick(View view) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            switch (view.getId()) {
                case R.id.txtListen:
                    // Listen and Watch open the same screen for the same item; only the boolean
                    // differs, true for Listen and false for Watch.
                    Utility.gotoFullVideoScreen(context, transcriptFeedItemArrayList.get(getAdapterPosition()), true);
                    break;
                case R.id.txtWatch:
                    Utility.gotoFullVideoScreen(context, transcriptFeedItemArrayList.get(getAdapterPosition()), false);
                    break;
                case R.id.imgShareStory:
                    // The item's getGuide value is used as the link to share.
                    shareStory(transcriptFeedItemArrayList.get(getAdapterPosition()).getGuide());
                    break;
            }
        }
    }

    /**
     * An empty link falls back to a generic invitation to the app; otherwise the story link is
     * appended after a newline.
     */
    private void shareStory(String url) {
        if (Utility.isValueNull(url))
            Utility.shareTextFromApp(context, "Hey, check out the new Rush Limbaugh App https://play.google.com/store/apps/details?id=com.ixmeto.android.rushlimbaugh&hl=en");
        else
            Utility.shareTextFromApp(context, "Hey! Check out this article I just read on the new Rush Limbaugh App...\n" + url);
    }
}
