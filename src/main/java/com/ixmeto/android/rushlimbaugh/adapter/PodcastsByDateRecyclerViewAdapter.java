/*
 * Backs a scrolling list of podcast episodes in which each item's type field chooses one of three
 * row layouts: episode rows, a header row showing recent podcasts with a date-search button, and
 * an empty-search placeholder. Episode rows combine feed data with listening progress read from
 * SQLite on every bind, and hand clicks to an individual-episode screen or the podcast player. The
 * header's button alternates between starting a date search and cancelling it. A date search swaps
 * in a server result list, while the list in use before the search is held in
 * podcastFeedItemArrayListMain so cancelling can restore it. The isSearchRunning flag ties these
 * paths together.
 */
package com.ixmeto.android.rushlimbaugh.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmeto.android.rushlimbaugh.ApplicationIHeartRadio;
import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.customviews.DatePickerFragment;
import com.ixmeto.android.rushlimbaugh.customviews.PodcastPlayerController;
import com.ixmeto.android.rushlimbaugh.customviews.ProgressView;
import com.ixmeto.android.rushlimbaugh.customviews.RecentPodcastsView;
import com.ixmeto.android.rushlimbaugh.helper.Constant;
import com.ixmeto.android.rushlimbaugh.helper.Logger;
import com.ixmeto.android.rushlimbaugh.helper.Prefs;
import com.ixmeto.android.rushlimbaugh.helper.Utility;
import com.ixmeto.android.rushlimbaugh.interfaces.KeyInterface;
import com.ixmeto.android.rushlimbaugh.interfaces.OnDateSelected;
import com.ixmeto.android.rushlimbaugh.interfaces.OnDownloadButtonClick;
import com.ixmeto.android.rushlimbaugh.interfaces.OnPodcastPlayerControllerClick;
import com.ixmeto.android.rushlimbaugh.model.podcast.PodcastFeedItem;
import com.ixmeto.android.rushlimbaugh.model.podcast.RecentPodcastModel;
import com.ixmeto.android.rushlimbaugh.retrofitnetwork.OnApiCalledCompleted;
import com.ixmeto.android.rushlimbaugh.retrofitnetwork.RetrofitApiCallMethods;
import com.ixmeto.android.rushlimbaugh.sqlite.SqliteDbHelper;
import com.ixmeto.android.rushlimbaugh.ui.activity.BaseActivity;
import com.ixmeto.android.rushlimbaugh.ui.activity.specialcontent.PodcastActivity;
import com.ixmeto.android.rushlimbaugh.ui.fragment.podcast.PodcastIndividualFragment;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;

public class PodcastsByDateRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements KeyInterface {

    /**
     * Log tag taken from the class's simple name.
     */
    private static final String TAG = PodcastsByDateRecyclerViewAdapter.class.getSimpleName();
    private Context context;
    /**
     * List currently displayed; getItemCount, getItemViewType and every bind read from it, so
     * replacing it must be followed by a notify call.
     */
    private ArrayList<PodcastFeedItem> podcastFeedItemArrayList;
    private OnDownloadButtonClick onDownloadButtonClick;
    /**
     * List shown outside a date search. It is the same object as the displayed list until a search
     * replaces the displayed one, and it is copied back when the search is cancelled.
     */
    private ArrayList<PodcastFeedItem> podcastFeedItemArrayListMain;
    private FragmentManager fragmentManager;
    /**
     * Recent-podcast entries shown by the header row; null when one of the first two constructors
     * is used.
     */
    private ArrayList<RecentPodcastModel> arrRecentProdcastArrayList;
    /**
     * True from the moment a search response arrives until the user cancels; it flips the header
     * button between date picking and cancelling.
     */
    private boolean isSearchRunning = false;

    /**
     * Leaves fragmentManager null, so opening the date picker from a header row built by this
     * adapter would pass null to DialogFragment.show.
     */
    public PodcastsByDateRecyclerViewAdapter(Context context, ArrayList<PodcastFeedItem> podcastFeedItemArrayList) {
        this.context = context;
        this.podcastFeedItemArrayList = podcastFeedItemArrayList;
        this.podcastFeedItemArrayListMain = podcastFeedItemArrayList;
    }

