/*
 * Plays the episodes of a full-episode feed as a JW Player playlist and shows, for the current
 * episode, its title, date ticker, transcript, bookmark, share and sign-in controls. initControls
 * runs on every start: it builds the playlist from episodes with a playable URL, records which
 * episode each playlist entry came from, and attaches player listeners once per player view. Those
 * listeners save resume positions to SQLite on time updates and refresh the screen through setData
 * when the playlist item changes. A snapshot of network state and the cellular-data preference
 * decides whether the playlist is loaded or an error text is shown, and it is checked again on
 * resume. A bound MediaPlaybackService with a notification wrapper and a media session manager
 * backs media controls outside the screen.
 */
package com.ixmeto.android.rushlimbaugh.ui.fragment.home;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.IBinder;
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

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.events.CompleteEvent;
import com.longtailvideo.jwplayer.events.PauseEvent;
import com.longtailvideo.jwplayer.events.PlayEvent;
import com.longtailvideo.jwplayer.events.PlaylistItemEvent;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;
import com.ixmeto.android.rushlimbaugh.ApplicationIHeartRadio;
import com.ixmeto.android.rushlimbaugh.JWPlayer.KeepScreenOnHandler;
import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.analytics.MyComScoreAnalytics;
import com.ixmeto.android.rushlimbaugh.audio.MediaPlaybackService;
import com.ixmeto.android.rushlimbaugh.audio.MediaSessionManager;
import com.ixmeto.android.rushlimbaugh.audio.NotificationWrapper;
import com.ixmeto.android.rushlimbaugh.customviews.CustomTranscriptWebView;
import com.ixmeto.android.rushlimbaugh.customviews.HeaderView;
import com.ixmeto.android.rushlimbaugh.helper.Constant;
import com.ixmeto.android.rushlimbaugh.helper.Logger;
import com.ixmeto.android.rushlimbaugh.helper.Prefs;
import com.ixmeto.android.rushlimbaugh.helper.Utility;
import com.ixmeto.android.rushlimbaugh.interfaces.KeyInterface;
import com.ixmeto.android.rushlimbaugh.interfaces.OnHeaderViewClickListener;
import com.ixmeto.android.rushlimbaugh.model.episode.Episode;
import com.ixmeto.android.rushlimbaugh.model.episodefeeditem.ClsFullEpisodeFeedItem;
import com.ixmeto.android.rushlimbaugh.model.trascripts.TranscriptFeedItem;
import com.ixmeto.android.rushlimbaugh.retrofitnetwork.OnApiCalledCompleted;
import com.ixmeto.android.rushlimbaugh.retrofitnetwork.RetrofitApiCallMethods;
import com.ixmeto.android.rushlimbaugh.sqlite.SqliteDbHelper;
import com.ixmeto.android.rushlimbaugh.ui.activity.BaseActivity;
import com.ixmeto.android.rushlimbaugh.ui.fragment.profile.LoginFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The feed item must be set through setClsFullEpisodeFeedItem before the fragment starts, because
 * initControls, setData and loadPlayList read clsFullEpisodeFeedItem without a null check.
 */
public class TopVideoReadTranscriptFragment extends Fragment implements KeyInterface, View.OnClickListener {

    private Activity activity;
    private View view = null;
    private static final String TAG = "TopVideoReadTranscriptFragment";
    /**
     * Its current position is an episode index, not a playlist index; the playlist-item listener
     * keeps it in step with the player.
     */
    private ClsFullEpisodeFeedItem clsFullEpisodeFeedItem;
    private CustomTranscriptWebView customTranscriptWebView;
    private JWPlayerView mPlayerView;
    private boolean isTranscriptOpen = false;
    private TextView txtTicker;
    private RelativeLayout relLayoutReadTranscript, relLayoutSideView;
    private ImageView imgBookmark, imgTranscript, imgShare;
    private TextView txtTitle, txtError, txtReadTranscript;
    private MyComScoreAnalytics myComScoreAnalytics;
    private LinearLayout lnTextSize;
    private MediaPlaybackService mMediaPlaybackService;
    private boolean mIsBound;
    private NotificationWrapper mNotificationWrapper;
    private MediaSessionManager mMediaSessionManager;
    /**
     * isCellurData, isInternetAvailable and NETWORK_SOURSE form the network snapshot that the
     * current playlist was built under; setUpPlayerWhenNetworkChange compares it with live values
     * to decide whether to rebuild.
     */
    private boolean isCellurData = false;
    private boolean isInternetAvailable = false;
    private int NETWORK_SOURSE = Constant.NETWORKSOURSE_NONE;
    /**
     * Full height of the video container, captured once, so the transcript layout can shrink the
     * container and later restore it.
     */
    int originalheight = 0;
    /**
     * Last per-mille playback value written to the database; a new row is written only when this
     * value changes.
     */
    private long lastProgress = 0;
    /**
     * The player view that already carries the listeners from initControls, so a later onStart
     * with the same view does not add them twice.
     */
    private JWPlayerView mListenedPlayerView;
    /**
     * The player view that already carries the pause listener from onResume, kept for the same
     * reason.
     */
    private JWPlayerView mPausePlayerView;
    /**
     * Maps playlist index to episode index, because episodes without a usable URL get no playlist
     * item. For example, if episode 1 of four is skipped, the list is [0, 2, 3].
     */
    private final List<Integer> mPlaylistEpisodeIndex = new ArrayList<>();

