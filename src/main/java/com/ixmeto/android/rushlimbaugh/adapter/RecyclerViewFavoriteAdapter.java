/*
 * Shows a user's saved favorites in a RecyclerView, where each stored FavoriteModel holds JSON
 * that Gson decodes into a TranscriptFeedItem or an Episode on every bind and every click.
 * Neighbouring items that share a media type form a section: onBindViewHolder first works out
 * header and footer visibility by comparing each item with the items before and after it, then
 * fills the row's text, date, badges and image. Sections come only from adjacent items, so the
 * list's order decides the grouping. The adapter keeps the caller's list, and a swipe-delete
 * removes from that list, updates the stored favorite and then tells the optional OnSwipeDelete
 * listener.
 */
package com.ixmeto.android.rushlimbaugh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.google.gson.Gson;
import com.ixmeto.android.rushlimbaugh.ApplicationIHeartRadio;
import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.customviews.ImageLoadingView;
import com.ixmeto.android.rushlimbaugh.customviews.textview.LatoBoldTextView;
import com.ixmeto.android.rushlimbaugh.helper.Constant;
import com.ixmeto.android.rushlimbaugh.helper.Prefs;
import com.ixmeto.android.rushlimbaugh.helper.Utility;
import com.ixmeto.android.rushlimbaugh.interfaces.KeyInterface;
import com.ixmeto.android.rushlimbaugh.interfaces.OnSwipeDelete;
import com.ixmeto.android.rushlimbaugh.model.episode.Episode;
import com.ixmeto.android.rushlimbaugh.model.trascripts.TranscriptFeedItem;
import com.ixmeto.android.rushlimbaugh.sqlite.FavoriteModel;
import com.ixmeto.android.rushlimbaugh.sqlite.SqliteDbHelper;
import com.ixmeto.android.rushlimbaugh.ui.activity.BaseActivity;
import com.ixmeto.android.rushlimbaugh.ui.fragment.home.StoryDetailFragment;

import java.util.ArrayList;
import java.util.Calendar;

public class RecyclerViewFavoriteAdapter extends RecyclerView.Adapter<RecyclerViewFavoriteAdapter.DataViewHolder> implements KeyInterface {

    private static final String TAG = "RecyclerViewFavoriteAdapter";
    private Context context;
    /**
     * The caller's own list object, not a copy, so removals done here by swipe-delete are also
     * seen by whoever passed it in.
     */
    private ArrayList<FavoriteModel> favoriteModelArrayList;

    /**
     * Optional callback. While it is null, a deletion updates the list and favorites but notifies
     * no one.
     */
    private OnSwipeDelete onSwipeDelete;

    public void setOnSwipeDelete(OnSwipeDelete onSwipeDelete) {
        this.onSwipeDelete = onSwipeDelete;
    }


    public RecyclerViewFavoriteAdapter(Context context, ArrayList<FavoriteModel> favoriteModelArrayList) {
        this.context = context;
        this.favoriteModelArrayList = favoriteModelArrayList;
    }


