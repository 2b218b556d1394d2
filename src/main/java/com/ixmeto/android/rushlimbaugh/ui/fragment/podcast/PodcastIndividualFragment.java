/*
 * Detail screen for a single podcast episode, with a player controller, a download progress view,
 * the stored listening progress and a share action. The caller must pass the episode and the
 * surrounding list through setPodcastFeedItem before the fragment starts. On each start,
 * initControls builds the header and listeners, fills the text, reads the saved listening progress
 * from SQLite, configures the player controller and then the download progress view. notifyView
 * lets outside code refresh the download and player state. The login state captured at attach time
 * is compared on each resume, and if it has changed the fragment pops itself off the back stack.
 */
package com.ixmeto.android.rushlimbaugh.ui.fragment.podcast;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.customviews.HeaderView;
import com.ixmeto.android.rushlimbaugh.customviews.PodcastPlayerController;
import com.ixmeto.android.rushlimbaugh.customviews.ProgressView;
import com.ixmeto.android.rushlimbaugh.helper.Logger;
import com.ixmeto.android.rushlimbaugh.helper.Prefs;
import com.ixmeto.android.rushlimbaugh.helper.Utility;
import com.ixmeto.android.rushlimbaugh.interfaces.KeyInterface;
import com.ixmeto.android.rushlimbaugh.interfaces.OnHeaderViewClickListener;
import com.ixmeto.android.rushlimbaugh.interfaces.OnPodcastPlayerControllerClick;
import com.ixmeto.android.rushlimbaugh.model.podcast.PodcastFeedItem;
import com.ixmeto.android.rushlimbaugh.sqlite.SqliteDbHelper;
import com.ixmeto.android.rushlimbaugh.ui.activity.BaseActivity;

import java.util.ArrayList;

public class PodcastIndividualFragment extends Fragment implements KeyInterface, View.OnClickListener {

    /**
     * Holds the login state read when this instance attached. onResume compares it with the
     * current preference.
     */
    private boolean isLogin;

    private View view = null;
    private Context context;
    private Activity activity;
    private HeaderView headerView;
    private LinearLayout linPodcastDetailShare;
    private TextView txtPodcastDetailWeekDay, txtPodcastDetailDate, txtPodcastDetailDescription;
    private ProgressBar progressCloudDownload;
    private PodcastFeedItem podcastFeedItem;
    private PodcastPlayerController podcastPlayerControllerIndividual;
    private SqliteDbHelper sqliteDbHelper;
    private ProgressView progressDownload;
    /**
     * Starts empty and is replaced by the list given to setPodcastFeedItem. openAudioPlayer hands
     * this list to the player setup along with the chosen item.
     */
    private ArrayList<PodcastFeedItem> podcastFeedItemArrayList = new ArrayList<>();


    /**
     * Must be called before onStart: setDataIntoViews and setDownloadProgress use the item without
     * a null check.
     */
    public void setPodcastFeedItem(PodcastFeedItem podcastFeedItem, ArrayList<PodcastFeedItem> podcastFeedItemArrayList) {
        this.podcastFeedItem = podcastFeedItem;
        this.podcastFeedItemArrayList = podcastFeedItemArrayList;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
        this.context = context;
        // Snapshot of the login flag taken at attach time; onResume compares it with the current
        // value.
        isLogin = Prefs.with(getContext()).getBoolean("is_logged_in", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_podcast_individual, container, false);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        initControls();
    }

    /**
     * Method to initalized controls
     */
    private void initControls() {
        // A new helper is made on each start. setPlayingProgress opens and closes it around its
        // one query.
        sqliteDbHelper = new SqliteDbHelper(activity);
        headerView = view.findViewById(R.id.headerView);
        headerView.refreshView("podcast_individual_fragment");
        headerView.setOnHeaderViewClickListener(new OnHeaderViewClickListener() {
            @Override
            public void onBackButtonClick() {
                activity.onBackPressed();
            }

            @Override
            public void onZoomButtonClick() {

            }
        });
        txtPodcastDetailWeekDay = view.findViewById(R.id.txtPodcastDetailWeekDay);
        txtPodcastDetailDate = view.findViewById(R.id.txtPodcastDetailDate);
        txtPodcastDetailDescription = view.findViewById(R.id.txtPodcastDetailDescription);
        progressCloudDownload = view.findViewById(R.id.progressCloudDownload);
        linPodcastDetailShare = view.findViewById(R.id.linPodcastDetailShare);
        linPodcastDetailShare.setOnClickListener(this);
        progressDownload = view.findViewById(R.id.progressDownload);
        podcastPlayerControllerIndividual = view.findViewById(R.id.podcastPlayerControllerIndividual);
        podcastPlayerControllerIndividual.setOnPodcastPlayerControllerClick(new OnPodcastPlayerControllerClick() {
            @Override
            public void onPodcastPlayerClick(boolean needToOpenPlayer) {
                // The controller reports whether the full player should open; if not, only the
                // controller's own UI is refreshed from this item.
                if (needToOpenPlayer) {
                    openAudioPlayer(podcastFeedItem);
                } else {
                    setPodcastPlayerControllerData();
                }
            }
        });
        // Text and listening progress are set first, then the download progress view. Both steps
        // read podcastFeedItem.
        setDataIntoViews();

        setDownloadProgress();
    }

