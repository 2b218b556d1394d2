/*
 * Shows downloaded podcast episodes in a RecyclerView list, one row per DownloadAudioModel. Each
 * model keeps the episode as JSON, which Gson parses into a PodcastFeedItem on every bind and
 * again on every click; the parsed item fills the title, date, description and the row's player
 * controller. Binding also reads the saved progress and playback position for the row's GUID from
 * SQLite, which set the progress bar and the listening or listened tag. A row tap opens the
 * single-podcast screen, the controller's play action starts the player with the whole list, and
 * the delete icon removes the row's database entry and file, then calls the OnSwipeDelete
 * listener.
 */
package com.ixmeto.android.rushlimbaugh.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.google.gson.Gson;
import com.ixmeto.android.rushlimbaugh.ApplicationIHeartRadio;
import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.customviews.PodcastPlayerController;
import com.ixmeto.android.rushlimbaugh.helper.Logger;
import com.ixmeto.android.rushlimbaugh.helper.Utility;
import com.ixmeto.android.rushlimbaugh.interfaces.KeyInterface;
import com.ixmeto.android.rushlimbaugh.interfaces.OnPodcastPlayerControllerClick;
import com.ixmeto.android.rushlimbaugh.interfaces.OnSwipeDelete;
import com.ixmeto.android.rushlimbaugh.model.downloadaudiocontent.DownloadAudioModel;
import com.ixmeto.android.rushlimbaugh.model.podcast.PodcastFeedItem;
import com.ixmeto.android.rushlimbaugh.sqlite.SqliteDbHelper;
import com.ixmeto.android.rushlimbaugh.ui.activity.BaseActivity;
import com.ixmeto.android.rushlimbaugh.ui.activity.specialcontent.PodcastActivity;
import com.ixmeto.android.rushlimbaugh.ui.fragment.podcast.PodcastIndividualFragment;

import java.util.ArrayList;

/**
 * Holds the caller's list by reference, so changes the caller makes to that list show here once
 * the adapter is notified.
 */
public class PodcastDownloadedRecyclerViewAdapter extends RecyclerView.Adapter<PodcastDownloadedRecyclerViewAdapter.DataViewHolder> implements KeyInterface {

    private final static String TAG = PodcastDownloadedRecyclerViewAdapter.class.getSimpleName();
    /**
     * The empty list is only a default; the constructor replaces it with the caller's list.
     */
    private ArrayList<DownloadAudioModel> podcastFeedItemArrayList = new ArrayList<>();
    private Context context;
    /**
     * May stay null; deleteFile checks it before calling.
     */
    private OnSwipeDelete onSwipeDelete;

    public PodcastDownloadedRecyclerViewAdapter(Context context, ArrayList<DownloadAudioModel> podcastFeedItemArrayList) {
        this.context = context;
        this.podcastFeedItemArrayList = podcastFeedItemArrayList;
    }

    public void setOnSwipeDelete(OnSwipeDelete onSwipeDelete) {
        this.onSwipeDelete = onSwipeDelete;
    }

    /**
     * Swaps the list reference only; no notify call is made, so the caller must refresh the view.
     */
    public void setPodcastFeedItemArrayList(ArrayList<DownloadAudioModel> podcastFeedItemArrayList) {
        this.podcastFeedItemArrayList = podcastFeedItemArrayList;
    }

