/*
 * Shows a list of episodes in a RecyclerView, where each null entry in the list is drawn as a
 * loading footer instead of an episode row. A scroll listener calls the load-more callback near
 * the end of the list and sets isLoading, which stays set until setLoaded is called. Binding fills
 * each row with a title, an optional category, a watched or listening badge read from SQLite, a
 * date, a duration and an image, and for tag 2 an ad slot. A click builds a playable list filtered
 * by login state and group id, then opens the full page at the clicked episode's index in that
 * list.
 */
package com.ixmeto.android.rushlimbaugh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.ixmeto.android.rushlimbaugh.ApplicationIHeartRadio;
import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.customviews.ImageLoadingView;
import com.ixmeto.android.rushlimbaugh.customviews.textview.LatoBoldTextView;
import com.ixmeto.android.rushlimbaugh.helper.Prefs;
import com.ixmeto.android.rushlimbaugh.helper.Utility;
import com.ixmeto.android.rushlimbaugh.interfaces.OnLoadMoreListener;
import com.ixmeto.android.rushlimbaugh.model.episode.Episode;
import com.ixmeto.android.rushlimbaugh.sqlite.SqliteDbHelper;
import com.ixmeto.android.rushlimbaugh.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;

public class RecyclerViewSeeAllViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "RecyclerViewSeeAllViewAdapter";
    /**
     * Set to true by the scroll listener when a load-more fires, and cleared only by setLoaded, so
     * at most one load-more request is in flight at a time.
     */
    private boolean isLoading;
    private final int VIEW_TYPE_ITEM =0;
    private final int VIEW_TYPE_LOADING =1;
    private final int VIEW_ADD =2;
    private int lastVisibleItem, totalItemCount;
    /**
     * With a threshold of 1, load-more fires once the last item is visible: for 10 items,
     * lastVisibleItem 9 gives 10 <= 9 + 1.
     */
    private int visibleThreshold = 1;
    private OnLoadMoreListener onLoadMoreListener;
    private RecyclerView.OnScrollListener scrollListener;


    /**
     * Null entries stand for the loading footer: getItemViewType maps them to VIEW_TYPE_LOADING,
     * and getPlayableArrayList skips them.
     */
    private ArrayList<Episode> episodeArrayList;
    private Context context;
    /**
     * Chooses the behaviour. 9 enables category labels and routing by group id, 2 enables ad rows,
     * 2/3/5/7 open as video, and 1/4/6/8 count as audio (see isTagAudio).
     */
    private int tag;

    public RecyclerViewSeeAllViewAdapter(Context context, ArrayList<Episode> videoDataArrayList, int tag) {
        this.context = context;
        this.episodeArrayList = videoDataArrayList;
        this.tag = tag;
    }

    /**
     * Only swaps the reference and sends no notify call, so the RecyclerView keeps its current
     * rows until the caller notifies the adapter.
     */
    public void setEpisodeArrayList(ArrayList<Episode> arrayList){
        episodeArrayList = arrayList;

    }

    /**
     * Assumes the RecyclerView uses a LinearLayoutManager, because the cast throws otherwise. Any
     * earlier listener is removed first, so calling this again does not stack listeners that would
     * each fire load-more.
     */
    public void setRecyclerViewScrollListener(RecyclerView recyclerViewEpisodes){
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerViewEpisodes.getLayoutManager();
        if (scrollListener != null) {
            recyclerViewEpisodes.removeOnScrollListener(scrollListener);
        }
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Both counts are read fresh on every scroll event, so they follow items appended
                // or removed between events.
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager
                        .findLastVisibleItemPosition();

                /* do not trigger load more while the list holds fewer than 5 items */
                if (totalItemCount <5){
                    return;
                }
                // For example, with totalItemCount 12 and lastVisibleItem 11, 12 <= 12 holds, so
                // the load fires if no load is already pending.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {

                    // Set before the callback is invoked so that scroll events arriving during the
                    // load do not fire it again. It stays true even when no listener is
                    // registered.
                    isLoading = true;
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }

                }

            }
        };
        recyclerViewEpisodes.addOnScrollListener(scrollListener);

    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.onLoadMoreListener = mOnLoadMoreListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType only yields VIEW_TYPE_ITEM or VIEW_TYPE_LOADING, so the null return
        // below is reached only for other view types.
        if (viewType==VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.inflate_see_all_views_items, parent, false);
            return new DataObjectHolder(view);
        }
        else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(context).inflate(R.layout.recyclerview_load_more_footer, parent, false);
            return new LoadingViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof DataObjectHolder) {
            final DataObjectHolder dataObjectHolder = (DataObjectHolder)holder;
            // Holders are recycled, so the ad container is hidden first and shown again only on
            // rows that qualify.
            dataObjectHolder.relAdd.setVisibility(View.GONE);
            // With tag 2, the ad shows on positions 3, 7, 11 and so on, where (position + 1) is a
            // multiple of 4.
            if(tag==2&&position!=0&&(position+1)%4==0){
                dataObjectHolder.relAdd.setVisibility(View.VISIBLE);
                Utility.loadAdd(context,dataObjectHolder.mAdView);
            }
            manageDividerVisibility(holder, position);
            // The entry is non-null here, because a DataObjectHolder is only created for positions
            // whose entry is not null.
            final Episode episode = episodeArrayList.get(position);
            dataObjectHolder.txtTitle.setText(episode.getTitle());
            Utility.makeTextEllipsis(episode.getTitle(),dataObjectHolder.txtTitle,false);
            
            if(tag==9){
                if (!Utility.isValueNull(episode.getGroupId())) {
                    dataObjectHolder.txtCategory.setVisibility(View.VISIBLE);
                    Utility.setItemCategory(context,dataObjectHolder.txtCategory,episode.getGroupId());
                } else {
                    dataObjectHolder.txtCategory.setVisibility(View.GONE);
                }
            }
            else {
                dataObjectHolder.txtCategory.setVisibility(View.GONE);

            }
            ((DataObjectHolder) holder).imgWatched.setVisibility(View.GONE);
            ((DataObjectHolder) holder).tvWatching.setVisibility(View.GONE);
            if (ApplicationIHeartRadio.showWatchedTag) {
                // A helper is created, opened and closed for every bound row that reaches this
                // point, and the finally block closes it even when a query throws.
                SqliteDbHelper mydb = new SqliteDbHelper(BaseActivity.context);
                try {
                    mydb.open();

                    // The stored position is a string. When it parses to a value above 0, the
                    // badge shows "listening"/"watching" while progress is below 99, and
                    // "listened"/"watched" with a check image otherwise.
                    String duration = mydb.getParticularPodacstPosition(episode.getEpisodeId());
                    if (!Utility.isValueNull(duration)) {

                        int progress = mydb.getParticularPodacstProgress(episode.getEpisodeId());

                        // If the stored value is not numeric, parseInt throws before any view
                        // changes, the catch below logs it, and the badge stays hidden.
                        if (Integer.parseInt(duration) > 0) {
                            ((DataObjectHolder) holder).tvWatching.setVisibility(View.VISIBLE);
                            if (progress < 99) {
                                ((DataObjectHolder) holder).tvWatching.setText(Utility.isEpisodeAudio(episode)||isTagAudio()
                                        ? context.getString(R.string.listening)
                                        : context.getString(R.string.watching));
                                ((DataObjectHolder) holder).imgWatched.setVisibility(View.GONE);
                                ((DataObjectHolder) holder).tvWatching.setAlpha(1);
                                ((DataObjectHolder) holder).tvWatching.setBackgroundResource(R.drawable.bg_rounded_yellow);
                            } else {
                                ((DataObjectHolder) holder).tvWatching.setText(Utility.isEpisodeAudio(episode)||isTagAudio()
                                        ? context.getString(R.string.listened)
                                        : context.getString(R.string.watched));
                                ((DataObjectHolder) holder).tvWatching.setBackground(null);
                                ((DataObjectHolder) holder).tvWatching.setAlpha(0.5f);
                                ((DataObjectHolder) holder).imgWatched.setVisibility(View.VISIBLE);
                            }
                        } else {
                            ((DataObjectHolder) holder).imgWatched.setVisibility(View.GONE);
                            ((DataObjectHolder) holder).tvWatching.setVisibility(View.GONE);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mydb.close();
                }
            }
            try
            {
                ((DataObjectHolder) holder).txtDate.setVisibility(View.VISIBLE);
                // The Calendar is built only to pull the day of month, which is passed to the date
                // formatter alongside the raw millis.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(episode.getDate());
                ((DataObjectHolder) holder).txtDate.setText(Utility.getTextDateFromMillis(calendar.getTimeInMillis(), calendar.get(Calendar.DAY_OF_MONTH)));
            }
            catch(Exception e){
                // Any failure while building the date text hides the date view rather than leaving
                // stale text from a recycled row.
                dataObjectHolder.txtDate.setVisibility(View.GONE);
            }




          if (Utility.isValueNull(episode.getDuration())) {
                dataObjectHolder.txtTime.setVisibility(View.GONE);
            }
            else {
                dataObjectHolder.txtTime.setVisibility(View.VISIBLE);
                dataObjectHolder.txtTime.setText(Utility.formatHoursAndMinutes(Integer.valueOf(episode.getDuration())));
            }

            // The URL is assigned before init, which is called with center-crop scaling.
            dataObjectHolder.imageLoadingView.setImageUrl(episode.getImage());

            dataObjectHolder.imageLoadingView.init(ImageView.ScaleType.CENTER_CROP);

        } else if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).progressBarLoadMoreRecyclerView.setIndeterminate(true);

        }




    }






    private void manageDividerVisibility(RecyclerView.ViewHolder holder, int position) {
        // The divider is hidden only at the list's final index. When the list ends with a null
        // footer, that index belongs to the footer, so the last episode row keeps its divider.
        if (position == episodeArrayList.size() - 1) {
            ((DataObjectHolder) holder).viewBottom.setVisibility(View.GONE);
        } else {
            ((DataObjectHolder) holder).viewBottom.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Holds an episode row's views and routes clicks using the adapter's tag and list, read at
     * click time through getAdapterPosition.
     */
    public  class DataObjectHolder extends RecyclerView.ViewHolder{

       private View viewBottom;
        private TextView txtDate,txtTitle,txtTime,txtCategory ;
        ImageView imgWatched;
        TextView tvWatching;
        private RelativeLayout relAdd;
        private ImageLoadingView imageLoadingView;

        private PublisherAdView mAdView;






        public DataObjectHolder(final View view) {
            super(view);
            viewBottom=view.findViewById(R.id.viewBottom);
            relAdd=view.findViewById(R.id.relAdd);
            imageLoadingView=view.findViewById(R.id.imageLoadingView);
            txtTitle=view.findViewById(R.id.txtTitle);
            mAdView = view.findViewById(R.id.adView);
            txtDate=view.findViewById(R.id.txtDate);
            txtTime=view.findViewById(R.id.txtTime);
            imgWatched=view.findViewById(R.id.imgWatched);
            tvWatching=view.findViewById(R.id.tvWatching);
            txtCategory=view.findViewById(R.id.txtCategory);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks that arrive while the row has no adapter position, such as during a
                    // layout change, are ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // For tag 9, the access type comes from the episode's group id rather than
                    // from the adapter tag. Group ids 23, 37 and 38 open the end-user list with
                    // the flag true, and any other or null group id opens the general list with
                    // the flag false.
                    if (tag == 9) {
                        int accessType = Utility.getLocalTagFromGroupId(episodeArrayList.get(getAdapterPosition()));

                        if (Utility.isValueNull(episodeArrayList.get(getAdapterPosition()).getGroupId())) {
                            ArrayList<Episode> playableArray = getPlayableArrayList(false);
                            int pos = getPositionInArray(playableArray, episodeArrayList.get(getAdapterPosition()).getEpisodeId());
                            Utility.openFullVideoPage(RecyclerViewSeeAllViewAdapter.this.context, playableArray, pos, accessType,false);
                        }else  if (episodeArrayList.get(getAdapterPosition()).getGroupId().equals("23")
                                || episodeArrayList.get(getAdapterPosition()).getGroupId().equals("37")
                                || episodeArrayList.get(getAdapterPosition()).getGroupId().equals("38")) {
                            ArrayList<Episode> playableArray = getPlayableArrayList(true);
                            int pos = getPositionInArray(playableArray, episodeArrayList.get(getAdapterPosition()).getEpisodeId());
                            Utility.openFullVideoPage(RecyclerViewSeeAllViewAdapter.this.context, playableArray, pos, accessType,true);
                        } else {
                            ArrayList<Episode> playableArray = getPlayableArrayList(false);
                            int pos = getPositionInArray(playableArray, episodeArrayList.get(getAdapterPosition()).getEpisodeId());
                            Utility.openFullVideoPage(RecyclerViewSeeAllViewAdapter.this.context, playableArray, pos, accessType,false);
                        }
                    }else  if (tag == 2||tag == 3||tag == 5||tag == 7) {
                        ArrayList<Episode> playableArray = getPlayableArrayList(false);
                        int pos = getPositionInArray(playableArray, episodeArrayList.get(getAdapterPosition()).getEpisodeId());
                        Utility.openFullVideoPage(RecyclerViewSeeAllViewAdapter.this.context, playableArray, pos, tag,false);
                    }else if (isTagAudio()){
                        ArrayList<Episode> playableArray =getPlayableArrayList(true);
                        int pos = getPositionInArray(playableArray, episodeArrayList.get(getAdapterPosition()).getEpisodeId());
                        Utility.openFullVideoPage(RecyclerViewSeeAllViewAdapter.this.context, playableArray, pos, tag,true);
                    }
                }
            });
        }

    }

    /**
     * Decides both the listening/listened wording in binding and the click route in
     * DataObjectHolder.
     */
    public boolean isTagAudio(){
        return tag==1||tag==4||tag==6||tag==8;
    }


    /**
     * Returns the index of the last episode in the list whose id matches, or 0 if none matches.
     * @param playableArray
     * @param episodeId
     * @return
     */
    public int getPositionInArray(ArrayList<Episode> playableArray,String episodeId){
        // If the clicked episode was filtered out of the playable list, for example because the
        // user is logged out, the result stays 0 and the first playable item opens instead.
        int pos=0;
        for (int i=0;i<playableArray.size();i++){
            if(playableArray.get(i).getEpisodeId().equals(episodeId)){
                pos=i;
            }
        }
        return pos;
    }



    /**
     * Builds a general list and an end-user list in one pass and returns only one of them. When
     * logged out, only episodes with group id 43265 enter the general list and the end-user list
     * stays empty. For example, logged out with group ids [null, "23", "43265"], the general list
     * is ["43265"] and the end-user list is [].
     */
    public ArrayList<Episode> getPlayableArrayList(boolean addEndUserContent) {
        ArrayList<Episode> arrayList = new ArrayList<>();
        ArrayList<Episode> arrayListEndUser = new ArrayList<>();

        for (int i=0;i<episodeArrayList.size();i++){
            if (episodeArrayList.get(i)!=null) {
                if (Utility.isValueNull(episodeArrayList.get(i).getGroupId())) {
                    // The login flag is read from Prefs for each episode rather than once before
                    // the loop.
                    if (Prefs.with(context).getBoolean("is_logged_in", false))
                        arrayList.add(episodeArrayList.get(i));
                } else if (episodeArrayList.get(i).getGroupId().equals("23")
                        || episodeArrayList.get(i).getGroupId().equals("37")
                        || episodeArrayList.get(i).getGroupId().equals("38")) {
                    if (Prefs.with(context).getBoolean("is_logged_in", false))
                        arrayListEndUser.add(episodeArrayList.get(i));
                } else {
                    if (Prefs.with(context).getBoolean("is_logged_in", false))
                        arrayList.add(episodeArrayList.get(i));
                    else if (episodeArrayList.get(i).getGroupId().equals("43265"))
                        arrayList.add(episodeArrayList.get(i));
                }
            }
        }

        if (addEndUserContent)
            return arrayListEndUser;
        else
            return arrayList;
    }


    @Override
    public int getItemCount() {
        // The count includes null footer entries, so the scroll listener's totalItemCount does
        // too.
        return episodeArrayList.size();
    }

    /**
     * Must be called once a load-more finishes. Until then isLoading stays true and scrolling
     * never requests another page.
     */
    public void setLoaded() {
        isLoading = false;
    }

    /**
     * Holds the progress bar of the footer row drawn for null entries. Binding sets it to
     * indeterminate.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBarLoadMoreRecyclerView;

        public LoadingViewHolder(View view) {
            super(view);
            progressBarLoadMoreRecyclerView = view.findViewById(R.id.progressBarLoadMoreRecyclerView);
        }
    }


    @Override
    public int getItemViewType(int position) {
        // A null entry marks where the loading footer goes.
        return episodeArrayList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }
}
