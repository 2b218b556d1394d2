/*
 * A compound view that shows and toggles the download state of one podcast episode. It inflates
 * its layout once in every constructor, then shows one indicator for the episode: a grey icon when
 * no download row exists, an indeterminate bar at stored progress 0, a circular bar with a dot for
 * partial progress, and a blue-tinted icon at 100. A click either does nothing, shows a paywall or
 * no-media dialog, cancels an unfinished download, or starts a new one through the host activity.
 * Both paths look up the same download row in SQLite by the episode's guid. Each lookup opens the
 * helper and closes it in a finally block.
 */
package com.ixmeto.android.rushlimbaugh.customviews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.helper.Prefs;
import com.ixmeto.android.rushlimbaugh.helper.Utility;
import com.ixmeto.android.rushlimbaugh.model.downloadaudiocontent.DownloadAudioModel;
import com.ixmeto.android.rushlimbaugh.model.podcast.PodcastFeedItem;
import com.ixmeto.android.rushlimbaugh.sqlite.SqliteDbHelper;
import com.ixmeto.android.rushlimbaugh.ui.activity.BaseActivity;

import java.sql.SQLException;

public class ProgressView extends LinearLayout {
    ProgressBar progressBar;
    ImageView img;
    ImageView imgRush;
    CircularProgressBar circularProgress;
    TextView txtDownloadText;
    TextView txtDot;
    /**
     * Must be set through setPodcastFeedItem before setProgress runs or the view is clicked,
     * because every lookup dereferences it and keys the database query on its getGuide value.
     */
    PodcastFeedItem podcastFeedItem;
    /**
     * When true, setProgress shows txtDownloadText and setTextBasedOnProgress queries the database
     * to fill it; with the default false the label stays hidden and no query is made for it.
     */
    boolean isNeedtoDisplayText = false;
    boolean isNeedtoDisplayPrinierIcon = true;

    public ProgressView(Context context) {
        super(context);
        init();
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void setNeedtoDisplayText(boolean needtoDisplayText) {
        isNeedtoDisplayText = needtoDisplayText;
    }

    public boolean isNeedtoDisplayPrinierIcon() {
        return isNeedtoDisplayPrinierIcon;
    }

    public void setNeedtoDisplayPrinierIcon(boolean needtoDisplayPrinierIcon) {
        isNeedtoDisplayPrinierIcon = needtoDisplayPrinierIcon;
    }

    public void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with a null parent and then calling addView nests the layout as a child, so
        // the layout_ attributes on the XML root are not applied at inflation time.
        View view  = inflater.inflate(R.layout.progress_view,null);
        initView(view);
        addView(view);


    }

    public void setPodcastFeedItem(PodcastFeedItem podcastFeedItem) {
        this.podcastFeedItem = podcastFeedItem;
    }