    /**
     * Method to set the download progress
     */
    private void setDownloadProgress() {
        // The item and the display flags are handed to the progress view before setProgress, so it
        // draws using them.
        progressDownload.setPodcastFeedItem(podcastFeedItem);
        progressDownload.setNeedtoDisplayPrinierIcon(false);
        progressDownload.setNeedtoDisplayText(true);
        progressDownload.setProgress();

    }

    public void notifyView() {
        // Any exception is swallowed. For example, a call before onStart finds progressDownload
        // still null, and the resulting NullPointerException is caught here.
        try {
            setDownloadProgress();
            setPodcastPlayerControllerData();
        } catch (Exception e) {
        }
    }

    /**
     * Method to set individual data into views
     */
    private void setDataIntoViews() {
        txtPodcastDetailWeekDay.setText(Utility.getPodcastTitle(podcastFeedItem.getTitle()));
        String publicationDate = Utility.getTextDateFromServerUTCTextDatePodcast(podcastFeedItem.getPublicationDate(), "EEE, dd MMM yy HH:mm:ss Z", "MMMM dd yyyy");
        txtPodcastDetailDate.setText(publicationDate);
        CharSequence converted = Html.fromHtml(podcastFeedItem.getDescription());
        txtPodcastDetailDescription.setText(converted);
        setPlayingProgress();
        setPodcastPlayerControllerData();
    }

    private void setPodcastPlayerControllerData() {
        // This null check makes the call a no-op until initControls has found the controller.
        if (podcastPlayerControllerIndividual != null) {
            podcastPlayerControllerIndividual.setPodcastFeedItem(podcastFeedItem);
            podcastPlayerControllerIndividual.setNeedToDisplayText(true);
            podcastPlayerControllerIndividual.handlePodcatsPlayerControllerUI();
        }
    }


    /**
     * Method to get Recent Podcast Feed Progress
     */
    public void setPlayingProgress() {
        try {
            sqliteDbHelper.open();
            // The stored progress is looked up by the episode's getGuide value.
            int progress = sqliteDbHelper.getParticularPodacstProgress(podcastFeedItem.getGuide());

            // Values of 99 and above are shown as 100, so an almost finished episode shows as
            // complete: 99 becomes 100, while 98 stays 98.
            if (progress >= 99) {
                progress = 100;
            }
            progressCloudDownload.setProgress(progress);
            sqliteDbHelper.close();
            Logger.e("Progress::::", progress + "");
        } catch (Exception e) {
            // On failure the stack trace is printed and the progress bar keeps its previous value.
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The host must be a BaseActivity, or this cast throws ClassCastException.
        if (activity != null) {
            ((BaseActivity) activity).setCurrentTopFragment("podcast_individual_fragment", activity);
            ((BaseActivity) activity).setFooterVisibility(activity,true);
        }

        boolean isLoggedIn = Prefs.with(getContext()).getBoolean("is_logged_in", false);

        // Example: if the user was logged out at attach (false) and is logged in now (true),
        // POP_BACK_STACK_INCLUSIVE removes the back-stack entry named
        // "podcast_individual_fragment" and everything above it, closing this screen.
        if (isLogin != isLoggedIn) {
            getActivity().getSupportFragmentManager().popBackStack("podcast_individual_fragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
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
        switch (view.getId()) {
            case R.id.linPodcastDetailShare:
                sharePodcastFeedItem();
                break;
            default:
                break;
        }
    }

    /**
     * Method to open audio player
     *
     * @param podcastFeedItem set podcast feed data
     */
    private void openAudioPlayer(PodcastFeedItem podcastFeedItem) {
        // Passes both the chosen item and the stored list, so the player gets the episode together
        // with its surrounding list.
        Utility.setUpPodcatPlaer(context, podcastFeedItem, podcastFeedItemArrayList);
    }

    /**
     * Method to trigger podcast share option
     */
    private void sharePodcastFeedItem() {
        try {
            // This local list shadows the field and holds only this episode, so only this episode
            // is shared.
            ArrayList<PodcastFeedItem> podcastFeedItemArrayList = new ArrayList<>();
            podcastFeedItemArrayList.add(podcastFeedItem);
            Utility.SharePodacstText(getContext(), podcastFeedItemArrayList);
        } catch (Exception e) {
            // If building the share text throws, the share falls back to an empty text.
            Utility.shareTextFromApp(getContext(), "");
        }
    }
}