    public void setClsFullEpisodeFeedItem(ClsFullEpisodeFeedItem clsFullEpisodeFeedItem) {
        this.clsFullEpisodeFeedItem = clsFullEpisodeFeedItem;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.top_video_read_transcript_fragment, container, false);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        initControls();
    }

    /**
     * Runs from onStart, so it can run several times on the same view. View lookups and playlist
     * loading repeat each time, but listeners and media notification setup are guarded by
     * addListeners.
     */
    private void initControls() {
        initHeaderView();
        isInternetAvailable = Utility.isNetworkAvailable(getActivity());
        // A missing cellular-data preference counts as allowed.
        isCellurData = Prefs.with(getContext()).getBoolean("celluar_data", true);
        NETWORK_SOURSE = Utility.getNetworkSource(getActivity());
        txtTicker = view.findViewById(R.id.txtTicker);
        customTranscriptWebView = view.findViewById(R.id.customTranscriptWebView);
        lnTextSize = view.findViewById(R.id.lnTextSize);
        lnTextSize.setOnClickListener(this);
        lnTextSize.setVisibility(View.INVISIBLE);
        relLayoutReadTranscript = view.findViewById(R.id.relLayoutReadTranscript);
        relLayoutReadTranscript.setOnClickListener(this);
        relLayoutSideView = view.findViewById(R.id.relLayoutSideView);
        relLayoutSideView.setVisibility(View.GONE);
        imgShare = view.findViewById(R.id.imgShare);
        imgShare.setOnClickListener(this);
        txtTitle = view.findViewById(R.id.txtTitleSideView);
        txtError = view.findViewById(R.id.txtError);
        TextView txtSignin = view.findViewById(R.id.txtSignin);
        txtSignin.setOnClickListener(this);
        txtSignin.setVisibility(View.GONE);
        // The sign-in link is shown only while the logged-in preference is false.
        if (!Prefs.with(getContext()).getBoolean("is_logged_in", false))
            txtSignin.setVisibility(View.VISIBLE);
        imgTranscript = view.findViewById(R.id.imgTranscript);
        imgTranscript.setImageResource(R.drawable.ic_read_transcript_icon);
        txtReadTranscript = view.findViewById(R.id.txtReadTranscript);
        txtReadTranscript.setText(getString(R.string.read_transcript));
        ImageView imgShare = view.findViewById(R.id.imgShare);
        imgShare.setOnClickListener(this);
        imgBookmark = view.findViewById(R.id.imgBookmark);
        imgBookmark.setOnClickListener(this);
        customTranscriptWebView.setVisibility(View.GONE);
        mPlayerView = view.findViewById(R.id.videoPlayerView);
        // Compare before overwriting mListenedPlayerView; otherwise addListeners would always be
        // false.
        boolean addListeners = mListenedPlayerView != mPlayerView;
        mListenedPlayerView = mPlayerView;
        // Must come before the playlistItem call below, because that call uses
        // mPlaylistEpisodeIndex, which loadPlayList rebuilds.
        loadPlayList();
        if (addListeners)
            setupMediaNotification(requireActivity(), mPlayerView);
        if (addListeners && getActivity() != null && requireActivity().getWindow() != null)
            new KeepScreenOnHandler(mPlayerView, requireActivity().getWindow());
        // With autoplay on, analytics start and playback begins only if audio focus is granted.
        if (Prefs.with(getActivity()).getBoolean("auto_play_video", false)) {
            initComscoreLib();
            if (ApplicationIHeartRadio.requestAudioFocus() == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                mPlayerView.play();
            }
        }

        if (ApplicationIHeartRadio.requestAudioFocus() == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            if (mPlayerView != null) {
                // Converts the stored episode position to a playlist index. With mapping [0, 2, 3]
                // and episode 2, this gives playlist index 1. If the episode has no playlist
                // entry, indexOf returns -1 and the raw episode position is used instead.
                int playlistIndex = mPlaylistEpisodeIndex.indexOf(clsFullEpisodeFeedItem.getCurrentPosition());
                mPlayerView.playlistItem(playlistIndex >= 0 ? playlistIndex : clsFullEpisodeFeedItem.getCurrentPosition());
            }
        }

        // When playback actually starts and focus is held, analytics start and the activity's
        // shared player is dismissed if it is playing, so the two players do not sound at once.
        if (addListeners) mPlayerView.addOnPlayListener(new VideoPlayerEvents.OnPlayListener() {
            @Override
            public void onPlay(@NonNull PlayEvent playEvent) {
                if (ApplicationIHeartRadio.requestAudioFocus() == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
                        && mPlayerView.getState() == PlayerState.PLAYING) {
                    initComscoreLib();
                    if (BaseActivity.mPlayerView != null && BaseActivity.mPlayerView.getState()
                            == PlayerState.PLAYING && getActivity() != null)
                        ((BaseActivity) getActivity()).dismissPlayer();
                }
            }
        });

        // Completion ends the analytics session and clears it, so the next play creates a new one.
        if (addListeners) mPlayerView.addOnCompleteListener(new VideoPlayerEvents.OnCompleteListener() {
            @Override
            public void onComplete(@NonNull CompleteEvent completeEvent) {
                stopComcroreLib();
            }
        });

        if (addListeners) mPlayerView.addOnPlaylistItemListener(new VideoPlayerEvents.OnPlaylistItemListener() {
            @Override
            public void onPlaylistItem(@NonNull PlaylistItemEvent playlistItemEvent) {
                if (getActivity() != null)
                    ((BaseActivity) getActivity()).dismissPlayer();

                // The event gives a playlist index; episodeIndex converts it before it is stored
                // as the feed's episode position.
                clsFullEpisodeFeedItem.setCurrentPosition(episodeIndex(playlistItemEvent.getIndex()));
                SqliteDbHelper sqliteDbHelper = new SqliteDbHelper(BaseActivity.context);
                try {
                    sqliteDbHelper.open();
                    // Restores the saved position for the new episode. A saved progress of 99
                    // percent or more is treated as finished, so the item starts from the
                    // beginning.
                    String currentval = sqliteDbHelper.getParticularPodacstPosition(clsFullEpisodeFeedItem.getEpisode().get(clsFullEpisodeFeedItem.getCurrentPosition()).getEpisodeId());
                    if (!Utility.isValueNull(currentval)) {
                        int val = sqliteDbHelper.getParticularPodacstProgress(clsFullEpisodeFeedItem.getEpisode().get(clsFullEpisodeFeedItem.getCurrentPosition()).getEpisodeId());
                        if (val < 99)
                            mPlayerView.seek(Long.parseLong(currentval));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    sqliteDbHelper.close();
                }
                // Refreshes the title, ticker, transcript and bookmark state for the episode that
                // is now playing.
                setData();
            }
        });


        // Writes playback progress for the current episode each time the position, taken in
        // thousandths of the duration, changes.
        if (addListeners) mPlayerView.addOnTimeListener(time -> {
            int progress = 0;
            long currentMillis = -1;
            try {
                // Whole percent for the database. For example, position 30 of 600 gives 3000 / 600
                // = 5.
                progress = (int) ((time.getPosition() * 100) / time.getDuration());
            } catch (Exception ignore) {
            }
            // The percent is computed before this guard, but nothing is stored unless both the
            // player and the feed item exist.
            if (mPlayerView == null || clsFullEpisodeFeedItem == null)
                return;
            SqliteDbHelper sqliteDbHelper = new SqliteDbHelper(BaseActivity.context);
            try {
                // Thousandths of the duration. The same 30 of 600 gives 30000 / 600 = 50. If this
                // throws, currentMillis stays -1 and the write below is skipped.
                currentMillis = (long) (time.getPosition() * 1000 / time.getDuration());
            } catch (Exception ignore) {
            }
            try {
                if (lastProgress != currentMillis && lastProgress != -1 && currentMillis != -1) {
                    sqliteDbHelper.open();
                    // Stores the percent and the raw position. The raw position is what the
                    // playlist-item listener later parses and seeks to.
                    sqliteDbHelper.insertUpdatePlayProgress(clsFullEpisodeFeedItem.getEpisode().get(clsFullEpisodeFeedItem.getCurrentPosition()).getEpisodeId(), "", progress, (long) time.getPosition());
                    lastProgress = currentMillis;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                sqliteDbHelper.close();
            }
        });
        LinearLayout lenVideoContainer = view.findViewById(R.id.lenVideoContainer);
        ViewGroup.LayoutParams params = lenVideoContainer.getLayoutParams();
        // Captured before setData, because setData may already shrink the container when a
        // transcript is open. Capturing only while it is zero keeps the first full height across
        // later starts.
        if (originalheight == 0)
            originalheight = params.height;
        setData();
        setUpPlayerOnInternet();
    }

    /**
     * Fills the title and ticker, then either shows a cached transcript or fetches it
     * asynchronously, and finally applies the open or closed layout and the bookmark icon.
     */
    private void setData() {
        // Every lookup here maps the player's playlist index to its episode index through
        // episodeIndex, since skipped episodes have no playlist item.
        txtTitle.setText(clsFullEpisodeFeedItem.getEpisode().get(episodeIndex(mPlayerView.getPlaylistIndex())).getTitle());
        Utility.makeTextEllipsis(clsFullEpisodeFeedItem.getEpisode().get(episodeIndex(mPlayerView.getPlaylistIndex())).getTitle(), txtTitle, false);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(clsFullEpisodeFeedItem.getEpisode().get(episodeIndex(mPlayerView.getPlaylistIndex())).getDate());
        String date = Utility.getTextDateFromMillisPodcastLocal(cal.getTimeInMillis(),
                "MMM dd, yyyy");
        try {
            Spannable spannable_string = new SpannableString("Now Playing: " + date);
            // Colours characters 0 to 11, which are the "Now Playing:" label without its trailing
            // space. Any failure here leaves the ticker text unchanged.
            spannable_string.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBlue)), 0, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtTicker.setText(spannable_string);
        } catch (Exception ignored) {
        }
        // The ticker and the transcript button start hidden. handleOpenCloseTranscript and the
        // transcript lookup decide what becomes visible.
        txtTicker.setVisibility(View.GONE);
        relLayoutReadTranscript.setVisibility(View.GONE);
        // A missing transcript is fetched with the progress overlay shown. The result is cached on
        // the episode, so later visits take the else branch.
        if (clsFullEpisodeFeedItem.getEpisode().get(episodeIndex(mPlayerView.getPlaylistIndex())).getTranscriptFeedItem() == null) {
            view.findViewById(R.id.relProgress).setVisibility(View.VISIBLE);
            new RetrofitApiCallMethods(getActivity()).getTranscriptFromEpisode(clsFullEpisodeFeedItem.getEpisode().get(episodeIndex(mPlayerView.getPlaylistIndex())),
                    false, new OnApiCalledCompleted() {
                        @Override
                        public void onApiCallingCompted(boolean reponseStatus, Object response) {
                            view.findViewById(R.id.relProgress).setVisibility(View.GONE);
                            try {
                                if (reponseStatus) {
                                    // The episode is looked up again from the player's index when
                                    // the response arrives, not from the index that was current
                                    // when the request was sent.
                                    clsFullEpisodeFeedItem.getEpisode().get(episodeIndex(mPlayerView.getPlaylistIndex())).setTranscriptFeedItem(((Episode) response).getTranscriptFeedItem());
                                    if (clsFullEpisodeFeedItem.getEpisode().get(episodeIndex(mPlayerView.getPlaylistIndex())).getTranscriptFeedItem() != null) {
                                        customTranscriptWebView.setTranscriptIntoWebView(clsFullEpisodeFeedItem.getEpisode().get(episodeIndex(mPlayerView.getPlaylistIndex())).getTranscriptFeedItem().getDescription());
                                        relLayoutReadTranscript.setVisibility(View.VISIBLE);
                                        // The open state is read back from the button label, so a
                                        // transcript that was open for the previous item stays
                                        // open for this one.
                                        if (txtReadTranscript.getText().toString().equals(getString(R.string.close_transcript)))
                                            isTranscriptOpen = true;
                                        else
                                            isTranscriptOpen = false;
                                        handleOpenCloseTranscript(isTranscriptOpen);
                                    } else {
                                        relLayoutReadTranscript.setVisibility(View.GONE);
                                        isTranscriptOpen = false;
                                        handleOpenCloseTranscript(isTranscriptOpen);
                                    }
                                } else {
                                    relLayoutReadTranscript.setVisibility(View.GONE);
                                    isTranscriptOpen = false;
                                    handleOpenCloseTranscript(isTranscriptOpen);
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    });
        } else {
            customTranscriptWebView.setTranscriptIntoWebView(clsFullEpisodeFeedItem.getEpisode().get(episodeIndex(mPlayerView.getPlaylistIndex())).getTranscriptFeedItem().getDescription());
            relLayoutReadTranscript.setVisibility(View.VISIBLE);
        }
        // Runs at once with the current flag, before any asynchronous fetch above returns. The
        // callback applies the layout again once the transcript is known.
        handleOpenCloseTranscript(isTranscriptOpen);
        Utility.isAlreadyBookmarked(getContext(), clsFullEpisodeFeedItem.getEpisode().get(episodeIndex(mPlayerView.getPlaylistIndex())), imgBookmark);
    }

    /**
     * mIsBound records whether bindService accepted the request, before the connection callback
     * arrives.
     */
    private void doBindService(Context mContext) {
        mIsBound = mContext.bindService(
                new Intent(mContext, MediaPlaybackService.class),
                mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Unbinds only when a bind is recorded, so calling it twice or before any bind does nothing.
     */
    public void doUnbindService(Context mContext) {
        if (mIsBound) {
            // Detach our existing connection.
            mContext.unbindService(mServiceConnection);
            mIsBound = false;
        }
    }

    /**
     * Creates the notification wrapper and media session manager for this player. The service is
     * bound on the first rendered frame, and on completion it is unbound, the notification is
     * cancelled, and fresh wrapper and session objects are built for the next playback.
     */
    public void setupMediaNotification(final Context mContext, JWPlayerView mPlayerView) {
        if (mPlayerView == null)
            return;
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Initialize the notification manager we will use to display media notifications
        mNotificationWrapper = new NotificationWrapper(notificationManager);

        // Initialize the media session manager we will use to process media buttons and the lock screen
        mMediaSessionManager = new MediaSessionManager(mContext, mPlayerView, mNotificationWrapper , true);
        mPlayerView.addOnFirstFrameListener(event -> {
            try {
                // The first-frame event can fire on every item, so binding happens only while
                // unbound.
                if (!mIsBound)
                    doBindService(mContext);
            } catch (Exception ignored) {
            }
        });
        mPlayerView.addOnCompleteListener(new VideoPlayerEvents.OnCompleteListener() {
            @Override
            public void onComplete(@NonNull CompleteEvent completeEvent) {
                try {
                    doUnbindService(mContext);
                    try {
                        NotificationManager notificationManager1 = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager1.cancel(NotificationWrapper.NOTIFICATION_ID);
                    } catch (Exception ignored) {
                    }
                    // New objects replace those already handed to the service, ready for the next
                    // bind after a later first frame.
                    mNotificationWrapper = new NotificationWrapper((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE));
                    mMediaSessionManager = new MediaSessionManager(mContext, mPlayerView, mNotificationWrapper, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initHeaderView() {
        HeaderView myHeaderView = view.findViewById(R.id.headerView);
        myHeaderView.setOnHeaderViewClickListener(new OnHeaderViewClickListener() {

            @Override
            public void onBackButtonClick() {
                getActivity().onBackPressed();
            }

            @Override
            public void onZoomButtonClick() {
                if (mPlayerView != null)
                    mPlayerView.setFullscreen(true, true);
            }
        });
        // Configures the header for the full-video layout.
        myHeaderView.refreshView("full_video_view");
    }


    /**
     * Ends the current analytics stream and clears the reference, so initComscoreLib builds a new
     * instance next time.
     */
    private void stopComcroreLib() {
        if (myComScoreAnalytics != null) {
            myComScoreAnalytics.stopStreamingAnalytics();
            myComScoreAnalytics = null;
        }
    }

    /**
     * Reuses the existing analytics instance when there is one. Either way the stream is pointed
     * at the episode behind the current playlist index.
     */
    private void initComscoreLib() {
        if (myComScoreAnalytics == null) {
            myComScoreAnalytics = new MyComScoreAnalytics();
            if (mPlayerView != null)
                myComScoreAnalytics.setStreamingAnalytics(getActivity(), clsFullEpisodeFeedItem.getEpisode().get(episodeIndex(mPlayerView.getPlaylistIndex())), false);
        } else {
            if (mPlayerView != null)
                myComScoreAnalytics.setStreamingAnalytics(getActivity(), clsFullEpisodeFeedItem.getEpisode().get(episodeIndex(mPlayerView.getPlaylistIndex())), false);
        }
    }

    /**
     * Rebuilds the playlist and the index mapping from scratch. When offline, or on mobile data
     * with cellular streaming turned off, it loads an empty list, so the player holds nothing
     * playable.
     */
    private void loadPlayList() {
        List<PlaylistItem> playlistItems = new ArrayList<>();
        mPlaylistEpisodeIndex.clear();
        if (!Utility.isNetworkAvailable(getActivity())) {
            try {
                mPlayerView.load(playlistItems);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        if (NETWORK_SOURSE == Constant.NETWORKSOURSE_MOBILE && !Prefs.with(getActivity()).getBoolean("celluar_data", true)) {
            try {
                mPlayerView.load(playlistItems);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        // Episodes with null content are skipped. Episodes whose format 1 or quality 0 is missing
        // throw, are logged and skipped, so mPlaylistEpisodeIndex lists only the episodes that
        // were added, in order.
        for (int i = 0; i < clsFullEpisodeFeedItem.getEpisode().size(); i++) {
            if (clsFullEpisodeFeedItem.getEpisode().get(i).getContent() != null) {
                String fileUrl;
                try {
                    fileUrl = clsFullEpisodeFeedItem.getEpisode().get(i).getContent().getFormats().get(1).getQuality().get(0).getUrl();
                    PlaylistItem item = new PlaylistItem.Builder()
                            .image(clsFullEpisodeFeedItem.getEpisode().get(i).getImage())
                            .file(fileUrl.replace(" ", "%20"))
                            .title(clsFullEpisodeFeedItem.getEpisode().get(i).getTitle())
                            .description(clsFullEpisodeFeedItem.getEpisode().get(i).getDescription())
                            .build();
                    playlistItems.add(item);
                    mPlaylistEpisodeIndex.add(i);
                } catch (Exception e) {
                    Logger.e(TAG, e.getLocalizedMessage());
                }
            }
        }
        try {
            mPlayerView.load(playlistItems);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a playlist index back to an episode index. With mapping [0, 2, 3], index 1 gives 2.
     * Out-of-range values such as -1 or 5 are returned unchanged.
     */
    private int episodeIndex(int playlistIndex) {
        if (playlistIndex >= 0 && playlistIndex < mPlaylistEpisodeIndex.size())
            return mPlaylistEpisodeIndex.get(playlistIndex);
        return playlistIndex;
    }

    public JWPlayerView getTopVideoView() {
        return mPlayerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activity != null) {
            ((BaseActivity) getActivity()).setCurrentTopFragment("top_video_read_transcript_fragment", activity);
            ((BaseActivity) getActivity()).setFooterVisibility(activity, false);
            ((BaseActivity) getActivity()).setAudioVisibilityOnlyForview(activity, false);
        }
        // Background audio is turned off while visible and turned back on in onPause. The
        // analytics stream is re-attached if an instance survived, and network changes since the
        // last check are applied.
        if (mPlayerView != null) {
            mPlayerView.setBackgroundAudio(false);
            mPlayerView.onResume();
            if (myComScoreAnalytics != null)
                myComScoreAnalytics.setStreamingAnalytics(getContext(), clsFullEpisodeFeedItem.getEpisode().get(episodeIndex(mPlayerView.getPlaylistIndex())), false);
            setUpPlayerWhenNetworkChange();
        }
        // The pause listener is attached only once per player view. A pause stops the analytics
        // stream but keeps the instance.
        if (mPausePlayerView != mPlayerView) {
            mPausePlayerView = mPlayerView;
            mPlayerView.addOnPauseListener(new VideoPlayerEvents.OnPauseListener() {
                @Override
                public void onPause(@NonNull PauseEvent pauseEvent) {
                    if (myComScoreAnalytics != null)
                        myComScoreAnalytics.stopStreamingAnalytics();
                }
            });
        }
    }

    /**
     * Rebuilds the playlist only when the connection change affects what may be streamed. Going
     * offline or coming back online always rebuilds. Wifi to cellular rebuilds only if cellular
     * streaming is off. Cellular to cellular rebuilds only if the preference changed. Cellular to
     * wifi rebuilds only if cellular had been off, which means the player holds an empty list.
     * Other changes keep the current playlist.
     */
    private void setUpPlayerWhenNetworkChange() {
        if (!Utility.isNetworkAvailable(getContext())) {
            setPlayerDataOnCondition();
            return;
        }
        if (isInternetAvailable == Utility.isNetworkAvailable(getContext())) {
            if (Utility.getNetworkSource(getContext()) == Constant.NETWORKSOURSE_MOBILE && NETWORK_SOURSE == Constant.NETWORKSOURSE_WIFI) { //wifi to cellular
                if (!Prefs.with(getContext()).getBoolean("celluar_data", true))// cellular data is off
                    setPlayerDataOnCondition();
            } else if (Utility.getNetworkSource(getContext()) == Constant.NETWORKSOURSE_MOBILE && NETWORK_SOURSE == Constant.NETWORKSOURSE_MOBILE) { // cellular to cellular
                if (isCellurData != Prefs.with(getContext()).getBoolean("celluar_data", true))// settings change check
                    setPlayerDataOnCondition();
            } else if (Utility.getNetworkSource(getContext()) == Constant.NETWORKSOURSE_WIFI && NETWORK_SOURSE == Constant.NETWORKSOURSE_MOBILE) { //cellular to wifi
                if (!isCellurData)
                    setPlayerDataOnCondition();
            }
        } else {
            setPlayerDataOnCondition();
        }
    }

    /**
     * The snapshot is refreshed first, because loadPlayList and setUpPlayerOnInternet both read
     * NETWORK_SOURSE and the cellular preference.
     */
    private void setPlayerDataOnCondition() {
        NETWORK_SOURSE = Utility.getNetworkSource(getContext());
        isInternetAvailable = Utility.isNetworkAvailable(getContext());
        isCellurData = Prefs.with(getContext()).getBoolean("celluar_data", true);
        loadPlayList();
        setUpPlayerOnInternet();
    }

    /**
     * Hides the player and shows an error text when streaming is not possible. The no-streaming
     * message is used on mobile data with cellular off, and the no-internet message when offline.
     */
    public void setUpPlayerOnInternet() {
        if (Utility.isNetworkAvailable(getContext())) {
            if (NETWORK_SOURSE == Constant.NETWORKSOURSE_MOBILE && !Prefs.with(getContext()).getBoolean("celluar_data", true)) {
                txtError.setVisibility(View.VISIBLE);
                mPlayerView.setVisibility(View.GONE);
                txtError.setText(R.string.no_strimming);
            } else {
                mPlayerView.setVisibility(View.VISIBLE);
                txtError.setVisibility(View.GONE);
            }
        } else {
            txtError.setVisibility(View.VISIBLE);
            mPlayerView.setVisibility(View.GONE);
            txtError.setText(getContext().getString(R.string.no_internet_available));
        }
    }

    public void refreshVIewOnInterNet() {
        if (mPlayerView != null)
            setUpPlayerWhenNetworkChange();
    }

    public boolean isVideoVisible() {
        return true;
    }

    public boolean isVideoOnFullScreen() {
        if (mPlayerView != null)
            return mPlayerView.getFullscreen();
        return false;
    }

    public void exitFromFullMode() {
        if (mPlayerView != null && mPlayerView.getFullscreen()) {
            mPlayerView.setFullscreen(false, true);
        }
    }

    public void enableFullMode(boolean isLand, boolean animate) {
        if (mPlayerView != null) {
            mPlayerView.setFullscreen(isLand, animate);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPlayerView != null) {
            mPlayerView.setBackgroundAudio(true);
            mPlayerView.pause();
            if (myComScoreAnalytics != null)
                myComScoreAnalytics.stopStreamingAnalytics();
        }
    }

    @Override
    public void onDestroy() {
        // Stops analytics, unbinds the service, removes the media notification and destroys the
        // player. Each failure is caught, so one failing step does not block the next.
        super.onDestroy();
        stopComcroreLib();
        try {
            doUnbindService(requireActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            NotificationManager notificationManager1 = (NotificationManager) requireActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager1.cancel(NotificationWrapper.NOTIFICATION_ID);
        } catch (Exception ignored) {
        }
        if (mPlayerView != null) {
            mMediaSessionManager = null;
            mPlayerView.onDestroy();
        }
    }

    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
            case R.id.imgBookmark:
                Utility.manageFavorite(getContext(), clsFullEpisodeFeedItem.getEpisode().get(episodeIndex(mPlayerView.getPlaylistIndex())));
                Utility.isAlreadyBookmarked(getContext(), clsFullEpisodeFeedItem.getEpisode().get(episodeIndex(mPlayerView.getPlaylistIndex())), imgBookmark);
                break;
            case R.id.imgShare:
                shareStory(clsFullEpisodeFeedItem.getEpisode().get(episodeIndex(mPlayerView.getPlaylistIndex())).getTranscriptFeedItem());
                break;
            case R.id.txtSignin:
                ((BaseActivity) getContext()).switchContent(new LoginFragment(), true, "sign_in_main_fragment");
                break;
            case R.id.relLayoutReadTranscript:
                // Toggles the shared open flag and applies the matching layout.
                isTranscriptOpen = !isTranscriptOpen;
                handleOpenCloseTranscript(isTranscriptOpen);
                break;
            case R.id.lnTextSize:
                // Shows or hides the text size bar inside the transcript view.
                if (customTranscriptWebView.getLnTextSizeBar().getVisibility() == View.VISIBLE)
                    customTranscriptWebView.getLnTextSizeBar().setVisibility(View.GONE);
                else
                    customTranscriptWebView.getLnTextSizeBar().setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Shares the episode's intro message followed by the transcript guid. A missing transcript or
     * an empty guid falls back to a fixed promotional message.
     */
    private void shareStory(TranscriptFeedItem feedItem) {
        if (feedItem != null) {
            String guid = feedItem.getGuide();
            if (Utility.isValueNull(guid)) {
                Utility.shareTextFromApp(getContext(),
                        "Hey, check out the new Talk Radio Show App https://play.google.com/store/apps/details?id=com.example.talkradio&hl=en");
            } else {
                String intMsg = Utility.getIntroMessage(clsFullEpisodeFeedItem.getEpisode().get(episodeIndex(mPlayerView.getPlaylistIndex())).getGroupId());
                intMsg += guid;
                Utility.shareTextFromApp(getContext(), intMsg);
            }
        } else {
            Utility.shareTextFromApp(getContext(),
                    "Hey, check out the new Talk Radio Show App https://play.google.com/store/apps/details?id=com.example.talkradio&hl=en");
        }
    }

    /**
     * The open layout shows the transcript, the text size control and the side title, and hides
     * the ticker. When not fullscreen, it shrinks the video container to 57 percent of
     * originalheight; 600 becomes 342. The closed layout reverses this and restores the full
     * height.
     */
    private void handleOpenCloseTranscript(Boolean isTranscriptOpen) {
        if (isTranscriptOpen) {
            imgTranscript.setImageResource(R.drawable.ic_close_transcript_icon);
            txtReadTranscript.setText(getString(R.string.close_transcript));
            customTranscriptWebView.setVisibility(View.VISIBLE);
            lnTextSize.setVisibility(View.VISIBLE);
            txtTicker.setVisibility(View.GONE);
            relLayoutSideView.setVisibility(View.VISIBLE);
            if (!isVideoOnFullScreen()) {
                LinearLayout lenVideoContainer = view.findViewById(R.id.lenVideoContainer);
                ViewGroup.LayoutParams params = lenVideoContainer.getLayoutParams();
                params.height = (int) (originalheight * 0.57);
                lenVideoContainer.setLayoutParams(params);
            }
        } else {
            try {
                imgTranscript.setImageResource(R.drawable.ic_read_transcript_icon);
                txtReadTranscript.setText(getString(R.string.read_transcript));
                customTranscriptWebView.setVisibility(View.GONE);
                lnTextSize.setVisibility(View.INVISIBLE);
                txtTicker.setVisibility(View.VISIBLE);
                relLayoutSideView.setVisibility(View.GONE);
                if (!isVideoOnFullScreen()) {
                    LinearLayout lenVideoContainer = view.findViewById(R.id.lenVideoContainer);
                    ViewGroup.LayoutParams params = lenVideoContainer.getLayoutParams();
                    params.height = originalheight;
                    lenVideoContainer.setLayoutParams(params);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Hands the session manager and notification wrapper created in setupMediaNotification to the
     * service once the bind completes.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            // mIsBound is already true from doBindService, so doUnbindService also detaches a
            // bind whose connection has not been established yet.
            mIsBound = true;
            mMediaPlaybackService = ((MediaPlaybackService.MediaPlaybackServiceBinder) binder).getService();
            // Successfully connected to the service.  We can now interact with it.
            // Pass the media session related objects to the service to setup the media session.
            mMediaPlaybackService.setupMediaSession(mMediaSessionManager, mNotificationWrapper);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Disconnected unexpectedly from the service.
            mMediaPlaybackService = null;
        }
    };

    /*
     * Hides the text size bar when a touch lands outside of it while it is visible.
     * Returns true if the touch was consumed that way.
     */
    public boolean onDispatchTouchEvent(MotionEvent event) {
        if (customTranscriptWebView != null) {
            Rect outRect = new Rect();
            // The bar's visible area on screen is compared with the touch's raw coordinates, so a
            // touch inside the bar is never consumed here.
            customTranscriptWebView.getLnTextSizeBar().getGlobalVisibleRect(outRect);
            if (!outRect.contains((int) event.getRawX(), (int) event.getRawY()) && customTranscriptWebView.getLnTextSizeBar().getVisibility() == View.VISIBLE) {
                customTranscriptWebView.getLnTextSizeBar().setVisibility(View.GONE);
                return true;
            }
        }
        return false;
    }
}
