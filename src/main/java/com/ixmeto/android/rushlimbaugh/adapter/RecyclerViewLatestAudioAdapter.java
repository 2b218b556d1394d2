/*
 * Binds a list of Episode objects into rows that show an image, a title/date pair and, optionally,
 * a listening or watching badge read from SQLite. onCreateViewHolder inflates the row,
 * DataViewHolder caches its views and installs the tap handler, and onBindViewHolder fills them
 * each time a row scrolls into view. The int tag given to the constructor controls two things:
 * which text goes in which slot during binding, and which boolean Utility.openFullVideoPage gets
 * on tap. The list is held by reference, so getItemCount follows whatever the caller's list holds.
 */
package com.ixmeto.android.rushlimbaugh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmeto.android.rushlimbaugh.ApplicationIHeartRadio;
import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.customviews.ImageLoadingView;
import com.ixmeto.android.rushlimbaugh.helper.Utility;
import com.ixmeto.android.rushlimbaugh.model.episode.Episode;
import com.ixmeto.android.rushlimbaugh.sqlite.SqliteDbHelper;
import com.ixmeto.android.rushlimbaugh.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;

public class RecyclerViewLatestAudioAdapter  extends RecyclerView.Adapter<RecyclerViewLatestAudioAdapter.DataViewHolder> {
    private Context context;
    private ArrayList<Episode> episodeArrayList;
    /**
     * Mode selector that onBindViewHolder reads as 1 versus any other value, and that the tap
     * handler reads as the groups 2, 3, 5, 7 and 1, 4, 6, 8.
     */
    private int tag;

    public RecyclerViewLatestAudioAdapter(Context context, ArrayList<Episode> episodeArrayList, int tag) {
        this.context=context;
        this.episodeArrayList=episodeArrayList;
        this.tag = tag;
    }

    @Override
    public DataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.inflate_latest_audio_items,parent,false);
        return new DataViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DataViewHolder holder, int position) {
        holder.imageLoadingView.setImageUrl(episodeArrayList.get(position).getImage());
        holder.imageLoadingView.init(ImageView.ScaleType.CENTER_CROP);

        // Both badge views are reset to GONE first because holders are recycled; otherwise a row
        // could keep the badge of an earlier episode when the lookup below finds nothing or
        // throws.
        holder.imgWatched.setVisibility(View.GONE);
        holder.tvWatching.setVisibility(View.GONE);
        // Handle watched progress
        if (ApplicationIHeartRadio.showWatchedTag) {
            // A new helper is opened and closed for every bound row, using BaseActivity.context
            // rather than the adapter's context; the finally block closes it even when a lookup
            // throws.
            SqliteDbHelper sqliteDbHelper = new SqliteDbHelper(BaseActivity.context);
            try {
                sqliteDbHelper.open();
                // The returned string is parsed as an integer count further down; a null-like
                // value skips all badge logic and leaves both views hidden.
                String episodeId = sqliteDbHelper.getParticularPodacstPosition(episodeArrayList.get(position).getEpisodeId());
                Episode episode = episodeArrayList.get(position);

                if (!Utility.isValueNull(episodeId)) {
                    int progress = sqliteDbHelper.getParticularPodacstProgress(episodeArrayList.get(position).getEpisodeId());
                    // A non-numeric string throws NumberFormatException, which the catch below
                    // swallows, leaving both badge views hidden.
                    Integer progressCount = Integer.parseInt(episodeId);
                    if (progressCount > 0) {
                        holder.tvWatching.setVisibility(View.VISIBLE);
                        // Progress below 99 shows the active label (listening for audio episodes,
                        // watching otherwise) at full opacity on a yellow rounded background.
                        // Progress of 99 or 100 shows the finished label at half opacity with no
                        // background, plus the watched icon.
                        if (progress < 99) {
                            holder.tvWatching.setText(Utility.isEpisodeAudio(episode) ? context.getString(R.string.listening) : context.getString(R.string.watching));
                            holder.imgWatched.setVisibility(View.GONE);
                            holder.tvWatching.setAlpha(1f);
                            holder.tvWatching.setBackgroundResource(R.drawable.bg_rounded_yellow);
                        } else {
                            holder.tvWatching.setText(Utility.isEpisodeAudio(episode) ? context.getString(R.string.listened) : context.getString(R.string.watched));
                            holder.tvWatching.setAlpha(0.5f);
                            holder.tvWatching.setBackground(null);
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

    // Tag 1 puts the formatted date in the title slot and the ellipsized description below it.
    // Every other tag shows the ellipsized title in light white, with the date below it in dark
    // gray.
    if(tag==1) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(episodeArrayList.get(position).getDate());
        holder.txtTitle.setText(Utility.getTextDateFromMillis(calendar.getTimeInMillis(), calendar.get(Calendar.DAY_OF_MONTH)));
        holder.txtStringDate.setText(episodeArrayList.get(position).getDescription());
        Utility.makeTextEllipsis(episodeArrayList.get(position).getDescription(), holder.txtStringDate, false);
    }
    else
    {
        holder.txtTitle.setTextColor(context.getResources().getColor(R.color.light_white));
        holder.txtTitle.setText(episodeArrayList.get(position).getTitle());
        Utility.makeTextEllipsis(episodeArrayList.get(position).getTitle(), holder.txtTitle, false);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(episodeArrayList.get(position).getDate());
        holder.txtStringDate.setTextColor(context.getResources().getColor(R.color.colorDarkerGrayStoryTitleColor));
        holder.txtStringDate.setText(Utility.getTextDateFromMillis(calendar.getTimeInMillis(), calendar.get(Calendar.DAY_OF_MONTH)));
    }
    }

    @Override
    public int getItemCount() {
        return episodeArrayList.size();
    }
    public class DataViewHolder extends RecyclerView.ViewHolder {

        ImageLoadingView imageLoadingView;
        TextView txtTitle,txtHour,txtStringDate,tvWatching;
        ImageView imgWatched;
        public DataViewHolder(View itemView) {
            super(itemView);

            imageLoadingView=itemView.findViewById(R.id.imageLoadingView);
            txtTitle=itemView.findViewById(R.id.txtTitle);
            txtHour=itemView.findViewById(R.id.txtHour);
            txtStringDate=itemView.findViewById(R.id.txtStringDate);
            imgWatched=itemView.findViewById(R.id.imgWatched);
            tvWatching=itemView.findViewById(R.id.tvWatching);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        // Returns when the holder is no longer bound to a position, so the list
                        // index used below is valid.
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        // Tags 2, 3, 5 and 7 open the page with false, and tags 1, 4, 6 and 8 open
                        // it with true; with any other tag the tap does nothing.
                        if(tag==2||tag==3||tag==5||tag==7) {
                                Utility.openFullVideoPage(context,episodeArrayList,getAdapterPosition(),tag,false);

                        }
                        else if(tag==1|| tag == 4 || tag == 6 || tag == 8)
                        {
                            Utility.openFullVideoPage(context,episodeArrayList,getAdapterPosition(),tag,true);
                        }
                }
            });
        }
    }
}