    public PodcastsByDateRecyclerViewAdapter(Context context, ArrayList<PodcastFeedItem> podcastFeedItemArrayList, FragmentManager fragmentManager) {
        this.context = context;
        this.podcastFeedItemArrayList = podcastFeedItemArrayList;
        this.podcastFeedItemArrayListMain = podcastFeedItemArrayList;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Only constructor that supplies the recent-podcast data the header row renders.
     */
    public PodcastsByDateRecyclerViewAdapter(Context context, ArrayList<PodcastFeedItem> podcastFeedItemArrayList, ArrayList<RecentPodcastModel> arrRecentProdcastArrayList, FragmentManager fragmentManager) {
        this.context = context;
        this.podcastFeedItemArrayList = podcastFeedItemArrayList;
        this.podcastFeedItemArrayListMain = podcastFeedItemArrayList;
        this.fragmentManager = fragmentManager;
        this.arrRecentProdcastArrayList = arrRecentProdcastArrayList;
    }

    public void setOnDownloadButtonClick(OnDownloadButtonClick onDownloadButtonClick) {
        this.onDownloadButtonClick = onDownloadButtonClick;
    }

    /**
     * During a search only the displayed list is replaced, so cancelling still restores the list
     * that was set before the search began.
     */
    public void setPodcastFeedItemArrayList(ArrayList<PodcastFeedItem> podcastFeedItemArrayList) {
        this.podcastFeedItemArrayList = podcastFeedItemArrayList;
        if (!isSearchRunning)
            this.podcastFeedItemArrayListMain = podcastFeedItemArrayList;
    }

    public ArrayList<PodcastFeedItem> getPodcastFeedItemArrayList() {
        return podcastFeedItemArrayList;
    }

    /**
     * The view type comes from getItemViewType, i.e. the type stored on the item at that position.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Logger.e(TAG, "onCreateViewHolder() method call.");
        View viewChild;
        // 2: empty search result row, 0: header row, otherwise: podcast item row
        if (viewType == Constant.PODCAST_TYPE_PODCAST_SEARCH) {
            viewChild = LayoutInflater.from(context).inflate(R.layout.inflate_by_podcast_search, parent, false);
            return new DataViewHolderPodcastSearch(viewChild);
        } else if (viewType == Constant.PODCAST_TYPE_RECENT) {
            viewChild = LayoutInflater.from(context).inflate(R.layout.inflate_by_header, parent, false);
            return new DataViewHolderHeader(viewChild);
        } else {
            viewChild = LayoutInflater.from(context).inflate(R.layout.inflate_podcast_by_date_items, parent, false);
            return new DataViewHolder(viewChild);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every row type passes through here; the instanceof checks pick the binding branch and
        // empty-search rows need no binding.
        Logger.e(TAG, "onBindViewHolder() method call.");
        if (holder instanceof DataViewHolder) {

            // Titles that Utility.isValueNull rejects leave the recycled row's previous title text
            // in place.
            if (!Utility.isValueNull(podcastFeedItemArrayList.get(position).getTitle()))
                ((DataViewHolder) holder).txtPodcastTitle.setText(Utility.getPodcastTitle(podcastFeedItemArrayList.get(position).getTitle()));
            // The item currently playing is highlighted in dark blue and every other item reverts
            // to light white, which recycled rows need.
            if (podcastFeedItemArrayList.get(position).isPlaying())
                ((DataViewHolder) holder).txtPodcastTitle.setTextColor(context.getResources().getColor(R.color.colorBlueDark));
            else
                ((DataViewHolder) holder).txtPodcastTitle.setTextColor(context.getResources().getColor(R.color.light_white));

            ((DataViewHolder) holder).txtPodcastDate.setText(Utility.getTextDateFromServerUTCTextDatePodcast(podcastFeedItemArrayList.get(position).getPublicationDate(), "EEE, dd MMM yy HH:mm:ss Z", "EEEE, MMM dd yyyy"));

            // The description is rendered as HTML; a missing description clears the field so a
            // recycled row shows no stale text.
            if (podcastFeedItemArrayList.get(position) != null && podcastFeedItemArrayList.get(position).getDescription() != null)
                ((DataViewHolder) holder).txtPodcastDescription.setText(Html.fromHtml(podcastFeedItemArrayList.get(position).getDescription()));
            else
                ((DataViewHolder) holder).txtPodcastDescription.setText("");

            ((DataViewHolder) holder).imgWatched.setVisibility(View.GONE);
            ((DataViewHolder) holder).tvWatching.setVisibility(View.GONE);

            // A database helper is opened and closed for each bind, so scrolling costs one open,
            // two lookups and one close per visible row.
            SqliteDbHelper sqliteDbHelper = new SqliteDbHelper(BaseActivity.context);
            try {
                sqliteDbHelper.open();
                // Both lookups use the item's guide as the key: progress is a percentage for the
                // cloud-download bar, and position is the stored playback offset as text.
                int progress = sqliteDbHelper.getParticularPodacstProgress(podcastFeedItemArrayList.get(position).getGuide());

                String position1 = sqliteDbHelper.getParticularPodacstPosition(podcastFeedItemArrayList.get(position).getGuide());

                // The tag stays hidden, as set just above, unless a saved position exists and the
                // app-wide showWatchedTag flag is on.
                if (!Utility.isValueNull(position1) && ApplicationIHeartRadio.showWatchedTag) {

                    // A saved position above zero means playback has started. A non-numeric value
                    // throws here and lands in the catch, which zeroes the progress bar.
                    if (Integer.parseInt(position1) > 0) {

                        ((DataViewHolder) holder).tvWatching.setVisibility(View.VISIBLE);

                        // Below 99 percent the episode is treated as in progress and gets the
                        // yellow "listening" badge; 99 or more counts as finished, shown faded
                        // with the watched icon.
                        if (progress < 99) {
                            ((DataViewHolder) holder).tvWatching.setText(context.getString(R.string.listening));
                            ((DataViewHolder) holder).tvWatching.setAlpha(1F);
                            ((DataViewHolder) holder).imgWatched.setVisibility(View.GONE);
                            ((DataViewHolder) holder).tvWatching.setBackgroundResource(R.drawable.bg_rounded_yellow);

                        } else {
                            ((DataViewHolder) holder).tvWatching.setText(context.getString(R.string.listened));
                            ((DataViewHolder) holder).tvWatching.setAlpha(0.5F);
                            ((DataViewHolder) holder).tvWatching.setBackground(null);
                            ((DataViewHolder) holder).imgWatched.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ((DataViewHolder) holder).imgWatched.setVisibility(View.GONE);
                        ((DataViewHolder) holder).tvWatching.setVisibility(View.GONE);
                    }
                }

                // Rounds the finished threshold up so the bar fills completely, e.g. a stored 99
                // becomes 100 and 100 stays 100.
                if (progress >= 99) {
                    progress = 100;
                }
                ((DataViewHolder) holder).progressCloudDownload.setProgress(progress);
                // Runs only when both lookups succeed; the catch below handles a failed open or
                // lookup.
                Logger.e("Progress::::", progress + "");
            } catch (Exception e) {
                ((DataViewHolder) holder).progressCloudDownload.setProgress(0);
                e.printStackTrace();
            } finally {
                sqliteDbHelper.close();
            }

            // The expanded flag lives on the model, so expansion survives recycling; collapsed
            // rows are capped at three lines.
            if (podcastFeedItemArrayList.get(position).isDescriptionExpanded())
                ((DataViewHolder) holder).txtPodcastDescription.setMaxLines(Integer.MAX_VALUE);
            else
                ((DataViewHolder) holder).txtPodcastDescription.setMaxLines(3);

            ((DataViewHolder) holder).progressDownload.setPodcastFeedItem(podcastFeedItemArrayList.get(position));
            ((DataViewHolder) holder).progressDownload.setProgress();

            // Positions 0 to 2 never show the date divider. From position 3 on, the divider
            // appears only when this item's formatted day differs from the previous item's, e.g. a
            // Monday item after a Tuesday item shows it, a second Tuesday item does not.
            if (position > 2) {
                if (Utility.getTextDateFromServerUTCTextDatePodcast(podcastFeedItemArrayList.get(position).getPublicationDate(), "EEE, dd MMM yy HH:mm:ss Z", "EEEE, MMM dd yyyy").equalsIgnoreCase(Utility.getTextDateFromServerUTCTextDatePodcast(podcastFeedItemArrayList.get(position - 1).getPublicationDate(), "EEE, dd MMM yy HH:mm:ss Z", "EEEE, MMM dd yyyy")))
                    ((DataViewHolder) holder).viewPodcastByDate.setVisibility(View.GONE);
                else
                    ((DataViewHolder) holder).viewPodcastByDate.setVisibility(View.VISIBLE);
            } else
                ((DataViewHolder) holder).viewPodcastByDate.setVisibility(View.GONE);

            ((DataViewHolder) holder).podcastPlayerController.setPodcastFeedItem(podcastFeedItemArrayList.get(position));
            ((DataViewHolder) holder).podcastPlayerController.handlePodcatsPlayerControllerUI();

        } else if (holder instanceof DataViewHolderHeader) {
            ((DataViewHolderHeader) holder).recentPodcastView.setRecentPodcastModelArrayList(arrRecentProdcastArrayList);
            // The search strip in the header is shown only when the stored "is_logged_in"
            // preference is true, defaulting to hidden.
            if (Prefs.with(context).getBoolean("is_logged_in", false))
                ((DataViewHolderHeader) holder).lenSearch.setVisibility(View.VISIBLE);
            else
                ((DataViewHolderHeader) holder).lenSearch.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the type stored on each item, so a header or placeholder row must be represented as
     * a PodcastFeedItem with the matching type set.
     */
    @Override
    public int getItemViewType(int position) {
        return podcastFeedItemArrayList.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return podcastFeedItemArrayList.size();
    }

    /**
     * Uses the rendered line count as the toggle state: more than three lines means the row is
     * expanded, so it collapses to three. Otherwise it expands this row and clears the flag on
     * every other item, so at most one item stays expanded. The full notify then rebinds all rows
     * from those flags.
     */
    private void showFullDescription(int currentPos, TextView txtPodcastDescription) {
        if (txtPodcastDescription.getLineCount() > 3) {
            txtPodcastDescription.setMaxLines(3);
            podcastFeedItemArrayList.get(currentPos).setDescriptionExpanded(false);
        } else {
            txtPodcastDescription.setMaxLines(Integer.MAX_VALUE);
            // Null entries are skipped here, although the bind path above reads items without a
            // null check.
            for (PodcastFeedItem podcastFeedItem : podcastFeedItemArrayList)
                if (podcastFeedItem != null)
                    podcastFeedItem.setDescriptionExpanded(false);
            podcastFeedItemArrayList.get(currentPos).setDescriptionExpanded(true);
        }
        // Rebinding every row is what applies the cleared flags to other visible rows.
        notifyDataSetChanged();
    }

    private void openAudioPlayer(PodcastFeedItem podcastFeedItem) {
    }

    private void searchPodcasts() {
    }

    /**
     * Holds the views of an episode row and wires its two actions, opening the episode screen and
     * toggling playback, both resolved through the holder's current adapter position.
     */
    public class DataViewHolder extends RecyclerView.ViewHolder {
        private PodcastPlayerController podcastPlayerController;
        private ProgressView progressDownload;
        private RelativeLayout relLayoutMain;
        private TextView txtPodcastTitle;
        private TextView txtPodcastDate;
        private TextView txtPodcastDescription;
        private ProgressBar progressCloudDownload;
        private ImageView imgWatched;
        private TextView tvWatching;
        private View viewPodcastByDate;

        public DataViewHolder(View itemView) {
            super(itemView);
            viewPodcastByDate = itemView.findViewById(R.id.viewPodcastByDate);
            relLayoutMain = itemView.findViewById(R.id.relLayoutMain);
            // Tapping a row opens the individual-episode screen with the tapped item and the
            // episode-only list.
            relLayoutMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        PodcastIndividualFragment podcastIndividualFragment = new PodcastIndividualFragment();
                        ArrayList<PodcastFeedItem> podcastFeedItemArrayListIndividual = new ArrayList<>();
                        // Header and empty-search rows are dropped so the next screen receives
                        // only real episodes.
                        for (PodcastFeedItem podcastFeedItem : podcastFeedItemArrayList) {
                            if (podcastFeedItem.getType() != Constant.PODCAST_TYPE_PODCAST_SEARCH && podcastFeedItem.getType() != Constant.PODCAST_TYPE_RECENT)
                                podcastFeedItemArrayListIndividual.add(podcastFeedItem);
                        }
                        // getAdapterPosition indexes the full displayed list, including header
                        // rows, which is why the item is taken from podcastFeedItemArrayList
                        // rather than the filtered copy.
                        podcastIndividualFragment.setPodcastFeedItem(podcastFeedItemArrayList.get(getAdapterPosition()), podcastFeedItemArrayListIndividual);
                        ((PodcastActivity) context).switchContent(podcastIndividualFragment, true, "podcast_individual_fragment");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            txtPodcastDate = itemView.findViewById(R.id.txtPodcastDate);
            imgWatched = itemView.findViewById(R.id.imgWatched);
            tvWatching = itemView.findViewById(R.id.tvWatching);
            progressCloudDownload = itemView.findViewById(R.id.progressCloudDownload);
            txtPodcastTitle = itemView.findViewById(R.id.txtPodcastTitle);
            txtPodcastDescription = itemView.findViewById(R.id.txtPodcastDescription);
            progressDownload = itemView.findViewById(R.id.progressDownload);
            podcastPlayerController = itemView.findViewById(R.id.imgPlayPodcastItem);
            // The controller reports the new state: true starts playback, false triggers a full
            // rebind so play icons and title colours refresh.
            podcastPlayerController.setOnPodcastPlayerControllerClick(new OnPodcastPlayerControllerClick() {
                @Override
                public void onPodcastPlayerClick(boolean playStatus) {
                    if (playStatus) {
                        try {
                            ArrayList<PodcastFeedItem> podcastFeedItemArrayListIndividual = new ArrayList<>();
                            for (PodcastFeedItem podcastFeedItem : podcastFeedItemArrayList) {
                                // Same episode-only filtering as the row click, so the player
                                // queue excludes header and placeholder rows.
                                if (podcastFeedItem.getType() != Constant.PODCAST_TYPE_PODCAST_SEARCH && podcastFeedItem.getType() != Constant.PODCAST_TYPE_RECENT)
                                    podcastFeedItemArrayListIndividual.add(podcastFeedItem);
                            }
                            Utility.setUpPodcatPlaer(context, podcastFeedItemArrayList.get(getAdapterPosition()), podcastFeedItemArrayListIndividual);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Header row holding the recent-podcast strip and the date-search controls; its button's
     * action depends on isSearchRunning.
     */
    public class DataViewHolderHeader extends RecyclerView.ViewHolder {
        private ImageView imgSearchPodcast;
        private LinearLayout lenSearch;
        private TextView txtSearchedDate;
        RecentPodcastsView recentPodcastView;

        public DataViewHolderHeader(View itemView) {
            super(itemView);
            recentPodcastView = itemView.findViewById(R.id.recentPodcastView);

            imgSearchPodcast = itemView.findViewById(R.id.imgSearchPodcast);
            lenSearch = itemView.findViewById(R.id.lenSearch);
            txtSearchedDate = itemView.findViewById(R.id.txtSearchedDate);
            imgSearchPodcast.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Not searching: open the date picker. Searching: the same button acts as
                    // cancel.
                    if (!isSearchRunning) {
                        DatePickerFragment datePickerFragment = new DatePickerFragment();
                        datePickerFragment.setOnDateSelected(new OnDateSelected() {
                            @Override
                            public void onDateSelected(Calendar calendar) {
                                // The chosen date is formatted for the label; year, month and day
                                // are sent to the API separately.
                                String searchedDateFormat = Utility.getTextDateFromMillisPodcastLocal(calendar.getTimeInMillis(), "EEE, MMM dd yyyy");
                                // "00" pads to at least two digits, e.g. month index 2 plus 1
                                // gives "03" and day 7 gives "07"; a four-digit year is unchanged.
                                // Calendar months start at 0, hence the +1.
                                DecimalFormat m_df = new DecimalFormat("00");
                                String year = m_df.format(((double) calendar.get(Calendar.YEAR)));
                                String month = m_df.format(((double) calendar.get(Calendar.MONTH) + 1));
                                String day = m_df.format(((double) calendar.get(Calendar.DATE)));

                                // Without a network the user sees a toast and the search state is
                                // left untouched.
                                if (Utility.isNetworkAvailable(context)) {
                                    callPodcastSearchApi(context, searchedDateFormat, year, month, day, txtSearchedDate, imgSearchPodcast);
                                } else {
                                    Toast.makeText(context, context.getString(R.string.no_internet_available), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        // Depends on fragmentManager being set through one of the later two
                        // constructors.
                        datePickerFragment.show(fragmentManager, "datePicker");
                    } else {
                        // Cancelling hides the date label, restores the calendar icon and rebuilds
                        // the displayed list as a fresh copy of the main list, so the main list
                        // itself is never the displayed object afterwards.
                        isSearchRunning = false;
                        txtSearchedDate.setVisibility(View.GONE);
                        imgSearchPodcast.setImageResource(R.drawable.ic_date_icon);
                        podcastFeedItemArrayList = new ArrayList<>();
                        // The list was created empty on the previous line, so this clear has no
                        // effect.
                        podcastFeedItemArrayList.clear();
                        podcastFeedItemArrayList.addAll(podcastFeedItemArrayListMain);
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Placeholder row shown when a search fails; the layout alone provides its content.
     */
    public class DataViewHolderPodcastSearch extends RecyclerView.ViewHolder {
        public DataViewHolderPodcastSearch(View itemView) {
            super(itemView);
        }
    }

    /**
     * Shows a progress dialog, requests podcasts for the given zero-padded date, and on response
     * rebuilds the displayed list. The header row is always placed first so the search controls
     * remain reachable.
     */
    private void callPodcastSearchApi(Context context, final String searchedDateFormat, String year, String month, String day, final TextView txtSearchedDate, final ImageView imgSearchPodcast) {
        Utility.showProgressDialog(context);
        new RetrofitApiCallMethods(context).getPodcastsBySearch(new OnApiCalledCompleted() {
            @Override
            public void onApiCallingCompted(boolean isSuccess, Object object) {
                // Runs on success and failure alike: the dialog closes and the search counts as
                // running, so the header offers cancel either way.
                Utility.cancelProgressDialog();
                isSearchRunning = true;
                txtSearchedDate.setVisibility(View.VISIBLE);
                txtSearchedDate.setText(searchedDateFormat);
                imgSearchPodcast.setImageResource(R.drawable.ic_cancel_icon);
                // A new list object is assigned, which leaves podcastFeedItemArrayListMain holding
                // the pre-search list for a later cancel.
                podcastFeedItemArrayList = new ArrayList<>();
                podcastFeedItemArrayList.clear();
                // Success with a null payload still yields a list holding just the header row.
                // Results are filtered by Utility.filterArrayList before the header is inserted at
                // index 0.
                if (isSuccess) {
                    if (object != null)
                        podcastFeedItemArrayList.addAll((Collection<PodcastFeedItem>) object);
                    Utility.filterArrayList(podcastFeedItemArrayList);
                    PodcastFeedItem podcastFeedItemHeader = new PodcastFeedItem();
                    podcastFeedItemHeader.setType(Constant.PODCAST_TYPE_RECENT);
                    podcastFeedItemArrayList.add(0, podcastFeedItemHeader);
                } else {
                    // On failure the list becomes exactly two rows, the header at 0 and the
                    // empty-search placeholder at 1.
                    PodcastFeedItem podcastFeedItemHeader = new PodcastFeedItem();
                    podcastFeedItemHeader.setType(Constant.PODCAST_TYPE_RECENT);
                    podcastFeedItemArrayList.add(0, podcastFeedItemHeader);
                    PodcastFeedItem podcastFeedItemSearch = new PodcastFeedItem();
                    podcastFeedItemSearch.setType(Constant.PODCAST_TYPE_PODCAST_SEARCH);
                    podcastFeedItemArrayList.add(1, podcastFeedItemSearch);
                }
                // The list object was replaced, so a full data-set change is the notification
                // used.
                notifyDataSetChanged();
            }
        }, year, month, day);
    }
}
