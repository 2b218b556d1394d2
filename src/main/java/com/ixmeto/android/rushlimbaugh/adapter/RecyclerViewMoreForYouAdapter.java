/*
 * Shows transcript feed items as rows with an image, a title, a date and an optional share button,
 * and opens a story detail screen on tap. Two lists are kept: the displayed list drives binding,
 * the count and sharing, while the main list goes to StoryDetailFragment so the detail screen
 * covers the full feed. isFromFeaturedStories switches the row style: when true, rows get a share
 * button, a relative time and no divider; otherwise they get a formatted date and dividers. The
 * tap handler casts the context to BaseActivity to swap fragments, so the adapter must be created
 * with such an activity.
 */
package com.ixmeto.android.rushlimbaugh.adapter;

import android.content.Context;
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

public class RecyclerViewMoreForYouAdapter extends RecyclerView.Adapter<RecyclerViewMoreForYouAdapter.DataViewHolder> implements KeyInterface {
    private Context context;
    /**
     * Rows actually shown; each position in the RecyclerView indexes this list.
     */
    private ArrayList<TranscriptFeedItem> transcriptFeedItemArrayList;
    private boolean isFromFeaturedStories;
    /**
     * Full feed passed to the detail screen. A tapped item is located in it with indexOf, which
     * relies on the items' equals.
     */
    private ArrayList<TranscriptFeedItem> transcriptFeedMainItemArrayList;

    public RecyclerViewMoreForYouAdapter(Context context, ArrayList<TranscriptFeedItem> transcriptFeedMainItemArrayList, ArrayList<TranscriptFeedItem> transcriptFeedItemArrayList, boolean isFromFeaturedStories) {
        this.context=context;
        this.transcriptFeedItemArrayList=transcriptFeedItemArrayList;
        this.isFromFeaturedStories = isFromFeaturedStories;
        this.transcriptFeedMainItemArrayList = transcriptFeedMainItemArrayList;
    }

    @Override
    public DataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.inflate_more_for_you_items,parent,false);
        return new DataViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DataViewHolder holder, int position) {
        if(isFromFeaturedStories)
            holder.imgShare.setVisibility(View.VISIBLE);
        else
            holder.imgShare.setVisibility(View.GONE);

        holder.imageLoadingView.setImageUrl(transcriptFeedItemArrayList.get(position).getEnclosure().getUrl());
        holder.imageLoadingView.init(ImageView.ScaleType.CENTER_CROP);
        holder.txtTitle.setText(transcriptFeedItemArrayList.get(position).getTitle());
        Utility.makeTextEllipsis(transcriptFeedItemArrayList.get(position).getTitle(),holder.txtTitle,false);


        // Both branches parse the publication date with the same pattern. Featured rows let
        // Utility.getTimeAgo write straight into txtDate, while other rows get a formatted date
        // string.
        if (isFromFeaturedStories)
        {
            Utility.getTimeAgo(context,Utility.getUTCMillisFromUTCDate(transcriptFeedItemArrayList.get(position).getPublicationDate(),"EEE, dd MMM yyyy HH:mm:ss Z"),holder.txtDate,false);
        }
        else {

            String date = Utility.getTextDateFromServerUTCTextDate(transcriptFeedItemArrayList.get(position).getPublicationDate(), "EEE, dd MMM yyyy HH:mm:ss Z");
            holder.txtDate.setText(date);
        }

        // The last row never shows a divider, and featured rows never do; other rows always do.
        // For five non-featured items, rows 0 to 3 show it and row 4 hides it.
        if (position==transcriptFeedItemArrayList.size()-1)
        {
            holder.viewBottom.setVisibility(View.GONE);
        }
        else if (isFromFeaturedStories)
        {
            holder.viewBottom.setVisibility(View.GONE);
        }
        else {
            holder.viewBottom.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public int getItemCount() {
        return transcriptFeedItemArrayList.size();
    }

    public class DataViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener {

        TextView txtTitle,txtDate;
        ImageLoadingView imageLoadingView;
        View viewBottom;
        ImageView imgShare;

        public DataViewHolder(View itemView) {
            super(itemView);

            imageLoadingView=itemView.findViewById(R.id.imageLoadingView);
            viewBottom=itemView.findViewById(R.id.viewBottom);

            imgShare=itemView.findViewById(R.id.imgShare);
            // The holder itself handles share taps, while taps on the row body go to the separate
            // anonymous listener below.
            imgShare.setOnClickListener(this);

            txtDate=itemView.findViewById(R.id.txtDate);
            txtTitle=itemView.findViewById(R.id.txtTitle);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    {
                        iHeartAnalytics.transcriptFromHomeTappedEvent(context);
                        StoryDetailFragment openFragment = new StoryDetailFragment();
                        // The start index is the tapped item's position in the main list; if the
                        // item is not in that list, indexOf gives -1 and the fragment receives -1.
                        openFragment.setTranscriptFeedItemArrayList(transcriptFeedMainItemArrayList,transcriptFeedMainItemArrayList.indexOf(transcriptFeedItemArrayList.get(getAdapterPosition())));
                        ((BaseActivity) context).switchContent(openFragment, true, "story_detail_fragment");
                    }

                }
            });
        }

        @Override
        public void onClick(View v) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            if (v.getId()==R.id.imgShare)
            {
                // The item's getGuide value is the link placed in the share text.
                shareStory(transcriptFeedItemArrayList.get(getAdapterPosition()).getGuide());
            }
        }
    }
    /**
     * With no link, a generic app invitation is shared; otherwise a short message is shared with
     * the link on a new line.
     */
    private void shareStory(String storyUrl) {
        if(Utility.isValueNull(storyUrl))
            Utility.shareTextFromApp(context,"Hey, check out the new Rush Limbaugh App https://play.google.com/store/apps/details?id=com.ixmeto.android.rushlimbaugh&hl=en");
        else
            Utility.shareTextFromApp(context,"Hey! Check out this article I just read on the new Rush Limbaugh App...\n"+storyUrl);
    }
}