    @Override
    public DataViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.inflate_favorite_items, viewGroup, false);
        return new DataViewHolder(view);
    }

    /**
     * Section decoration is set before the content, and every view whose visibility changes is set
     * on each path, because recycled holders keep whatever state the previous item left.
     */
    @Override
    public void onBindViewHolder(final DataViewHolder holder, int position) {


        manageCategoryHeaderView(holder, position);
        manageCategoryFooterView(holder, position);

        // Anything that is not TYPE_TRANSCRIPT falls to the else branch and is decoded as an
        // Episode.
        if (favoriteModelArrayList.get(position).getType() == Constant.TYPE_TRANSCRIPT) {
            final TranscriptFeedItem transcriptFeedItem = new Gson().fromJson(favoriteModelArrayList.get(position).getData(), TranscriptFeedItem.class);
            holder.txtTitle.setText(transcriptFeedItem.getTitle());
            Utility.makeTextEllipsis(transcriptFeedItem.getTitle(), holder.txtTitle, false);
            holder.txtCategory.setVisibility(View.VISIBLE);
            holder.txtCategory.setText("Transcript");
            holder.imgWatched.setVisibility(View.GONE);
            holder.tvWatching.setVisibility(View.GONE);
            Calendar c = Calendar.getInstance();
            // The transcript publication date arrives as text and is parsed with the RFC 822-style
            // pattern given here before it is reformatted for display.
            holder.txtDate.setText(Utility.getTextDateFromServerUTCTextDate(transcriptFeedItem.getPublicationDate(), "EEE, dd MMM yyyy HH:mm:ss Z"));
            holder.txtTime.setVisibility(View.GONE);
            holder.imageLoadingView.setImageUrl(transcriptFeedItem.getEnclosure().getUrl());
            holder.imageLoadingView.init(ImageView.ScaleType.CENTER_CROP);


        } else {
           final Episode episode = new Gson().fromJson(favoriteModelArrayList.get(position).getData(), Episode.class);
                // Both badges are hidden up front so that a recycled row shows none when the flag
                // below is off or the database lookup fails.
                holder.imgWatched.setVisibility(View.GONE);
                holder.tvWatching.setVisibility(View.GONE);
            if (ApplicationIHeartRadio.showWatchedTag) {
                // A new helper is opened for each bound episode row, using the static BaseActivity
                // context. The finally block closes it even when a lookup throws, and any
                // exception is only printed, leaving the badges hidden.
                SqliteDbHelper sqliteDbHelper = new SqliteDbHelper(BaseActivity.context);
                try {
                    sqliteDbHelper.open();
                    String pos = sqliteDbHelper.getParticularPodacstPosition(episode.getEpisodeId());
                    if (!Utility.isValueNull(pos)) {
                        int particularPodcastProgress =sqliteDbHelper.getParticularPodacstProgress(episode.getEpisodeId());
                        // A stored position above 0 means playback has started. Progress under 99
                        // shows the yellow "listening"/"watching" badge, and 99 or more shows the
                        // dimmed "listened"/"watched" text with the check image. For example,
                        // progress 45 gives "listening" for audio. A non-numeric position makes
                        // parseInt throw, which lands in the catch above.
                        if (Integer.parseInt(pos) > 0) {
                            holder.tvWatching.setVisibility(View.VISIBLE);
                            if(particularPodcastProgress<99){

                                holder.tvWatching.setText(Utility.isEpisodeAudio(episode)?context.getString(R.string.listening):context.getString(R.string.watching));
                                holder.imgWatched.setVisibility(View.GONE);
                                holder.tvWatching.setAlpha(1);
                                holder.tvWatching.setBackgroundResource(R.drawable.bg_rounded_yellow);
                            }else {
                                holder.tvWatching.setText(Utility.isEpisodeAudio(episode)?context.getString(R.string.listened):context.getString(R.string.watched));
                                holder.tvWatching.setBackground(null);
                                holder.tvWatching.setAlpha((float) 0.5);
                                holder.imgWatched.setVisibility(View.VISIBLE);
                            }
                        } else {
                            holder.imgWatched.setVisibility(View.GONE);
                            holder.tvWatching.setVisibility(View.GONE);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    sqliteDbHelper.close();
                }


            }
            holder.txtTitle.setText(episode.getTitle());

            // The category label appears only when the episode has a group id, and Utility picks
            // its text from that id.
            if (!Utility.isValueNull(episode.getGroupId())) {
                holder.txtCategory.setVisibility(View.VISIBLE);
                Utility.setItemCategory(context,holder.txtCategory, episode.getGroupId());
            } else {
                holder.txtCategory.setVisibility(View.GONE);
            }
            // The episode date is stored as epoch milliseconds, and the day of month is passed
            // separately to the formatter.
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(episode.getDate());
            holder.txtDate.setText(Utility.getTextDateFromMillis(c.getTimeInMillis(), c.get(Calendar.DAY_OF_MONTH)));
            // A null or empty duration hides the time view. Otherwise the string is parsed as an
            // integer and formatted as hours and minutes.
            if (Utility.isValueNull(episode.getDuration())) {
                holder.txtTime.setVisibility(View.GONE);
            } else {
                holder.txtTime.setVisibility(View.VISIBLE);
                holder.txtTime.setText(Utility.formatHoursAndMinutes(Integer.valueOf(episode.getDuration())));
            }
            holder.imageLoadingView.setImageUrl(episode.getImage());
            holder.imageLoadingView.init(ImageView.ScaleType.CENTER_CROP);
        }

    }


    /**
     * The footer closes a section: it shows on the last item, or when the next item's media type
     * differs. Otherwise a plain divider shows. For example, with media types [1,1,2], position 0
     * gets the divider, and positions 1 and 2 get footers.
     */
    private void manageCategoryFooterView(DataViewHolder holder, int position) {
        if (position == favoriteModelArrayList.size() - 1) {
            holder.viewBottom.setVisibility(View.GONE);
            holder.linierFooter.setVisibility(View.VISIBLE);
        } else {
            FavoriteModel favoriteModelNext = favoriteModelArrayList.get(position + 1);
            FavoriteModel favoriteModel = favoriteModelArrayList.get(position);
            if (favoriteModelNext.getMediaType() == favoriteModel.getMediaType()) {
                holder.viewBottom.setVisibility(View.VISIBLE);
                holder.linierFooter.setVisibility(View.GONE);
            } else {
                holder.viewBottom.setVisibility(View.GONE);
                holder.linierFooter.setVisibility(View.VISIBLE);
            }
        }

    }


    /**
     * The header opens a section: it shows at position 0, or when the previous item's media type
     * differs. The play-all link is reset to visible first, then hidden when the section holds
     * only this item, meaning no next item or a next item of another type. With [1,1,2], position
     * 0 shows a header with play-all, position 1 shows no header, and position 2 shows a header
     * without play-all.
     */
    private void manageCategoryHeaderView(DataViewHolder holder, int position) {
        holder.txtPlayAll.setVisibility(View.VISIBLE);
        if (position == 0) {
            holder.linierCategoryHeader.setVisibility(View.VISIBLE);

            if (position == favoriteModelArrayList.size() - 1) {
                holder.txtPlayAll.setVisibility(View.GONE);
            } else {

                FavoriteModel favoriteModelNext = favoriteModelArrayList.get(position + 1);
                FavoriteModel favoriteModel = favoriteModelArrayList.get(position);
                if (favoriteModelNext.getMediaType() != favoriteModel.getMediaType()) {
                    holder.txtPlayAll.setVisibility(View.GONE);
                }
            }
        } else {
            FavoriteModel favoriteModel = favoriteModelArrayList.get(position - 1);
            FavoriteModel favoriteModelCurrent = favoriteModelArrayList.get(position);
            if (favoriteModel.getMediaType() == favoriteModelCurrent.getMediaType()) {
                holder.linierCategoryHeader.setVisibility(View.GONE);
            } else {
                holder.linierCategoryHeader.setVisibility(View.VISIBLE);
                if(position==favoriteModelArrayList.size()-1){
                    holder.txtPlayAll.setVisibility(View.GONE);
                }
                else if(favoriteModelArrayList.get(position+1).getMediaType() != favoriteModelCurrent.getMediaType()){
                    holder.txtPlayAll.setVisibility(View.GONE);
                }
            }
        }

        setCategoryTitle(holder, position);

    }


    /**
     * Media types 1, 2 and 3 get a section title and link text, with transcripts using "see all".
     * Any other value leaves the text the recycled holder already had.
     */
    private void setCategoryTitle(DataViewHolder holder, int position) {
        if (favoriteModelArrayList.get(position).getMediaType() == 1) {
            holder.txtCategoryTitle.setText("AUDIO");
            holder.txtPlayAll.setText(context.getString(R.string.play_all));
        } else if(favoriteModelArrayList.get(position).getMediaType() == 2) {
            holder.txtCategoryTitle.setText("VIDEO");
            holder.txtPlayAll.setText(context.getString(R.string.play_all));
        } else if(favoriteModelArrayList.get(position).getMediaType() == 3) {
            holder.txtCategoryTitle.setText("TRANSCRIPT");
            holder.txtPlayAll.setText(context.getString(R.string.see_all));
        }

    }

    @Override
    public int getItemCount() {
        return favoriteModelArrayList.size();
    }

    /**
     * Views are looked up once per holder. The listeners read getAdapterPosition at click time, so
     * they follow the item's current position after removals and do nothing while the position is
     * NO_POSITION.
     */
    public class DataViewHolder extends RecyclerView.ViewHolder {


        private ImageLoadingView imageLoadingView;
        private View viewBottom;
        private TextView txtTitle, txtDate, txtTime, txtCategoryTitle, txtPlayAll;
        private TextView txtCategory;
        private LinearLayout linLayoutMain, linierCategoryHeader;
        private SwipeLayout swipeLayoutCalendar;
        private LinearLayout layoutSwipeBottom;
        private ImageView imgCalendarSwipeEditItem,imgWatched;
        private TextView tvWatching;
        private LinearLayout linierFooter;

        public DataViewHolder(View itemView) {
            super(itemView);

            viewBottom = itemView.findViewById(R.id.viewBottom);
            imageLoadingView = itemView.findViewById(R.id.imageLoadingView);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtPlayAll = itemView.findViewById(R.id.txtPlayAll);
            txtTime = itemView.findViewById(R.id.txtTime);
            txtCategoryTitle = itemView.findViewById(R.id.txtCategoryTitle);
            txtCategory = itemView.findViewById(R.id.txtCategory);
            linLayoutMain = itemView.findViewById(R.id.linLayoutMain);
            linierCategoryHeader = itemView.findViewById(R.id.linierCategoryHeader);
            imgWatched= itemView.findViewById(R.id.imgWatched);
            tvWatching = itemView.findViewById(R.id.tvWatching);
            linierFooter = itemView.findViewById(R.id.linierFooter);

            // Tapping a row opens that single item inside the list of its section's siblings.
            linLayoutMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    if (favoriteModelArrayList.get(getAdapterPosition()).getType() == Constant.TYPE_TRANSCRIPT) {
                        openTrascript(getAdapterPosition());
                    } else {
                        openEpisode(getAdapterPosition());
                    }
                }
            });

            // For transcripts, play-all behaves the same as a row tap. For other items it opens
            // the whole media-type group from its first entry.
            txtPlayAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    if (favoriteModelArrayList.get(getAdapterPosition()).getType() == Constant.TYPE_TRANSCRIPT) {
                        openTrascript(getAdapterPosition());
                    } else {
                        openEpisodePlayAll(getAdapterPosition());
                    }
                }
            });
            swipeLayoutCalendar = itemView.findViewById(R.id.swipeLayoutCalendar);
            swipeLayoutCalendar.setShowMode(SwipeLayout.ShowMode.PullOut);
            layoutSwipeBottom = itemView.findViewById(R.id.layoutSwipeBottom);
            imgCalendarSwipeEditItem = itemView.findViewById(R.id.imgCalendarSwipeEditItem);

            imgCalendarSwipeEditItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

                    if (favoriteModelArrayList.get(getAdapterPosition()).getType() == Constant.TYPE_TRANSCRIPT) {
                        // The item is decoded before removal, because once it is removed the same
                        // adapter position refers to a different item or to none.
                        final TranscriptFeedItem transcriptFeedItem = new Gson().fromJson(favoriteModelArrayList.get(getAdapterPosition()).getData(), TranscriptFeedItem.class);
                        favoriteModelArrayList.remove(favoriteModelArrayList.get(getAdapterPosition()));
                        Utility.manageFavorite(context,transcriptFeedItem);
                        // A full refresh is used rather than an item-removed notification, so the
                        // neighbours' headers and footers are recomputed for the new adjacency.
                        notifyDataSetChanged();

                    } else {
                        final Episode episode = new Gson().fromJson(favoriteModelArrayList.get(getAdapterPosition()).getData(), Episode.class);
                        favoriteModelArrayList.remove(favoriteModelArrayList.get(getAdapterPosition()));
                        Utility.manageFavorite(context,episode);
                        notifyDataSetChanged();
                    }
                    // Runs after the list and stored favorites are updated, so the listener sees
                    // the post-delete state.
                    if (onSwipeDelete != null) {
                        onSwipeDelete.onDelete();
                    }


                }
            });
        }
    }


    /**
     * Collects every item in the whole list with the same media type as the given position, not
     * just the adjacent section, and decodes each as an Episode. Items whose local tag is 2 are
     * always included. All others are included only when the "is_logged_in" preference is true. If
     * nothing qualifies, the not-authenticated dialog opens instead of the player.
     */
    private void openEpisodePlayAll(int position) {

        ArrayList<Episode> episodeArrayListSection = new ArrayList<>();


        for (int i = 0; i < favoriteModelArrayList.size(); i++) {

            if (favoriteModelArrayList.get(i).getMediaType() == favoriteModelArrayList.get(position).getMediaType()) {
                Episode episode = new Gson().fromJson(favoriteModelArrayList.get(i).getData(), Episode.class);
                int localtStatus = Utility.getLocalTagFromGroupId(episode);
                if (localtStatus == 2) {
                    episodeArrayListSection.add(episode);

                } else {
                    boolean isLoggedIn = Prefs.with(context).getBoolean("is_logged_in", false);
                    if (isLoggedIn) {
                        episodeArrayListSection.add(episode);
                    }
                }
            }

        }

        if (episodeArrayListSection.size() == 0) {
            Utility.openNotAuthenticatedUserDialog(context);
        } else {
            // Playback starts at index 0, and the last flag passed to openFullVideoPage is true
            // only when the first episode's group id is "23", "37" or "38".
            Episode finalEpisode = episodeArrayListSection.get(0);
            if (Utility.isValueNull(finalEpisode.getGroupId())) {
                Utility.openFullVideoPage(context, episodeArrayListSection, 0, Utility.getLocalTagFromGroupId(finalEpisode),false);
            } else {
                if (finalEpisode.getGroupId().equals("23") || finalEpisode.getGroupId().equals("37") || finalEpisode.getGroupId().equals("38")) {
                    Utility.openFullVideoPage(context, episodeArrayListSection, 0, Utility.getLocalTagFromGroupId(finalEpisode),true);
                } else {
                    Utility.openFullVideoPage(context, episodeArrayListSection, 0, Utility.getLocalTagFromGroupId(finalEpisode),false);
                }
            }
        }
    }


    /**
     * Builds the same media-type list as play-all, but with no login filtering, and finds the
     * tapped episode's index in it by episode id. If ids repeat, the last match wins. For example,
     * with media types [1,2,1,1], tapping position 2 gives the list of positions 0, 2 and 3 with
     * index 1.
     */
    private void openEpisode(int position) {

        final Episode episode = new Gson().fromJson(favoriteModelArrayList.get(position).getData(), Episode.class);
        ArrayList<Episode> episodeArrayListSection = new ArrayList<>();
        int index = 0;

        for (int i = 0; i < favoriteModelArrayList.size(); i++) {

            if (favoriteModelArrayList.get(i).getMediaType() == favoriteModelArrayList.get(position).getMediaType()) {
                Episode episodeSection = new Gson().fromJson(favoriteModelArrayList.get(i).getData(), Episode.class);
                if (episode.getEpisodeId().equals(episodeSection.getEpisodeId())) {
                    index = episodeArrayListSection.size();
                }
                episodeArrayListSection.add(episodeSection);

            }

        }


        // The flag check uses the tapped episode's group id, while the local tag comes from the
        // entry at the computed index.
        if (Utility.isValueNull(episode.getGroupId())) {
            Utility.openFullVideoPage(context, episodeArrayListSection, index,  Utility.getLocalTagFromGroupId(episodeArrayListSection.get(index)),false);
        } else {
            if (episode.getGroupId().equals("23") || episode.getGroupId().equals("37") || episode.getGroupId().equals("38")) {
                Utility.openFullVideoPage(context, episodeArrayListSection, index, Utility.getLocalTagFromGroupId(episodeArrayListSection.get(index)),true);
            } else {
                Utility.openFullVideoPage(context, episodeArrayListSection, index, Utility.getLocalTagFromGroupId(episodeArrayListSection.get(index)),false);
            }
        }

    }

    /**
     * Gathers every TYPE_TRANSCRIPT item in list order, selected by type rather than media type,
     * and locates the tapped one by node id. The detail fragment then gets the full list and start
     * index with load-more turned off. The context must be a BaseActivity, or the cast before
     * switchContent throws ClassCastException.
     */
    private void openTrascript(int position) {

        final TranscriptFeedItem episode = new Gson().fromJson(favoriteModelArrayList.get(position).getData(), TranscriptFeedItem.class);
        StoryDetailFragment storyDetailFragment = new StoryDetailFragment();
        ArrayList<TranscriptFeedItem> episodeArrayListSection = new ArrayList<>();
        int index = 0;

        for (int i = 0; i < favoriteModelArrayList.size(); i++) {

            if (favoriteModelArrayList.get(i).getType()==Constant.TYPE_TRANSCRIPT) {
                TranscriptFeedItem episodeSection = new Gson().fromJson(favoriteModelArrayList.get(i).getData(), TranscriptFeedItem.class);
                if (episodeSection.getNodeId().equals(episode.getNodeId())) {
                    index = episodeArrayListSection.size();
                }
                episodeArrayListSection.add(episodeSection);

            }

        }

        storyDetailFragment.setTranscriptFeedItemArrayList(episodeArrayListSection, index);

        storyDetailFragment.setRequiredLoadMore(false);
        ((BaseActivity) context).switchContent(storyDetailFragment, true, "story_detail_fragment");

    }
}
