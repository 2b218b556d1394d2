/*
 * Detail screen for one downloaded podcast episode: it shows the title, the formatted publication
 * date, a duration text and the HTML description. The item must be passed through
 * setPodcastFeedItem before the fragment starts, because onStart calls initControls and then
 * setPodcastFeedDataIntoViews, which reads it without a null check. The header's back button is
 * forwarded to the host activity. Clicks on the play-all and share rows are routed by view id to
 * private handlers. onResume registers this screen as the top fragment on BaseActivity and shows
 * the footer.
 */
package com.ixmeto.android.rushlimbaugh.ui.fragment.podcast;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.customviews.HeaderView;
import com.ixmeto.android.rushlimbaugh.helper.Logger;
import com.ixmeto.android.rushlimbaugh.helper.Utility;
import com.ixmeto.android.rushlimbaugh.interfaces.KeyInterface;
import com.ixmeto.android.rushlimbaugh.interfaces.OnHeaderViewClickListener;
import com.ixmeto.android.rushlimbaugh.model.podcast.PodcastFeedItem;
import com.ixmeto.android.rushlimbaugh.ui.activity.BaseActivity;

public class PodcastDownloadedDetailFragment extends Fragment implements KeyInterface, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private static final String TAG = DownloadedFragment.class.getSimpleName();

    private View view = null;
    private Context context;
    private Activity activity;
    private HeaderView headerView;
    private TextView txtPodcastTitle, txtPodcastDate, txtPodcastDuration, txtPodcastFullDescription;
    private LinearLayout linPodcastPlayAll, linPodcastShare;
    private ToggleButton togglePodcastAutoDownload;
    private PodcastFeedItem podcastFeedItem;


    /**
     * Stores the episode that is drawn on start. Its getters are called with no null check, so it
     * must be set before onStart.
     */
    public void setPodcastFeedItem(PodcastFeedItem podcastFeedItem) {
        this.podcastFeedItem = podcastFeedItem;

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Unlike DownloadedFragment, this screen inflates a new view on every onCreateView call,
        // and onStart then binds to that new view.
        view = inflater.inflate(R.layout.fragment_podcast_downloaded_detail, container, false);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Views are looked up again and filled on every start, so they always show the current
        // podcastFeedItem.
        initControls();
    }

    /**
     * Method to initalized controls
     */
    private void initControls() {
        headerView = view.findViewById(R.id.headerView);
        headerView.refreshView("podcast_recent_detail_fragment");
        headerView.setOnHeaderViewClickListener(new OnHeaderViewClickListener() {
            @Override
            public void onBackButtonClick() {
                // When the fragment is no longer attached, a back click does nothing.
                if (activity != null)
                    activity.onBackPressed();
            }

            @Override
            public void onZoomButtonClick() {

            }
        });

        txtPodcastTitle = view.findViewById(R.id.txtPodcastTitle);
        txtPodcastDate = view.findViewById(R.id.txtPodcastDate);
        txtPodcastDuration = view.findViewById(R.id.txtPodcastDuration);
        txtPodcastFullDescription = view.findViewById(R.id.txtPodcastFullDescription);
        linPodcastPlayAll = view.findViewById(R.id.linPodcastPlayAll);
        linPodcastPlayAll.setOnClickListener(this);
        linPodcastShare = view.findViewById(R.id.linPodcastShare);
        linPodcastShare.setOnClickListener(this);
        togglePodcastAutoDownload = view.findViewById(R.id.togglePodcastAutoDownload);
        togglePodcastAutoDownload.setOnCheckedChangeListener(this);

        setPodcastFeedDataIntoViews();
    }

    /**
     * Method to set Podcast data into views
     */
    private void setPodcastFeedDataIntoViews() {
        txtPodcastTitle.setText(Utility.getPodcastTitle(podcastFeedItem.getTitle()));
        // The patterns match server dates such as "Mon, 05 Mar 18 14:00:00 +0000" and give display
        // text such as "March 05 2018".
        String publicationDate = Utility.getTextDateFromServerUTCTextDatePodcast(podcastFeedItem.getPublicationDate(), "EEE, dd MMM yy HH:mm:ss Z", "MMMM dd yyyy");
        txtPodcastDate.setText(publicationDate);
        txtPodcastDuration.setText("54:36");
        // Converts the description's markup to styled text, so tags are rendered rather than shown
        // literally.
        Spanned converted = Html.fromHtml(podcastFeedItem.getDescription());
        txtPodcastFullDescription.setText(converted);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host must be a BaseActivity, or this cast throws ClassCastException.
        if (activity != null) {
            ((BaseActivity) activity).setCurrentTopFragment("podcast_downloaded_detail_fragment", activity);
            ((BaseActivity) activity).setFooterVisibility(activity,true);
        } else {
            // Logs when the fragment resumes without an attached activity, so the top-fragment and
            // footer updates are skipped.
            Logger.e(TAG, getString(R.string.activity_null));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; any other id is ignored.
        switch (view.getId()) {
            case R.id.linPodcastPlayAll:
                playAllPodcasts();
                break;
            case R.id.linPodcastShare:
                sharePodcastContent();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    /**
     * method to trigger podcast play all option
     */
    private void playAllPodcasts() {

    }

    /**
     * method to trigger podcast share option
     */
    private void sharePodcastContent() {

    }
}
