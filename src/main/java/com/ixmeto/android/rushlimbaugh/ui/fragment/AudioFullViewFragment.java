/*
 * Shows the full-screen player for the item held in BaseActivity's static fields,
 * clsFullEpisodeFeedItem for the content and mPlayerView for the player, and switches its layout
 * between podcast mode and episode mode. Each onStart binds the views and listeners, fills in the
 * item's details, loads a transcript from the cached item or over the network, and applies the
 * visibility rules for connectivity and the cellular-data preference. Between onResume and onPause
 * a one-second Handler task copies the player's position and duration into both seek-time
 * controllers. The isTranscriptOpen field, and the transcript button label it produces, decide
 * whether the transcript or the description block is shown. refreshVIewOnInterNet compares live
 * connectivity with values cached in BaseActivity, and on a relevant change it updates that cache,
 * has the activity set the player up again and reapplies the rules.
 */
package com.ixmeto.android.rushlimbaugh.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.longtailvideo.jwplayer.core.PlayerState;
import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.customviews.AudioMusicSeekTimeController;
import com.ixmeto.android.rushlimbaugh.customviews.AudioVolumeController;
import com.ixmeto.android.rushlimbaugh.customviews.CustomTranscriptWebView;
import com.ixmeto.android.rushlimbaugh.customviews.HeaderView;
import com.ixmeto.android.rushlimbaugh.customviews.ImageLoadingView;
import com.ixmeto.android.rushlimbaugh.customviews.PlayerController;
import com.ixmeto.android.rushlimbaugh.customviews.ProgressView;
import com.ixmeto.android.rushlimbaugh.helper.Constant;
import com.ixmeto.android.rushlimbaugh.helper.Logger;
import com.ixmeto.android.rushlimbaugh.helper.Prefs;
import com.ixmeto.android.rushlimbaugh.helper.Utility;
import com.ixmeto.android.rushlimbaugh.interfaces.KeyInterface;
import com.ixmeto.android.rushlimbaugh.interfaces.OnHeaderViewClickListener;
import com.ixmeto.android.rushlimbaugh.model.episode.Episode;
import com.ixmeto.android.rushlimbaugh.model.podcast.PodcastFeedItem;
import com.ixmeto.android.rushlimbaugh.retrofitnetwork.OnApiCalledCompleted;
import com.ixmeto.android.rushlimbaugh.retrofitnetwork.RetrofitApiCallMethods;
import com.ixmeto.android.rushlimbaugh.ui.activity.BaseActivity;

import java.util.Calendar;

/***
 * Class to provide full view of the radio player
 *
 */