    private void initView(View view) {
        progressBar = view.findViewById(R.id.progressBar);
        circularProgress = view.findViewById(R.id.circularProgress);
        img = view.findViewById(R.id.img);
        txtDot = view.findViewById(R.id.txtDot);
        txtDownloadText = view.findViewById(R.id.txtDownloadText);
        imgRush = view.findViewById(R.id.imgRush);

        // The checks run in a fixed order: already downloaded returns at once, the paywall check
        // comes next, then a missing enclosure shows an alert, and only then is downloadPodcast
        // called.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                if(Utility.checkIsPodcastDownaloded(podcastFeedItem))
                {
                    // Already downloaded, nothing to do
                    return;
                }
                else {



                    if(Utility.isNeedToDisplayPaywall(BaseActivity.context,podcastFeedItem))
                    {
                        Utility.openNotAuthenticatedUserDialog(BaseActivity.context);
                    }
                    else {

                        // A null enclosure means there is no media to fetch, so the no_media_found
                        // alert is shown and the download is never started.
                        if (podcastFeedItem.getEnclosure() == null) {

                            Utility.showAlertDialoge(BaseActivity.context, BaseActivity.context.getString(R.string.no_media_found));
                            return;
                        }

                        downloadPodcast();

                    }
                }

            }
        });
    }

    /**
     * Works as a toggle keyed on the guid. If a row exists below 100, it deletes the row, removes
     * the job from the manager by its dmId and asks the activity to start the next queued
     * download. A row at 100 is left alone. With no row, the activity starts a new download.
     */
    private void downloadPodcast() {

        SqliteDbHelper sqliteDbHelper = new SqliteDbHelper(BaseActivity.context);
        try {
            sqliteDbHelper.open();

            DownloadAudioModel downloadAudioModel = sqliteDbHelper.getParticularDownloadAudioContentByUId(podcastFeedItem.getGuide());

            if (downloadAudioModel != null) {


                if(downloadAudioModel.getDownloadProgress() != 100)
                {
                    sqliteDbHelper.deleteDownloadAudioContentByUId(podcastFeedItem.getGuide());
                    ((BaseActivity) BaseActivity.context).removeDownloadFromMnager(downloadAudioModel.getDmId());
                    ((BaseActivity)BaseActivity.context).startNextDownlond(true);
                }
            } else {
                ((BaseActivity) BaseActivity.context).startDownload(podcastFeedItem);

                // The icon is swapped for the indeterminate bar only when a network is available;
                // offline, the view keeps its current icon even though startDownload was already
                // called.
                if (Utility.isNetworkAvailable(getContext()))
                {
                    progressBar.setVisibility(VISIBLE);
                    img.setVisibility(GONE);

                }
            }


        } catch (Exception e) {
            Log.e("Podcast : ", "Podcast download toggle failed.", e);
        } finally {
            // Closing in finally releases the database even when a lookup or an activity cast
            // throws.
            sqliteDbHelper.close();
        }

    }

    /**
     * Every indicator is first hidden and only the matching ones are shown again, so repeated
     * calls, for example when a row is rebound, leave no stale indicator visible.
     */
    public void setProgress() {
        try {

            if (isNeedtoDisplayText) {
                txtDownloadText.setVisibility(VISIBLE);
            } else {
                txtDownloadText.setVisibility(GONE);
            }

            progressBar.setVisibility(GONE);
            circularProgress.setVisibility(GONE);
            img.setVisibility(GONE);
            txtDot.setVisibility(GONE);
            imgRush.setVisibility(GONE);

            // The login flag comes from the "is_logged_in" preference and defaults to false when
            // unset. A logged-in user always gets the full state from setDataIntoViews.
            boolean isLoggedIn = Prefs.with(BaseActivity.context).getBoolean("is_logged_in", false);
            if (!isLoggedIn) {
                // A null or empty title skips the "Morning Update" check and takes the same path
                // as any other logged-out episode: the 24/7 icon unless the episode is already
                // downloaded.
                if (!Utility.isValueNull(podcastFeedItem.getTitle())) {
                    String podcastName = Utility.getPodcastTitle(podcastFeedItem.getTitle());

                    if (podcastName.equals("Morning Update")) {
                        setDataIntoViews();
                    }

                    else {
                        imgRush.setImageResource(R.drawable.ic_24_7_icon);

                        if (Utility.checkIsPodcastDownaloded(podcastFeedItem)) {
                            setDataIntoViews();
                        } else {
                            imgRush.setVisibility(VISIBLE);
                        }

                        // Downloaded episodes reach setTextBasedOnProgress twice here, since
                        // setDataIntoViews calls it first; the label result is the same both
                        // times.
                        setTextBasedOnProgress();
                    }
                } else {

                    imgRush.setImageResource(R.drawable.ic_24_7_icon);

                    if (Utility.checkIsPodcastDownaloded(podcastFeedItem)) {
                        setDataIntoViews();
                    } else {
                        imgRush.setVisibility(VISIBLE);
                    }

                    setTextBasedOnProgress();
                }
            } else
            {
                setDataIntoViews();
            }



        }
        catch (Exception e)
        {
            // Any failure, including a null podcastFeedItem, is logged here and leaves every
            // indicator hidden, because the hide calls above have already run.
            e.printStackTrace();

            Log.e("Podcast : ","Podcast download button not available.");
        }
    }

    /**
     * Does nothing unless the label is enabled. With no row the label reads "Download Podcast"
     * with a grey tint, a row at 100 gives "Downloaded" with a blue tint, and any other value,
     * including 0, gives "Downloading". Only the icon's tint changes here, never its visibility.
     */
    private void setTextBasedOnProgress() {
        if (isNeedtoDisplayText) {
            SqliteDbHelper sqliteDbHelper= new SqliteDbHelper(BaseActivity.context);
            try{

                sqliteDbHelper.open();

                if (sqliteDbHelper.checkExitsDownloadAudioContentByParticularId("guid", podcastFeedItem.getGuide())) {

                    int i = sqliteDbHelper.getParticularDownloadPodacstContentProgress(podcastFeedItem.getGuide());

                    if (i == 100) {

                        txtDownloadText.setText("Downloaded");
                        img.setColorFilter(getContext().getResources().getColor(R.color.colorBlue), PorterDuff.Mode.SRC_ATOP);
                    }

                   else if(i== 0) {
                        txtDownloadText.setText("Downloading");
                    }


                   else {
                        txtDownloadText.setText("Downloading");
                    }
                } else {
                    txtDownloadText.setText("Download Podcast");
                    img.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
                }

            }
            catch (Exception e)
            {
                Log.e("Podcast : ", "Podcast download text not available.", e);
            }
            finally
            {
                sqliteDbHelper.close();
            }

        }



    }

    /**
     * Exceptions from the helper are not caught here and propagate to setProgress. Example: a
     * stored progress of 42 shows the circular bar at 42 together with txtDot, while 0 shows only
     * the indeterminate bar.
     */
    private void setDataIntoViews()throws SQLException
    {
        setTextBasedOnProgress();
        SqliteDbHelper sqliteDbHelper = new SqliteDbHelper(BaseActivity.context);
        try
        {
            sqliteDbHelper.open();

            // A missing row means no download has been started, so the grey-tinted icon is shown
            // as the call to action.
            if(sqliteDbHelper.checkExitsDownloadAudioContentByParticularId("guid",podcastFeedItem.getGuide()))
            {


                int i = sqliteDbHelper.getParticularDownloadPodacstContentProgress(podcastFeedItem.getGuide());

                if(i == 100)
                {
                    img.setVisibility(VISIBLE);
                    img.setColorFilter(getContext().getResources().getColor(R.color.colorBlue),PorterDuff.Mode.SRC_ATOP);
                }
                else if (i == 0)
                {
                    progressBar.setVisibility(VISIBLE);
                }
                else
                {
                    circularProgress.setVisibility(VISIBLE);
                    txtDot.setVisibility(VISIBLE);
                    circularProgress.setProgress( i);


                }

            }
            else
            {
                img.setVisibility(VISIBLE);
                img.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
            }
        }
        finally
        {
            sqliteDbHelper.close();
        }
    }
}