    @Override
    public DataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(context).inflate(R.layout.inflate_podcast_downloaded_items, parent, false);
        return new DataViewHolder(v);
    }

    @Override
    public void onBindViewHolder(DataViewHolder holder, int position) {
        manageDividerVisibility(holder, position);

        DownloadAudioModel podcastFeedItem = podcastFeedItemArrayList.get(position);
        Gson gson = new Gson();
        // The parse sits outside the try below, so a failure here, such as data with no enclosure,
        // propagates out of the bind.
        PodcastFeedItem podcastItem = gson.fromJson(podcastFeedItem.getData(), PodcastFeedItem.class);
        podcastItem.setRedirectedUrl(podcastItem.getEnclosure().getUrl());

        if (!Utility.isValueNull(podcastItem.getTitle()))
            holder.txtPodcastTitle.setText(Utility.getPodcastTitle(podcastItem.getTitle()));

        // The playing flag comes from the parsed JSON and picks the title color: dark blue when
        // playing, light white otherwise.
        if (podcastItem.isPlaying())
            holder.txtPodcastTitle.setTextColor(context.getResources().getColor(R.color.colorBlueDark));
        else
            holder.txtPodcastTitle.setTextColor(context.getResources().getColor(R.color.light_white));

        Logger.e(TAG, podcastItem.getPublicationDate());
        // The first pattern is the input format of the stored publication date and the second is
        // the display format, both passed to the helper.
        holder.txtPodcastDate.setText(Utility.getTextDateFromServerUTCTextDatePodcast(podcastItem.getPublicationDate(), "EEE, dd MMM yyyy HH:mm:ss Z",
                "EEEE, MMM dd yyyy"));
        holder.txtPodcastDescription.setText(Html.fromHtml(podcastItem.getDescription()));

        // The expanded flag lives on the model, so it survives holder recycling; collapsed rows
        // show three lines.
        if (podcastFeedItemArrayList.get(position).isDescriptionExpanded())
            holder.txtPodcastDescription.setMaxLines(Integer.MAX_VALUE);
        else
            holder.txtPodcastDescription.setMaxLines(3);

        // Both tags are reset first because holders are reused; the block below shows them again
        // only when its conditions hold.
        holder.imgWatched.setVisibility(View.GONE);
        holder.tvWatching.setVisibility(View.GONE);

        // setting progress of downloadable podcast item(s)
        SqliteDbHelper sqliteDbHelper = new SqliteDbHelper(BaseActivity.context);
        // The helper is opened with BaseActivity.context, not the adapter's context, and the
        // finally block closes it whether or not a read fails.
        try {
            sqliteDbHelper.open();
            int progress;

            // Progress and saved position are both looked up by the row's GUID.
            progress = sqliteDbHelper.getParticularPodacstProgress(podcastFeedItemArrayList.get(position).getGuId());
            String lastSavedPodcastTimePosition = sqliteDbHelper.getParticularPodacstPosition(podcastFeedItemArrayList.get(position).getGuId());
            // Tags appear only when a saved position exists and the global showWatchedTag switch
            // is on; a non-numeric position makes parseInt throw, which lands in the catch and
            // resets the bar to 0.
            if (!Utility.isValueNull(lastSavedPodcastTimePosition) && ApplicationIHeartRadio.showWatchedTag) {
                if (Integer.parseInt(lastSavedPodcastTimePosition) > 0) {
                    holder.tvWatching.setVisibility(View.VISIBLE);
                    // For example, progress 98 shows a full-opacity listening tag on a yellow
                    // background; 99 or more shows a half-faded listened tag with the watched
                    // icon.
                    if (progress < 99) {
                        holder.tvWatching.setText(context.getString(R.string.listening));
                        holder.tvWatching.setAlpha(1.0f);
                        holder.imgWatched.setVisibility(View.GONE);
                        holder.tvWatching.setBackgroundResource(R.drawable.bg_rounded_yellow);
                    } else {
                        holder.tvWatching.setText(context.getString(R.string.listened));
                        holder.tvWatching.setAlpha(0.5f);
                        holder.tvWatching.setBackground(null);
                        holder.imgWatched.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.imgWatched.setVisibility(View.GONE);
                    holder.tvWatching.setVisibility(View.GONE);
                }
            }

            // Values of 99 and above are shown as complete, so 99 becomes 100 on the bar.
            if (progress >= 99)
                progress = 100;
            holder.progressCloudDownload.setProgress(progress);
            Logger.e("Progress::::", "" + progress);
        } catch (Exception e) {
            // Any failure while reading the database leaves the bar at 0.
            holder.progressCloudDownload.setProgress(0);
            e.printStackTrace();
        } finally {
            sqliteDbHelper.close();
        }

        // The controller gets the freshly parsed item and redraws its own play state from it.
        holder.podcastPlayerControllerDownload.setPodcastFeedItem(podcastItem);
        holder.podcastPlayerControllerDownload.handlePodcatsPlayerControllerUI();
    }

    @Override
    public int getItemCount() {
        return podcastFeedItemArrayList.size();
    }

    // hides the bottom divider of the last item
    private void manageDividerVisibility(DataViewHolder holder, int position) {
        // Only the last position hides its divider; every other row shows it, which also undoes a
        // hidden divider on a recycled holder.
        if (position == podcastFeedItemArrayList.size() - 1)
            holder.viewBottom.setVisibility(View.GONE);
        else
            holder.viewBottom.setVisibility(View.VISIBLE);
    }

    /**
     * Toggles one row's description: if the view reports more than three lines it collapses and
     * clears the flag; otherwise it expands and clears every other row's flag first, so at most
     * one row stays expanded. notifyDataSetChanged then rebinds, and onBindViewHolder applies the
     * flags.
     */
    private void showFullDescription(int position, TextView textView) {
        boolean isShowMore = textView.getLineCount() > 3;
        if (isShowMore) {
            textView.setMaxLines(3);
            podcastFeedItemArrayList.get(position).setDescriptionExpanded(false);
        } else {
            textView.setMaxLines(Integer.MAX_VALUE);
            // Null entries are skipped so one empty slot does not stop the reset.
            for (DownloadAudioModel podcastFeedItem : podcastFeedItemArrayList) {
                if (podcastFeedItem != null)
                    podcastFeedItem.setDescriptionExpanded(false);
            }
            podcastFeedItemArrayList.get(position).setDescriptionExpanded(true);
        }

        notifyDataSetChanged();
    }


    private void openAudioPlayer(PodcastFeedItem podcastFeedItem) {
    }


    /**
     * Listeners are attached once per holder, and each reads getAdapterPosition at click time so a
     * recycled holder acts on the row it currently shows.
     */
    public class DataViewHolder extends RecyclerView.ViewHolder {
        private TextView txtPodcastDate, txtPodcastTitle, txtPodcastDescription, tvWatching;
        private ProgressBar progressCloudDownload;
        private View viewBottom;
        private ImageView imgWatched, imgDeleteItem;
        private PodcastPlayerController podcastPlayerControllerDownload;
        private RelativeLayout relLayoutMain;
        private SwipeLayout swipeLayoutCalendar;

        public DataViewHolder(View itemView) {
            super(itemView);

            viewBottom = itemView.findViewById(R.id.viewBottom);
            txtPodcastDate = itemView.findViewById(R.id.txtPodcastDate);
            txtPodcastTitle = itemView.findViewById(R.id.txtPodcastTitle);
            txtPodcastDescription = itemView.findViewById(R.id.txtPodcastDescription);
            progressCloudDownload = itemView.findViewById(R.id.progressCloudDownload);
            imgWatched = itemView.findViewById(R.id.imgWatched);
            tvWatching = itemView.findViewById(R.id.tvWatching);
            swipeLayoutCalendar = itemView.findViewById(R.id.swipeLayoutCalendar);
            // PullOut makes the hidden delete view slide in alongside the row's surface as it is
            // swiped.
            swipeLayoutCalendar.setShowMode(SwipeLayout.ShowMode.PullOut);

            relLayoutMain = itemView.findViewById(R.id.relLayoutMain);
            relLayoutMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // During a layout pass getAdapterPosition can return -1; get then throws,
                        // the empty catch swallows it, and the tap does nothing.
                        DownloadAudioModel podcastFeedItem = podcastFeedItemArrayList.get(getAdapterPosition());
                        Gson gson = new Gson();
                        PodcastFeedItem podcastItem = gson.fromJson(podcastFeedItem.getData(), PodcastFeedItem.class);
                        podcastItem.setRedirectedUrl(podcastItem.getEnclosure().getUrl());
                        //open podcast individual fragment
                        PodcastIndividualFragment podcastIndividualFragment = new PodcastIndividualFragment();

                        // This local list shadows the field; it holds the whole adapter list
                        // parsed into PodcastFeedItems, so one entry that fails to parse cancels
                        // the whole tap.
                        ArrayList<PodcastFeedItem> podcastFeedItemArrayList = new ArrayList<>();
                        for (DownloadAudioModel p : PodcastDownloadedRecyclerViewAdapter.this.podcastFeedItemArrayList) {
                            Gson gsons = new Gson();
                            PodcastFeedItem podcast = gsons.fromJson(p.getData(), PodcastFeedItem.class);
                            podcast.setRedirectedUrl(podcast.getEnclosure().getUrl());
                            podcastFeedItemArrayList.add(podcast);
                        }

                        // The screen gets the tapped item plus the full list; context must be a
                        // PodcastActivity, and a failed cast is swallowed by the catch.
                        podcastIndividualFragment.setPodcastFeedItem(podcastItem, podcastFeedItemArrayList);
                        ((PodcastActivity) (context)).switchContent(podcastIndividualFragment, true, "podcast_individual_fragment");
                    } catch (Exception ex) {
                    }
                }
            });

            imgDeleteItem = itemView.findViewById(R.id.imgDeleteItem);
            imgDeleteItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteFile();
                }
            });

            podcastPlayerControllerDownload = itemView.findViewById(R.id.podcastPlayerControllerDownload);
            podcastPlayerControllerDownload.setOnPodcastPlayerControllerClick(new OnPodcastPlayerControllerClick() {
                @Override
                public void onPodcastPlayerClick(boolean isPlay) {
                    // A play action starts the player; any other action rebinds every row so title
                    // colors follow the new playing state.
                    if (isPlay) {
                        try {
                            DownloadAudioModel podcastFeedItem = podcastFeedItemArrayList.get(getAdapterPosition());
                            Gson gson = new Gson();
                            PodcastFeedItem podcastItem = gson.fromJson(podcastFeedItem.getData(), PodcastFeedItem.class);
                            podcastItem.setRedirectedUrl(podcastItem.getEnclosure().getUrl());

                            ArrayList<PodcastFeedItem> podcastFeedItemArrayList = new ArrayList<>();
                            for (DownloadAudioModel p : PodcastDownloadedRecyclerViewAdapter.this.podcastFeedItemArrayList) {
                                Gson gsons = new Gson();
                                PodcastFeedItem podcast = gsons.fromJson(p.getData(), PodcastFeedItem.class);
                                podcast.setRedirectedUrl(podcast.getEnclosure().getUrl());
                                podcastFeedItemArrayList.add(podcast);
                            }
                            // The player is set up with the chosen item and the full parsed list,
                            // mirroring the row-tap path.
                            Utility.setUpPodcatPlaer(context, podcastItem, podcastFeedItemArrayList);
                        } catch (Exception ex) {
                        }
                    } else {
                        notifyDataSetChanged();
                    }
                }
            });
        }

        /**
         * Order matters here. The database row is removed first. The player is dismissed only if
         * its current podcast has this GUID. Then the file is deleted by its download id. The
         * position is taken first: dismissing the player redraws the list, and getAdapterPosition
         * then has no position until the next layout.
         */
        private void deleteFile() {

            int position = getAdapterPosition();
            try {
                SqliteDbHelper sqliteDbHelper = new SqliteDbHelper(context);
                sqliteDbHelper.open();
                // Deleting by GUID removes the same row that onBindViewHolder reads progress and
                // position from.
                sqliteDbHelper.deleteDownloadAudioContentByUId(podcastFeedItemArrayList.get(getAdapterPosition()).getGuId());
                sqliteDbHelper.close();
                //if podcast is currently loaded on audio player
                if (BaseActivity.mPlayerView != null && BaseActivity.clsFullEpisodeFeedItem != null && BaseActivity.clsFullEpisodeFeedItem.isPodcast()
                        && BaseActivity.clsFullEpisodeFeedItem.getArrPodcast() != null
                        && BaseActivity.clsFullEpisodeFeedItem.getArrPodcast().size() > 0
                        && BaseActivity.clsFullEpisodeFeedItem.getArrPodcast().get(BaseActivity.clsFullEpisodeFeedItem.getCurrentPosition()).
                        getGuide().equals(podcastFeedItemArrayList.get(getAdapterPosition()).getGuId())) {

                    // hide player
                    try {
                        ((BaseActivity) context).setAudioVisibility(BaseActivity.context, false);
                        ((BaseActivity) context).dismissPlayer();
                    } catch (Exception e) {
                    }
                }

                ((BaseActivity) context).deleteFile(podcastFeedItemArrayList.get(position).getDmId());
            } catch (Exception e) {
            }
            // The listener is called even when the steps above failed, since their exceptions are
            // all swallowed.
            if (onSwipeDelete != null)
                onSwipeDelete.onDelete();
        }
    }
}