public class AudioFullViewFragment extends Fragment implements KeyInterface, View.OnClickListener {
    /**
     * View references are bound in initControls, so they stay null until the first onStart;
     * setProgress, setUpSeekBarProgress, onDispatchTouchEvent and onResume check for null before
     * using some of them.
     */
    private TextView txtDescription, txtEpisodeDescription, txtAudioTitle, txtReadTranscript, txtAudioDate, txtError;
    private TextView txtDescriptionTransCript;
    /**
     * playerControllerBottom is shown only while the transcript is open and txtError is hidden;
     * playerController is not hidden by this class.
     */
    private PlayerController playerController, playerControllerBottom;
    private LinearLayout relLayoutControls, lnTextSize, lenBottomPodacast, linPodcastView, lenTickerView, lenAudioView, relBottomAudio;
    private RelativeLayout relLayoutReadTranscript, rootVIew, relPlayerControl;
    private ImageLoadingView imgEpisode, imgAudioThumbnail;
    private ImageView imgTranscript, imgAudioShare;
    private AudioVolumeController audioVolumeController;
    /**
     * Both controllers get the same times from the timer task and the same value from setProgress.
     */
    private AudioMusicSeekTimeController audioMusicSeekControllerEpisode, musicSeekTimeController;
    private AudioManager audioManager;
    private NestedScrollView nestedScrollView;
    /**
     * The host activity is captured in onAttach and used for back navigation and as the argument
     * to BaseActivity's visibility calls.
     */
    private Activity activity;
    private CustomTranscriptWebView customTranscriptWebView;
    private HeaderView headerView;
    /**
     * Root view from onCreateView; initControls and handleOpenCloseTranscript look children up
     * from it, so they must run after onCreateView.
     */
    private View view = null;
    /**
     * Starts false and is not reset by initControls, so when the fragment is restarted the
     * transcript is shown again if it was open before.
     */
    private boolean isTranscriptOpen = false;
    private ProgressView progressDownload;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored here so the header listeners and onResume can reach the host through this field.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.full_audio_fragment, container, false);

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, not once, so views and listeners are bound again and the data is
        // reloaded each time, including a fresh transcript request when none is cached.
        initControls();
    }

    private void initControls() {
        imgAudioThumbnail = view.findViewById(R.id.imgAudioThumbnail);
        // For a podcast, the thumbnail comes from the weekday of the current item's publication
        // date. The date is parsed from the server pattern, reformatted as a month-name date,
        // turned into a lowercase weekday, and passed to Utility to build the image URL. Any
        // exception, such as a bad index or an unparsable date, leaves the thumbnail unset.
        if (BaseActivity.mPlayerView != null) {
            try {
                if (BaseActivity.clsFullEpisodeFeedItem.isPodcast()) {
                    String date = Utility.getTextDateFromServerUTCTextDatePodcast(BaseActivity.clsFullEpisodeFeedItem.getArrPodcast().get(((BaseActivity.clsFullEpisodeFeedItem.getCurrentPosition()))).getPublicationDate(), "EEE, dd MMM yy HH:mm:ss Z", "MMMM dd yyyy");
                    String day = Utility.getWeekDayFromUTCDate(date).toLowerCase();
                    imgAudioThumbnail.setImageUrl(Utility.getPodcatsThumbImageUrl(BaseActivity.context, day));
                    imgAudioThumbnail.init(ImageView.ScaleType.CENTER_CROP);
                }
            } catch (Exception e) {
            }
        }

        customTranscriptWebView = view.findViewById(R.id.customTranscriptWebView);
        // Tells the web view that it is hosted in this full audio view.
        customTranscriptWebView.setFromFullAudioView(true);

        audioVolumeController = view.findViewById(R.id.audioVolumeController);
        playerController = view.findViewById(R.id.playerController);
        playerControllerBottom = view.findViewById(R.id.playerControllerBottom);
        musicSeekTimeController = view.findViewById(R.id.musicSeekTimeController);

        lnTextSize = view.findViewById(R.id.lnTextSize);
        lenAudioView = view.findViewById(R.id.lenAudioView);
        lenTickerView = view.findViewById(R.id.lenTickerView);
        lenBottomPodacast = view.findViewById(R.id.lenBottomPodacast);
        linPodcastView = view.findViewById(R.id.linPodcastView);
        progressDownload = view.findViewById(R.id.progressDownload);

        lnTextSize.setOnClickListener(this);
        // INVISIBLE rather than GONE keeps the text-size button's space in the layout while the
        // transcript is closed.
        lnTextSize.setVisibility(View.INVISIBLE);

        relLayoutReadTranscript = view.findViewById(R.id.relLayoutReadTranscript);
        // The transcript button stays hidden until setDataIntoViews finds a cached transcript or
        // the fetch callback receives one.
        relLayoutReadTranscript.setVisibility(View.GONE);
        rootVIew = view.findViewById(R.id.rootVIew);
        relBottomAudio = view.findViewById(R.id.relBottomAudio);
        relPlayerControl = view.findViewById(R.id.relPlayerControl);


        relLayoutReadTranscript.setOnClickListener(this);

        txtDescription = view.findViewById(R.id.txtDescription);
        txtEpisodeDescription = view.findViewById(R.id.txtEpisodeDescription);
        txtDescriptionTransCript = view.findViewById(R.id.txtDescriptionTransCript);
        txtAudioTitle = view.findViewById(R.id.txtAudioTitle);
        txtAudioDate = view.findViewById(R.id.txtAudioDate);
        txtError = view.findViewById(R.id.txtError);
        txtReadTranscript = view.findViewById(R.id.txtReadTranscript);
        txtReadTranscript.setText(getString(R.string.read_transcript));
        imgTranscript = view.findViewById(R.id.imgTranscript);
        imgTranscript.setImageResource(R.drawable.ic_read_transcript_icon);
        imgEpisode = view.findViewById(R.id.imgEpisode);
        imgAudioShare = view.findViewById(R.id.imgAudioShare);
        imgAudioShare.setOnClickListener(this);

        relLayoutControls = view.findViewById(R.id.relLayoutControls);
        relLayoutControls.setVisibility(View.VISIBLE);


        audioMusicSeekControllerEpisode = view.findViewById(R.id.audioMusicSeekControllerEpisode);


        headerView = view.findViewById(R.id.headerViewData);
        headerView.refreshView("full_audio_fragment");

        // The header's audio options are hidden for podcasts because the audio listener below
        // reads getEpisode(), the episode list.
        if (BaseActivity.clsFullEpisodeFeedItem != null && BaseActivity.clsFullEpisodeFeedItem.isPodcast())
            headerView.hideAudioOption();

        // The back button hides the audio bar and dismisses the player before navigating back. The
        // zoom button only navigates back and leaves playback running.
        headerView.setOnHeaderViewClickListener(new OnHeaderViewClickListener() {
            @Override
            public void onBackButtonClick() {
                ((BaseActivity) getActivity()).setAudioVisibility(activity, false);
                ((BaseActivity) getActivity()).dismissPlayer();
                activity.onBackPressed();
            }

            @Override
            public void onZoomButtonClick() {
                activity.onBackPressed();
            }
        });

        // The two callbacks of the shared listener interface are reused for episode actions. The
        // back slot toggles the current episode's favorite state and then refreshes the bookmark
        // icon. The zoom slot shares the episode.
        headerView.setOnHeaderViewClickListenerAudio(new OnHeaderViewClickListener() {
            @Override
            public void onBackButtonClick() {
                Utility.manageFavorite(getContext(), BaseActivity.clsFullEpisodeFeedItem.getEpisode().get(BaseActivity.clsFullEpisodeFeedItem.getCurrentPosition()));
                Utility.isAlreadyBookmarked(getContext(), BaseActivity.clsFullEpisodeFeedItem.getEpisode().get(BaseActivity.clsFullEpisodeFeedItem.getCurrentPosition()), headerView.getImageBookMarkView(), true);

            }

            @Override
            public void onZoomButtonClick() {
                Utility.shareStory(getContext(), BaseActivity.clsFullEpisodeFeedItem.getEpisode().get(BaseActivity.clsFullEpisodeFeedItem.getCurrentPosition()));
            }
        });

        // The transcript views start hidden; handleOpenCloseTranscript below shows them again if
        // isTranscriptOpen is already true.
        customTranscriptWebView.setVisibility(View.GONE);
        txtDescriptionTransCript.setVisibility(View.GONE);

        // Order matters: the data step decides whether the transcript button exists, the
        // transcript state is applied next, and setUpPlayerOnInternet runs last so its error state
        // can hide the bottom controller that the transcript step may have shown.
        setDataIntoViews();
        handleOpenCloseTranscript();

        setUpPlayerOnInternet();
        setProgressDownload();
    }


    /**
     * For episodes, fills in the image, the dated heading, the description and the bookmark state,
     * then shows the transcript from cache or requests it. The try block that follows switches the
     * layout between podcast and episode mode in both cases. Exceptions in each block are caught
     * and leave the remaining views as they were.
     */
    public void setDataIntoViews() {

        if (!BaseActivity.clsFullEpisodeFeedItem.isPodcast()) {
            //set value into the UI
            if (BaseActivity.clsFullEpisodeFeedItem.getEpisode().get(BaseActivity.clsFullEpisodeFeedItem.getCurrentPosition()) != null) {
                try {
                    imgEpisode.setImageUrl(BaseActivity.clsFullEpisodeFeedItem.getEpisode().get(BaseActivity.clsFullEpisodeFeedItem.getCurrentPosition()).getImage());
                    imgEpisode.init();
                    Calendar cal = Calendar.getInstance();
                    // The episode date in milliseconds goes through a Calendar and is formatted
                    // with the pattern "MMM dd, yyyy".
                    cal.setTimeInMillis(BaseActivity.clsFullEpisodeFeedItem.getEpisode().get(BaseActivity.clsFullEpisodeFeedItem.getCurrentPosition()).getDate());
                    String text = Utility.getTextDateFromMillisPodcastLocal(cal.getTimeInMillis(), "MMM dd, yyyy");
                    Spannable wordToSpan = new SpannableString("Now Playing: " + text);
                    // The span covers indexes 0 to 12 (end exclusive), which is exactly the 12
                    // characters of "Now Playing:"; only that prefix is colored blue and the date
                    // keeps the default text color.
                    wordToSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBlue)), 0, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    txtDescription.setText(wordToSpan);
                    // The same heading is also shown above the transcript, where it is visible
                    // only while the transcript is open.
                    txtDescriptionTransCript.setText(wordToSpan);
                    txtEpisodeDescription.setText(BaseActivity.clsFullEpisodeFeedItem.getEpisode().get(BaseActivity.clsFullEpisodeFeedItem.getCurrentPosition()).getDescription());
                    Utility.isAlreadyBookmarked(getContext(), BaseActivity.clsFullEpisodeFeedItem.getEpisode().get(BaseActivity.clsFullEpisodeFeedItem.getCurrentPosition()), headerView.getImageBookMarkView(), true);
                } catch (Exception e) {
                }

            }

            try {
                // A transcript already cached on the episode is loaded straight into the web view,
                // with no network call.
                if (BaseActivity.clsFullEpisodeFeedItem.getEpisode().get(BaseActivity.clsFullEpisodeFeedItem.getCurrentPosition()).getTranscriptFeedItem() != null) {
                    relLayoutReadTranscript.setVisibility(View.VISIBLE);
                    if (BaseActivity.clsFullEpisodeFeedItem.getEpisode().get(BaseActivity.clsFullEpisodeFeedItem.getCurrentPosition()).getTranscriptFeedItem() != null) {
                        customTranscriptWebView.setTranscriptIntoWebView(BaseActivity.clsFullEpisodeFeedItem.getEpisode().get(BaseActivity.clsFullEpisodeFeedItem.getCurrentPosition()).getTranscriptFeedItem().getDescription());
                    }
                }
                else {

                    // With no cached transcript, it is fetched, and the callback stores the result
                    // on the shared episode so that later starts take the cached branch above.
                    new RetrofitApiCallMethods(getActivity()).getTranscriptFromEpisode(BaseActivity.clsFullEpisodeFeedItem.getEpisode().get(BaseActivity.clsFullEpisodeFeedItem.getCurrentPosition()), true,
                            new OnApiCalledCompleted() {
                                @Override
                                public void onApiCallingCompted(boolean success, Object object) {
                                    try {
                                        Logger.d("Here", "2");
                                        if (success) {
                                            Logger.d("Here", "3");
                                            // The position is read again when the response
                                            // arrives, so the transcript is stored on whichever
                                            // episode is current at that moment.
                                            BaseActivity.clsFullEpisodeFeedItem.getEpisode().get(BaseActivity.clsFullEpisodeFeedItem.getCurrentPosition()).setTranscriptFeedItem(((Episode) object).getTranscriptFeedItem());
                                            if (BaseActivity.clsFullEpisodeFeedItem.getEpisode().get(BaseActivity.clsFullEpisodeFeedItem.getCurrentPosition()).getTranscriptFeedItem() != null) {
                                                customTranscriptWebView.setTranscriptIntoWebView(BaseActivity.clsFullEpisodeFeedItem.getEpisode().get(BaseActivity.clsFullEpisodeFeedItem.getCurrentPosition()).getTranscriptFeedItem().getDescription());
                                                relLayoutReadTranscript.setVisibility(View.VISIBLE);
                                                // The open state is rebuilt from the button label,
                                                // which reads the close text exactly when
                                                // handleOpenCloseTranscript last ran with the
                                                // transcript open. The view is then redrawn in that
                                                // state.
                                                if (txtReadTranscript.getText().toString().equals(getString(R.string.close_transcript))) {
                                                    isTranscriptOpen = true;
                                                    handleOpenCloseTranscript();
                                                } else {
                                                    isTranscriptOpen = false;
                                                    handleOpenCloseTranscript();
                                                }
                                                Logger.d("Here", "4");
                                            } else {
                                                Logger.d("Here", "5");
                                                // The response has no transcript, so the button is
                                                // hidden and the view is forced closed; both arms
                                                // set the same value.
                                                relLayoutReadTranscript.setVisibility(View.GONE);
                                                if (txtReadTranscript.getText().toString().equals(getString(R.string.close_transcript))) {
                                                    isTranscriptOpen = false;
                                                    handleOpenCloseTranscript();
                                                } else {
                                                    isTranscriptOpen = false;
                                                    handleOpenCloseTranscript();
                                                }

                                            }
                                        } else {
                                            Logger.d("Here", "6");
                                            // A failed request is handled like an empty result:
                                            // the button is hidden and the transcript is closed.
                                            relLayoutReadTranscript.setVisibility(View.GONE);
                                            if (txtReadTranscript.getText().toString().equals(getString(R.string.close_transcript))) {
                                                isTranscriptOpen = false;
                                                handleOpenCloseTranscript();
                                            } else {
                                                isTranscriptOpen = false;
                                                handleOpenCloseTranscript();
                                            }
                                        }
                                    } catch (Exception e) {
                                        // Any exception in the callback, such as getString after
                                        // the fragment has detached, is only logged.
                                        Logger.d("Here", "7");
                                    }
                                }
                            });
                }
            } catch (Exception e) {
            }
        }

        try {
            // Podcast mode shows the podcast bottom bar and view over a drawable background with a
            // transparent header. Episode mode shows the audio bottom bar and ticker on black,
            // with a black header.
            if (BaseActivity.clsFullEpisodeFeedItem.isPodcast()) {
                relBottomAudio.setVisibility(View.GONE);
                lenBottomPodacast.setVisibility(View.VISIBLE);
                linPodcastView.setVisibility(View.VISIBLE);
                rootVIew.setBackgroundResource(R.drawable.bg_audio_background_new);
                lenAudioView.setVisibility(View.GONE);
                lenTickerView.setVisibility(View.GONE);
                headerView.setBackgroundColorView(Color.TRANSPARENT);
            } else {
                relBottomAudio.setVisibility(View.VISIBLE);
                lenBottomPodacast.setVisibility(View.GONE);
                linPodcastView.setVisibility(View.GONE);
                rootVIew.setBackgroundColor(Color.BLACK);
                lenAudioView.setVisibility(View.VISIBLE);
                lenTickerView.setVisibility(View.VISIBLE);
                headerView.setBackgroundColorView(Color.BLACK);
            }


        } catch (Exception e) {

        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The null check skips the host calls if onAttach has not stored an activity. Otherwise
        // the host records this fragment as the top one and hides the footer and the mini audio
        // view.
        if (activity != null) {
            ((BaseActivity) getActivity()).setCurrentTopFragment("full_audio_fragment", activity);
            ((BaseActivity) getActivity()).setFooterVisibility(activity, false);
            ((BaseActivity) getActivity()).setAudioVisibilityOnlyForview(activity, false);
        }

        try {
            // Removing the task before posting keeps repeated resumes from queuing two loops. The
            // first tick runs one second later.
            mHandler.removeCallbacks(hMyTimeTask);
            mHandler.postDelayed(hMyTimeTask, 1000L);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Button and progress state can change while the fragment is paused, so they are refreshed
        // here, and the volume control is synced again.
        setUpPlayerButton();
        if (audioVolumeController != null)
            audioVolumeController.setMediaVolume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lnTextSize:
                // Toggles the transcript's text-size bar; onDispatchTouchEvent also hides it when
                // a touch lands outside it.
                if (customTranscriptWebView.getLnTextSizeBar().getVisibility() == View.VISIBLE) {
                    customTranscriptWebView.getLnTextSizeBar().setVisibility(View.GONE);
                } else {
                    customTranscriptWebView.getLnTextSizeBar().setVisibility(View.VISIBLE);
                }
                break;
            case R.id.relLayoutReadTranscript:
                // Flips the transcript state and redraws, which also changes the button label that
                // the fetch callback reads.
                isTranscriptOpen = !isTranscriptOpen;
                handleOpenCloseTranscript();
                break;

            case R.id.imgAudioShare:
                // Only podcasts are shared here, and if building the podcast text throws, an empty
                // text is shared instead. Episodes are shared through the header's audio listener.
                if (BaseActivity.clsFullEpisodeFeedItem != null && BaseActivity.clsFullEpisodeFeedItem.isPodcast()) {
                    try {
                        Utility.SharePodacstText(getContext(), BaseActivity.clsFullEpisodeFeedItem.getArrPodcast());
                    } catch (Exception e) {
                        Utility.shareTextFromApp(getContext(), "");
                    }
                }
                break;


        }
    }

    /**
     * The open state shows the web view, the dated heading and the text-size button, and hides the
     * description block. The closed state reverses each of these. The label set here is the state
     * the transcript callback reads back.
     */
    private void handleOpenCloseTranscript() {
        if (isTranscriptOpen) {
            txtReadTranscript.setText(getString(R.string.close_transcript));
            imgTranscript.setImageResource(R.drawable.ic_close_transcript_icon);
            customTranscriptWebView.setVisibility(View.VISIBLE);
            txtDescriptionTransCript.setVisibility(View.VISIBLE);
            lnTextSize.setVisibility(View.VISIBLE);
            view.findViewById(R.id.lenDataForScrool).setVisibility(View.GONE);
            // A visible txtError means streaming is blocked, so the bottom controller stays hidden
            // even when the transcript is open.
            if (txtError.getVisibility() == View.GONE)
                playerControllerBottom.setVisibility(View.VISIBLE);

        } else {
            txtReadTranscript.setText(getString(R.string.read_transcript));
            imgTranscript.setImageResource(R.drawable.ic_read_transcript_icon);
            customTranscriptWebView.setVisibility(View.GONE);
            txtDescriptionTransCript.setVisibility(View.GONE);
            lnTextSize.setVisibility(View.INVISIBLE);
            view.findViewById(R.id.lenDataForScrool).setVisibility(View.VISIBLE);
            // Closing the transcript always hides the bottom controller, whatever the error state.
            playerControllerBottom.setVisibility(View.GONE);

        }
    }


    /**
     * Shows the seek and control rows when playback is possible and shows an error text otherwise.
     * For example, on mobile data with "celluar_data" stored as false (it defaults to true when
     * unset), the controls hide and the no-streaming message appears. With no network at all, the
     * no-internet message appears instead.
     */
    public void setUpPlayerOnInternet() {

        try {
            setProgressDownload();
            // Button and progress state are refreshed before the visibility rules so that they are
            // current whichever branch follows.
            setUpPlayerButton();
            if (Utility.isNetworkAvailable(getContext())) {
                // 2: connected through mobile data
                if (Utility.getNetworkSource(BaseActivity.context) == Constant.NETWORKSOURSE_MOBILE) {
                    if (!Prefs.with(BaseActivity.context).getBoolean("celluar_data", true)) {
                        audioMusicSeekControllerEpisode.setVisibility(View.GONE);
                        musicSeekTimeController.setVisibility(View.GONE);
                        relLayoutControls.setVisibility(View.GONE);
                        txtError.setVisibility(View.VISIBLE);
                        playerControllerBottom.setVisibility(View.GONE);
                        txtError.setText(R.string.no_strimming);
                    } else {
                        relLayoutControls.setVisibility(View.VISIBLE);
                        audioMusicSeekControllerEpisode.setVisibility(View.VISIBLE);
                        musicSeekTimeController.setVisibility(View.VISIBLE);
                        txtError.setVisibility(View.GONE);
                    }
                } else {
                    relLayoutControls.setVisibility(View.VISIBLE);
                    audioMusicSeekControllerEpisode.setVisibility(View.VISIBLE);
                    musicSeekTimeController.setVisibility(View.VISIBLE);
                    txtError.setVisibility(View.GONE);
                }
            } else {
                audioMusicSeekControllerEpisode.setVisibility(View.GONE);
                musicSeekTimeController.setVisibility(View.GONE);
                relLayoutControls.setVisibility(View.GONE);
                txtError.setVisibility(View.VISIBLE);
                playerControllerBottom.setVisibility(View.GONE);
                txtError.setText(getContext().getString(R.string.no_internet_available));
            }
        } catch (Exception ex) {

        }

        //check from download audio
        if (BaseActivity.checkFromlocalAudio()) {
            relLayoutControls.setVisibility(View.VISIBLE);
            audioMusicSeekControllerEpisode.setVisibility(View.VISIBLE);
            musicSeekTimeController.setVisibility(View.VISIBLE);
            txtError.setVisibility(View.GONE);
        }
        // The branches above can hide the bottom controller but never show it, so it is shown
        // again here when the transcript is open and no error remains.
        if (isTranscriptOpen && txtError.getVisibility() == View.GONE)
            playerControllerBottom.setVisibility(View.VISIBLE);
    }


    /**
     * Acts only on a change that affects playback. Each case that acts refreshes the three cached
     * BaseActivity values, has the activity set the player up again for the current item, and
     * reapplies setUpPlayerOnInternet. Local audio skips all checks.
     */
    public void refreshVIewOnInterNet() {
        if (BaseActivity.checkFromlocalAudio())
            return;

        //Not Internet Available
        if (!Utility.isNetworkAvailable(getContext())) {
            // Being offline always triggers a refresh, even if the cached state already said
            // offline.
            BaseActivity.NETWORK_SOURSE = Utility.getNetworkSource(getContext());
            BaseActivity.isInternetAvailable = Utility.isNetworkAvailable(getContext());
            BaseActivity.isCellurData = Prefs.with(getContext()).getBoolean("celluar_data", true);
            ((BaseActivity) BaseActivity.context).setUpPlayerIFAlready(BaseActivity.clsFullEpisodeFeedItem);
            setUpPlayerOnInternet();
            return;
        }


        //From Internet to non-Internet and vice versa

        if (BaseActivity.isInternetAvailable != Utility.isNetworkAvailable(getContext())) {
            BaseActivity.NETWORK_SOURSE = Utility.getNetworkSource(getContext());
            BaseActivity.isInternetAvailable = Utility.isNetworkAvailable(getContext());
            BaseActivity.isCellurData = Prefs.with(getContext()).getBoolean("celluar_data", true);
            ((BaseActivity) BaseActivity.context).setUpPlayerIFAlready(BaseActivity.clsFullEpisodeFeedItem);
            setUpPlayerOnInternet();
            return;
        }


        //From wifi to mobile data while cellular streaming is not allowed
        if ((Utility.getNetworkSource(getContext()) == Constant.NETWORKSOURSE_MOBILE) && (BaseActivity.NETWORK_SOURSE == Constant.NETWORKSOURSE_WIFI)) {
            // Switching from Wi-Fi to mobile acts only when cellular streaming is disallowed. If
            // it is allowed, the method returns without updating the cache, so NETWORK_SOURSE
            // still reads Wi-Fi.
            if (!Prefs.with(getContext()).getBoolean("celluar_data", true)) {
                BaseActivity.NETWORK_SOURSE = Utility.getNetworkSource(getContext());
                BaseActivity.isInternetAvailable = Utility.isNetworkAvailable(getContext());
                BaseActivity.isCellurData = Prefs.with(getContext()).getBoolean("celluar_data", true);
                ((BaseActivity) BaseActivity.context).setUpPlayerIFAlready(BaseActivity.clsFullEpisodeFeedItem);
                setUpPlayerOnInternet();
            }

            return;
        }

        //Mobile Data To Mobile Data
        if ((Utility.getNetworkSource(getContext()) == Constant.NETWORKSOURSE_MOBILE) && (BaseActivity.NETWORK_SOURSE == Constant.NETWORKSOURSE_MOBILE)) {
            // On mobile data with no change of source, only a change of the cellular preference
            // since the last refresh triggers anything.
            if (BaseActivity.isCellurData != Prefs.with(getContext()).getBoolean("celluar_data", true)) {
                BaseActivity.NETWORK_SOURSE = Utility.getNetworkSource(getContext());
                BaseActivity.isInternetAvailable = Utility.isNetworkAvailable(getContext());
                BaseActivity.isCellurData = Prefs.with(getContext()).getBoolean("celluar_data", true);
                ((BaseActivity) BaseActivity.context).setUpPlayerIFAlready(BaseActivity.clsFullEpisodeFeedItem);
                setUpPlayerOnInternet();
            }
            return;
        }

        //Mobile Data to wifi & prefs no available
        if ((Utility.getNetworkSource(getContext()) == Constant.NETWORKSOURSE_WIFI) && (BaseActivity.NETWORK_SOURSE == Constant.NETWORKSOURSE_MOBILE) && !BaseActivity.isCellurData) {
            BaseActivity.NETWORK_SOURSE = Utility.getNetworkSource(getContext());
            BaseActivity.isInternetAvailable = Utility.isNetworkAvailable(getContext());
            BaseActivity.isCellurData = Prefs.with(getContext()).getBoolean("celluar_data", true);
            ((BaseActivity) BaseActivity.context).setUpPlayerIFAlready(BaseActivity.clsFullEpisodeFeedItem);
            setUpPlayerOnInternet();
        }

    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment; the task
     * updates views, so that has to be the main thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Copies the player position and duration into both controllers, scaling each by 1000 before
     * formatting (75.5 becomes 75500), then schedules itself again in one second. An exception
     * before the repost ends the cycle until the next onResume posts it again.
     */
    private Runnable hMyTimeTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (BaseActivity.mPlayerView != null) {
                    musicSeekTimeController.setCurrentTime(Utility.getFormatedTime((long) (BaseActivity.mPlayerView.getPosition() * 1000)));
                    musicSeekTimeController.setTotalTime(Utility.getFormatedTime((long) (BaseActivity.mPlayerView.getDuration() * 1000)));

                    audioMusicSeekControllerEpisode.setCurrentTime(Utility.getFormatedTime((long) (BaseActivity.mPlayerView.getPosition() * 1000)));
                    audioMusicSeekControllerEpisode.setTotalTime(Utility.getFormatedTime((long) (BaseActivity.mPlayerView.getDuration() * 1000)));
                }
                mHandler.postDelayed(hMyTimeTask, 1000);
            } catch (Exception e) {

            }
        }
    };


    /**
     * For podcasts, also sets the title and the publication date (reformatted from the server
     * pattern). Both controllers then refresh their play buttons, and the seek progress is
     * recomputed.
     */
    public void setUpPlayerButton() {
        if (BaseActivity.mPlayerView != null) {
            try {
                if (BaseActivity.clsFullEpisodeFeedItem.isPodcast()) {
                    txtAudioTitle.setText(Utility.getPodcastTitle(BaseActivity.clsFullEpisodeFeedItem.getArrPodcast().get(((BaseActivity.clsFullEpisodeFeedItem.getCurrentPosition()))).getTitle()));

                    String date = Utility.getTextDateFromServerUTCTextDatePodcast(BaseActivity.clsFullEpisodeFeedItem.getArrPodcast().get(((BaseActivity.clsFullEpisodeFeedItem.getCurrentPosition()))).getPublicationDate(), "EEE, dd MMM yy HH:mm:ss Z", "MMM dd yyyy");
                    txtAudioDate.setText(date);

                }

                playerController.setPlayerButton();
                playerControllerBottom.setPlayerButton();

                try {
                    // Progress is position times 10000 divided by duration. For example, 30 of 120
                    // gives 2500. An exception during the computation is dropped.
                    setProgress(((int) (BaseActivity.mPlayerView.getPosition() * 10000 / BaseActivity.mPlayerView.getDuration())));
                } catch (Exception e) {

                }
                // An idle player resets the progress to 0 and overrides the value just computed.
                if (BaseActivity.mPlayerView.getState() == PlayerState.IDLE) {
                    setProgress(0l);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setProgressDownload() {
        try {
            // The download indicator is set up only for a podcast while a player exists, bound to
            // the current podcast item.
            if (BaseActivity.clsFullEpisodeFeedItem != null && BaseActivity.mPlayerView != null && BaseActivity.clsFullEpisodeFeedItem.isPodcast()) {
                progressDownload.setPodcastFeedItem(BaseActivity.clsFullEpisodeFeedItem.getArrPodcast().get(BaseActivity.clsFullEpisodeFeedItem.getCurrentPosition()));
                progressDownload.setProgress();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Forwards a progress value to the volume controller once it has been bound.
     */
    public void setUpSeekBarProgress(int progress) {
        if (audioVolumeController != null) {
            audioVolumeController.setUpSeekBarProgress(progress);
        }
    }

    /**
     * Returns true, consuming the touch, only when the text-size bar is visible and the touch
     * falls outside its on-screen bounds, which also hides the bar. The rect uses screen
     * coordinates, matching the raw touch coordinates. Otherwise it returns false and the touch is
     * handled as usual.
     */
    public boolean onDispatchTouchEvent(MotionEvent event) {
        if (customTranscriptWebView != null) {
            Rect dialogBounds = new Rect();
            customTranscriptWebView.getLnTextSizeBar().getGlobalVisibleRect(dialogBounds);
            if (!dialogBounds.contains((int) event.getRawX(), (int) event.getRawY())) {
                if (customTranscriptWebView.getLnTextSizeBar().getVisibility() == View.VISIBLE) {
                    customTranscriptWebView.getLnTextSizeBar().setVisibility(View.GONE);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onPause() {
        // The timer is stopped when the fragment pauses, so no ticks run while it is not resumed.
        mHandler.removeCallbacks(hMyTimeTask);
        super.onPause();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    /**
     * The long value is narrowed to int for both controllers. The null checks allow calls before
     * onStart has bound the views.
     */
    public void setProgress(long p1) {
        try {
            if (audioMusicSeekControllerEpisode != null) {
                audioMusicSeekControllerEpisode.setProgress((int) p1);
            }
            if (musicSeekTimeController != null) {
                musicSeekTimeController.setProgress((int) p1);
            }
        } catch (Exception e) {

        }
    }
}
