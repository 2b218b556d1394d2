/*
 * Shows recent podcast entries as rows with a weekday name, a formatted date, a thumbnail picked
 * by weekday and a "today" badge, and opens a detail fragment when a row is tapped. Each holder's
 * click listener reads the adapter's current list at click time, so the list given to the
 * constructor or setter is what both binding and clicks use. The context must be a
 * PodcastActivity, because taps cast it to switch content.
 */
package com.ixmeto.android.rushlimbaugh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.customviews.ImageLoadingView;
import com.ixmeto.android.rushlimbaugh.helper.Utility;
import com.ixmeto.android.rushlimbaugh.interfaces.KeyInterface;
import com.ixmeto.android.rushlimbaugh.model.podcast.RecentPodcastModel;
import com.ixmeto.android.rushlimbaugh.ui.activity.specialcontent.PodcastActivity;
import com.ixmeto.android.rushlimbaugh.ui.fragment.podcast.PodcastRecentDetailFragment;

import java.util.ArrayList;
import java.util.Calendar;

public class RecentPodcastsRecyclerViewAdapter extends RecyclerView.Adapter<RecentPodcastsRecyclerViewAdapter.DataViewHolder> implements KeyInterface {
    /**
     * The empty list is replaced by the constructor, and getItemCount reads its size, so passing a
     * null list would fail when the view asks for the count.
     */
    private ArrayList<RecentPodcastModel> recentPodcastModelArrayList = new ArrayList<>();
    private Context context;

    /**
     * The list is kept as the same reference that was passed in. The context is used for
     * inflation, thumbnail URLs and, on tap, as the PodcastActivity that shows the detail screen.
     */
    public RecentPodcastsRecyclerViewAdapter(Context context, ArrayList<RecentPodcastModel> recentPodcastModelArrayList) {
        this.context = context;
        this.recentPodcastModelArrayList = recentPodcastModelArrayList;
    }

    /**
     * Only the reference is replaced; no notify call is made here, so the caller must notify the
     * adapter for the rows to refresh.
     */
    public void setRecentPodcastModelArrayList(ArrayList<RecentPodcastModel> recentPodcastModelArrayList) {
        this.recentPodcastModelArrayList = recentPodcastModelArrayList;
    }


    public class DataViewHolder extends RecyclerView.ViewHolder {
        private TextView txtPodcastTitle,txtPodcastWeekDay,txtPodcastDate,txtToday;
        private ImageView imgRecentPodcastPlay;
        private ProgressBar progressBar;
        private LinearLayout linLayoutRecentPodcastItemMain;
        private ImageLoadingView imgPodcastThumb;

        public DataViewHolder(View itemView) {
            super(itemView);

            linLayoutRecentPodcastItemMain=itemView.findViewById(R.id.linLayoutRecentPodcastItemMain);

            linLayoutRecentPodcastItemMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position can be NO_POSITION while the holder is being removed or an
                    // update is pending; returning early avoids calling get(-1) on the list.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The item is looked up in the adapter's list at click time, not at bind time,
                    // so a list swapped in through the setter is what gets opened.
                    goToPodcastRecentDetailScreen(recentPodcastModelArrayList.get(position));
                }
            });
            imgPodcastThumb=itemView.findViewById(R.id.imgPodcastThumb);
            txtToday=itemView.findViewById(R.id.txtToday);
            txtPodcastTitle=itemView.findViewById(R.id.txtPodcastTitle);
            progressBar=itemView.findViewById(R.id.progressBar);
            txtPodcastWeekDay=itemView.findViewById(R.id.txtPodcastWeekDay);
            txtPodcastDate=itemView.findViewById(R.id.txtPodcastDate);
            imgRecentPodcastPlay=itemView.findViewById(R.id.imgRecentPodcastPlay);
        }
    }


    @Override
    public DataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.inflate_podcasts_recent,parent,false);
        return new DataViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(DataViewHolder holder, int position) {
        //show the "today" label when the podcast was published today
        String todayDate=Utility.getTextDateFromMillis(Calendar.getInstance().getTimeInMillis(),"MMMM dd yyyy");
        // Only the first feed item's publication date is used, so an entry with an empty feed list
        // throws here. The server pattern is converted to the same "MMMM dd yyyy" pattern as
        // todayDate.
        String podcastDateText=Utility.getTextDateFromServerUTCTextDatePodcast(recentPodcastModelArrayList.get(position).getPodcastFeedItemArrayList().get(0).getPublicationDate(),"EEE, dd MMM yy HH:mm:ss Z","MMMM dd yyyy");
        // Plain string equality compares calendar days only because both sides use the identical
        // output pattern.
        if(todayDate.equals(podcastDateText)){
            holder.txtToday.setVisibility(View.VISIBLE);
        }else {
            holder.txtToday.setVisibility(View.GONE);
        }
        holder.txtPodcastWeekDay.setText(Utility.getWeekDayFromUTCDate(podcastDateText));
        // The thumbnail URL is chosen from the lowercased weekday name of the podcast date.
        holder.imgPodcastThumb.setImageUrl(Utility.getPodcatsThumbImageUrl(context,Utility.getWeekDayFromUTCDate(podcastDateText).toLowerCase()));
        holder.imgPodcastThumb.init(ImageView.ScaleType.CENTER_CROP);
        holder.txtPodcastDate.setText(podcastDateText);
    }

    @Override
    public int getItemCount() {
        return recentPodcastModelArrayList.size();
    }

    /**
     * The detail fragment receives the whole model, and the cast means any context that is not a
     * PodcastActivity throws a ClassCastException on tap.
     */
    private void goToPodcastRecentDetailScreen(RecentPodcastModel recentPodcastModel){
        PodcastRecentDetailFragment podcastRecentDetailFragment =new PodcastRecentDetailFragment();
        podcastRecentDetailFragment.setPodcastFeedItem(recentPodcastModel);
        ((PodcastActivity)context).switchContent(podcastRecentDetailFragment,true, "podcast_recent_detail_fragment");
    }
}
