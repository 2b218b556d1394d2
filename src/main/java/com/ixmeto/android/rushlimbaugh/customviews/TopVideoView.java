/*
 * Embeds a video player in a vertical layout, feeds it a playlist built from a list of episodes,
 * and keeps playback in step with scrolling, network changes, the host's lifecycle and a second
 * player held statically by BaseActivity. The host calls setEpisodeArrayList and setScrollView,
 * then setUpPlayer, which loads the playlist and attaches player listeners. Those listeners
 * restore and save per-episode progress in SQLite, start and stop streaming analytics, and pause
 * the other player when this one plays. The host then forwards onResume, onPause and onDestroy,
 * and calls refreshVIewOnInterNet when connectivity may have changed. playerStateLast and
 * isAutoStop carry playback state between these paths, and a media playback service is bound once
 * the first frame renders.
 */
package com.ixmeto.android.rushlimbaugh.customviews;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.events.AudioTrackChangedEvent;
import com.longtailvideo.jwplayer.events.CompleteEvent;
import com.longtailvideo.jwplayer.events.FirstFrameEvent;
import com.longtailvideo.jwplayer.events.FullscreenEvent;
import com.longtailvideo.jwplayer.events.PauseEvent;
import com.longtailvideo.jwplayer.events.PlayEvent;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;
import com.ixmeto.android.rushlimbaugh.ApplicationIHeartRadio;
import com.ixmeto.android.rushlimbaugh.JWPlayer.KeepScreenOnHandler;
import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.analytics.MyComScoreAnalytics;
import com.ixmeto.android.rushlimbaugh.audio.MediaPlaybackService;
import com.ixmeto.android.rushlimbaugh.audio.MediaSessionManager;
import com.ixmeto.android.rushlimbaugh.audio.MediaSessionManagerAuto;
import com.ixmeto.android.rushlimbaugh.audio.NotificationWrapper;
import com.ixmeto.android.rushlimbaugh.helper.Constant;
import com.ixmeto.android.rushlimbaugh.helper.Logger;
import com.ixmeto.android.rushlimbaugh.helper.Prefs;
import com.ixmeto.android.rushlimbaugh.helper.Utility;
import com.ixmeto.android.rushlimbaugh.model.episode.Episode;
import com.ixmeto.android.rushlimbaugh.model.episode.Format;
import com.ixmeto.android.rushlimbaugh.model.episode.Quality;
import com.ixmeto.android.rushlimbaugh.model.ticker.TickerItem;
import com.ixmeto.android.rushlimbaugh.retrofitnetwork.OnApiCalledCompleted;
import com.ixmeto.android.rushlimbaugh.retrofitnetwork.RetrofitApiCallMethods;
import com.ixmeto.android.rushlimbaugh.sqlite.SqliteDbHelper;
import com.ixmeto.android.rushlimbaugh.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class TopVideoView extends LinearLayout implements View.OnClickListener {

    private static final String TAG = "TopVideoView";
    private TextView txtVideoAirTime;
    private WebView webViewTicker;
    private TextView txtWatch;
    /**
     * Set only when scrolling the player out of view pauses it, and cleared when scrolling it back
     * resumes it, so a video the user paused is not restarted by scrolling.
     */
    private Boolean isAutoStop = false;
    /**
     * Connectivity and cellular-data preference as last seen; setUpPlayerWhenNetworkChange
     * compares them with current values to decide whether the playlist must be rebuilt.
     */
    private boolean isInternetAvailable = false;
    private boolean isCellurData = false;


    /**
     * Static so code outside this view can set it; while true, the next restored seek leaves the
     * item playing instead of pausing it, and the playlist item listener then clears it.
     */
    public static boolean isSkippedFromBlueTooth = false;

    MyComScoreAnalytics myComScoreAnalytics;

    private Activity mContext;
    private ArrayList<Episode> episodeArrayList;
    /**
     * Maps each playlist position to its index in episodeArrayList, because episodes whose media
     * URL cannot be read are left out of the playlist. For episodes 0, 1, 2 where 1 fails, this
     * holds [0, 2], so playlist item 1 is episode 2.
     */
    private final List<Integer> mPlaylistEpisodeIndex = new ArrayList<>();
    public JWPlayerView getmPlayerView() {
        return mPlayerView;
    }
    private JWPlayerView mPlayerView;

    private RelativeLayout relError;
    private TextView txtError, txtListen;
    private TextView txtSubTitle;
    private LinearLayout lnPlayer;
    private PlayerConfig config;

    private NotificationWrapper mNotificationWrapper;

    private MediaPlaybackService mMediaPlaybackService;
    private MediaSessionManager mMediaSessionManager;
    private boolean mIsBound;

    /**
     * Player state remembered across pauses; onResume restarts playback only when this is PLAYING.
     */
    private PlayerState playerStateLast;


    public TopVideoView(Context context) {
        super(context);
        init();
    }

    public TopVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TopVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public MediaSessionManager getmMediaSessionManager() {
        return mMediaSessionManager;
    }

    public void setmMediaSessionManager(MediaSessionManager mMediaSessionManager) {
        this.mMediaSessionManager = mMediaSessionManager;
    }

    /**
     * Last saved progress in thousandths of the duration; progress is written to the database only
     * when this value changes, which limits writes to about one per thousandth of playback.
     */
    private long lastProgress = 0;
    private RelativeLayout relLayoutVideoBottomView;
    private NestedScrollView scrollView;

    public void setScrollView(NestedScrollView scrollView) {
        this.scrollView = scrollView;
    }

    public void setEpisodeArrayList(ArrayList<Episode> episodeArrayList) {
        this.episodeArrayList = episodeArrayList;
    }

    public void init() {

        // Inflated without a parent and then added, so the layout's root becomes this view's only
        // child.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.top_video_view, null);
        initView(v);

        addView(v);
    }

    private void initView(View v) {

        relLayoutVideoBottomView = v.findViewById(R.id.relLayoutVideoBottomView);
        relLayoutVideoBottomView.setBackgroundColor(getContext().getResources().getColor(R.color.colorDarkerGrayStoryCardBottomBarColor));

        txtVideoAirTime = v.findViewById(R.id.txtVideoAirTime);
        webViewTicker = v.findViewById(R.id.webViewTicker);
        txtSubTitle = v.findViewById(R.id.txtSubTitle);
        txtError = v.findViewById(R.id.txtError);
        txtSubTitle.setVisibility(VISIBLE);


        mPlayerView = v.findViewById(R.id.jwplayer);

        relError = v.findViewById(R.id.relError);
        lnPlayer = v.findViewById(R.id.lnPlayer);

        txtListen = v.findViewById(R.id.txtListen);
        txtListen.setOnClickListener(this);

        txtWatch = v.findViewById(R.id.txtWatch);
        txtWatch.setOnClickListener(this);

        // The ticker and bottom bar start hidden; setUpPlayer and setTickerText decide when they
        // appear.
        webViewTicker.setVisibility(GONE);
        relLayoutVideoBottomView.setVisibility(GONE);
    }

    /**
     * Network source captured at setup and at each rebuild, compared with the current source to
     * detect moves between Wi-Fi and mobile data.
     */
    int NETWORK_SOURSE = Constant.NETWORKSOURSE_NONE;

    /**
     * Requires setEpisodeArrayList and setScrollView to have been called first: the playlist is
     * built from the episode list, and a null scroll view makes the listener call throw into the
     * catch below, so scroll-driven pause and resume are never attached.
     */
    public void setUpPlayer(Activity context, String calledFrom) {

        this.mContext = context;
        isInternetAvailable = Utility.isNetworkAvailable(mContext);
        isCellurData = Prefs.with(getContext()).getBoolean("celluar_data", true);
        NETWORK_SOURSE = Utility.getNetworkSource(mContext);
        // Three cases style the bottom bar: on air and logged in hides both subtitle and Watch, on
        // air but logged out keeps Watch, and off air shows both on the gray background.
        if (Utility.isOnAir() && Prefs.with(getContext()).getBoolean("is_logged_in", false)) {
            relLayoutVideoBottomView.setBackgroundColor(getContext().getResources().getColor(R.color.video_on_air_bg_color));
            txtSubTitle.setVisibility(GONE);
            txtWatch.setVisibility(GONE);
        } else if (Utility.isOnAir()) {
            relLayoutVideoBottomView.setBackgroundColor(getContext().getResources().getColor(R.color.video_on_air_bg_color));
            txtSubTitle.setVisibility(GONE);
            txtWatch.setVisibility(VISIBLE);
        } else {
            relLayoutVideoBottomView.setBackgroundColor(getContext().getResources().getColor(R.color.colorDarkerGrayStoryCardBottomBarColor));
            txtSubTitle.setVisibility(VISIBLE);
            txtWatch.setVisibility(VISIBLE);
        }

        loadPlayListData(mContext);

        // Taken after the playlist load so onResume sees the player's state at setup rather than a
        // stale value.
        playerStateLast = mPlayerView.getState();
        if (context != null && context.getWindow() != null) {
            KeepScreenOnHandler keepScreenOnHandler = new KeepScreenOnHandler(mPlayerView, context.getWindow());
        }

        // To play video automatically ::
        try {
            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                    // The player's visible part is measured against the scroll view's hit
                    // rectangle; any overlap counts as on screen.
                    Rect scrollBounds = new Rect();
                    scrollView.getHitRect(scrollBounds);

                    if (mPlayerView.getLocalVisibleRect(scrollBounds)) {

                        // Rotation is unlocked only while the player panel is shown, not the error
                        // panel.
                        if (lnPlayer.getVisibility() == View.VISIBLE) {
                            BaseActivity.context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                        }

                        // Play handler
                        if (mPlayerView.getState() != PlayerState.PLAYING && isAutoStop) {
                            // Cleared before the focus check, so if focus is refused the video
                            // stays paused and later scrolls do not retry until another scroll-out
                            // sets the flag again.
                            isAutoStop = false;

                            if (BaseActivity.mPlayerView != null) {

                                // Resumes only when the other player is not playing, so the two
                                // never play at once.
                                if (BaseActivity.mPlayerView.getState() != PlayerState.PLAYING && ApplicationIHeartRadio.requestAudioFocus() == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                                    Logger.d("Play Video >>>", "Play");
                                    playerStateLast = PlayerState.PLAYING;
                                    mPlayerView.onResume();
                                    mPlayerView.play();
                                }
                            } else {
                                if (ApplicationIHeartRadio.requestAudioFocus() == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                                    Logger.d("Play Video >>>", "Play");
                                    playerStateLast = PlayerState.PLAYING;
                                    mPlayerView.onResume();
                                    mPlayerView.play();
                                }

                            }

                        }
                    } else {

                        // Requesting portrait and then locked pins the activity to portrait while
                        // the player is off screen.
                        BaseActivity.context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        BaseActivity.context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);


                        // Pause handler
                        if (mPlayerView.getState() == PlayerState.PLAYING || mPlayerView.getState() == PlayerState.BUFFERING) {
                            playerStateLast = PlayerState.PAUSED;
                            mPlayerView.onPause();
                            isAutoStop = true;
                            Logger.d("Play Video >>>", "Pause" + String.valueOf(isAutoStop));
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        mPlayerView.addOnFullscreenListener(new VideoPlayerEvents.OnFullscreenListener() {
            @Override
            public void onFullscreen(FullscreenEvent fullscreenEvent) {
                // In fullscreen the content container stops fitting system windows so the video
                // can cover the system bars; leaving fullscreen restores it.
                getRootView().findViewById(R.id.linContent).setFitsSystemWindows(!fullscreenEvent.getFullscreen());

            }
        });


        // When an item starts, a saved position is restored if one exists and the stored progress
        // is below 99 percent; at 99 or more the item plays from the start. After the seek the
        // player is paused, so the user resumes by hand.
        mPlayerView.addOnPlaylistItemListener(playlistItemEvent -> {
            SqliteDbHelper dbHelper = new SqliteDbHelper(BaseActivity.context);
            try {
                dbHelper.open();
                // Playlist item i is mapped to its episodeArrayList entry through episodeIndex.
                String pos = dbHelper.getParticularPodacstPosition(episodeArrayList.get(episodeIndex(playlistItemEvent.getIndex())).getEpisodeId());

                if (!Utility.isValueNull(pos)) {

                    int percentage = 0;
                    percentage = dbHelper.getParticularPodacstProgress(episodeArrayList.get(episodeIndex(playlistItemEvent.getIndex())).getEpisodeId());
                    if (percentage < 99) {
                        mPlayerView.seek(Long.parseLong(pos));

                        if (!isSkippedFromBlueTooth) {
                            mPlayerView.pause();
                        }
                        isSkippedFromBlueTooth = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // Closed in finally so a failed lookup or seek still releases the database.
                    dbHelper.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mPlayerView.addOnTimeListener(timeEvent -> {
            int progress = 0;

            try {
                // Whole percent watched, for example position 300 of 1200 gives 25. If the
                // division throws, progress stays 0.
                progress = (int) ((timeEvent.getPosition() * 100) / timeEvent.getDuration());
            } catch (Exception e) {

            }

            if (mPlayerView != null) {

                SqliteDbHelper dbHelper = new SqliteDbHelper(BaseActivity.context);
                long timeInMilliSec = -1;

                try {
                     // Thousandths of the duration, for example 300 of 1200 gives 250. It stays -1
                     // if the division throws, and -1 skips the save below.
                     timeInMilliSec = (long) ((timeEvent.getPosition() * 1000) / timeEvent.getDuration());
                }catch (Exception e){

                }
                if (lastProgress != timeInMilliSec && lastProgress != -1 && timeInMilliSec != -1) {

                    try {

                        dbHelper.open();
                        // Saves the percent and the raw position under the current item's episode
                        // id; the raw position is what the playlist item listener later seeks back
                        // to.
                        dbHelper.insertUpdatePlayProgress(episodeArrayList.get(episodeIndex(mPlayerView.getPlaylistIndex())).getEpisodeId(), "", progress, (long) timeEvent.getPosition());
                        // Updated only after a successful write, so a failed write is retried on
                        // the next time event.
                        lastProgress = timeInMilliSec;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            dbHelper.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        });

        // Only the on-demand caller hides the bottom bar; the ticker stays hidden in both cases
        // until setTickerText shows it.
        if (calledFrom.equals("on_demand_main_fragment")) {
            webViewTicker.setVisibility(GONE);
            relLayoutVideoBottomView.setVisibility(GONE);

        } else {
            webViewTicker.setVisibility(GONE);
            relLayoutVideoBottomView.setVisibility(VISIBLE);
        }

        mPlayerView.addOnPlayListener(new VideoPlayerEvents.OnPlayListener() {
            @Override
            public void onPlay(PlayEvent playEvent) {
                // Focus is requested on every play event; without it neither analytics nor the
                // other player is touched.
                if (ApplicationIHeartRadio.requestAudioFocus() == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    Logger.d("Plater State :: top video :: ", mPlayerView.getState().name());
                    if (mPlayerView.getState() == PlayerState.PLAYING) {
                        // Analytics start only when the player has actually reached PLAYING, keyed
                        // to the episode of the current playlist item.
                        initComscoreLib(episodeIndex(mPlayerView.getPlaylistIndex()));

                        if (BaseActivity.mPlayerView != null && BaseActivity.mPlayerView.getState() == PlayerState.PLAYING) {
                            try {
                                // The media session state is reset before the other player is
                                // paused, so the session it drives does not stay in a playing
                                // state.
                                MediaSessionManagerAuto.setNoneMediaSessionState();
                                BaseActivity.mPlayerView.pause();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }
            }
        });

        mPlayerView.addOnCompleteListener(new VideoPlayerEvents.OnCompleteListener() {
            @Override
            public void onComplete(CompleteEvent completeEvent) {
                // Stops and discards the analytics instance so the next item starts a fresh one.
                stopComcroreLib();
            }
        });

        // Chooses between the player panel and the error panel from the network state captured
        // above.
        setUpPlayerOnInternet();

        mPlayerView.addOnAudioTrackChangedListener(new VideoPlayerEvents.OnAudioTrackChangedListener() {
            @Override
            public void onAudioTrackChanged(AudioTrackChangedEvent audioTrackChangedEvent) {

                // The playlist index, mapped to its episode, selects the new analytics session.
                stopComcroreLib();
                initComscoreLib(episodeIndex(mPlayerView.getPlaylistIndex()));
            }
        });

        mPlayerView.addOnPauseListener(new VideoPlayerEvents.OnPauseListener() {
            @Override
            public void onPause(PauseEvent pauseEvent) {
                // Stops reporting but keeps the instance, so onResume and the next play can
                // restart it.
                if (myComScoreAnalytics != null)
                    myComScoreAnalytics.stopStreamingAnalytics();
            }
        });

        // Builds the notification and session manager; the service binding itself waits for the
        // first frame.
        setupMediaNotification(context, mPlayerView);
    }

    private void doBindService(Context mContext) {
        // BIND_AUTO_CREATE creates the service if it is not running; mIsBound holds whether the
        // bind request was accepted.
        mIsBound = mContext.bindService(new Intent(mContext, MediaPlaybackService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    public void doUnbindService(Context mContext) {
        // Unbinding only when bound avoids unbinding a connection that was never made; the flag is
        // cleared even if unbinding throws.
        if (mIsBound) {
            try {
                mContext.unbindService(mServiceConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mIsBound = false;
        }
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The flag is set when the bind is requested and again when the connection is
            // established.
            mIsBound = true;
            mMediaPlaybackService = ((MediaPlaybackService.MediaPlaybackServiceBinder) service).getService();
            // Hands the service the session manager and notification wrapper created by the latest
            // setupMediaNotification call.
            mMediaPlaybackService.setupMediaSession(mMediaSessionManager, mNotificationWrapper);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the service reference is dropped; mIsBound stays as it was, so doUnbindService
            // still unbinds.
            mMediaPlaybackService = null;
        }
    };

    /**
     * Does nothing when the player or context is null. Each call replaces mNotificationWrapper and
     * mMediaSessionManager with new instances, and the completion handler below calls it again.
     */
    public void setupMediaNotification(Context context, JWPlayerView jwPlayerView) {
        if (jwPlayerView != null && context != null) {
            NotificationManager notificationManager;
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationWrapper = new NotificationWrapper(notificationManager);
            // The session manager wraps this view's player, and its last argument is passed as
            // true.
            mMediaSessionManager = new MediaSessionManager(context, jwPlayerView, mNotificationWrapper, true);
            // The service is bound on the first rendered frame, not at setup. mIsBound turns true
            // once the bind is requested.
            VideoPlayerEvents.OnFirstFrameListener firstFrameListener = (FirstFrameEvent firstFrameEvent) -> {

                try {
                    if (!mIsBound)
                        doBindService(context);
                } catch (Exception e) {
                }
            };
            jwPlayerView.addOnFirstFrameListener(firstFrameListener);
            
            // On completion the binding and notification are torn down and rebuilt by calling this
            // method again. The listeners of the previous call are removed first, so only one
            // first-frame and complete listener of this kind stays on the player.
            jwPlayerView.addOnCompleteListener(new VideoPlayerEvents.OnCompleteListener() {
                @Override
                public void onComplete(CompleteEvent completeEvent) {
                    try {
                        jwPlayerView.removeOnFirstFrameListener(firstFrameListener);
                        jwPlayerView.removeOnCompleteListener(this);
                        doUnbindService(context);

                        try {
                            NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            // Removes the current notification before the rebuild so a stale one
                            // does not remain after the item ends.
                            mNM.cancel(NotificationWrapper.NOTIFICATION_ID);
                        }catch (Exception e){

                        }
                        setupMediaNotification(context, jwPlayerView);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    /**
     * Nulling the instance after stopping makes the next initComscoreLib create a new one.
     */
    private void stopComcroreLib() {
        if (myComScoreAnalytics != null) {
            myComScoreAnalytics.stopStreamingAnalytics();
            myComScoreAnalytics = null;
        }
    }

    /**
     * Takes an index into episodeArrayList, not a playlist position, so callers pass positions
     * through episodeIndex. Both branches call setStreamingAnalytics; the first creates the
     * instance lazily.
     */
    private void initComscoreLib(int currentTrack) {
        if (myComScoreAnalytics == null) {
            myComScoreAnalytics = new MyComScoreAnalytics();
            myComScoreAnalytics.setStreamingAnalytics(getContext(), episodeArrayList.get(currentTrack), false);
        } else {
            myComScoreAnalytics.setStreamingAnalytics(getContext(), episodeArrayList.get(currentTrack), false);
        }
    }

    /**
     * Always loads some playlist into the player: an empty one when offline or on mobile data with
     * cellular streaming turned off, otherwise one item per episode whose media URL can be read.
     */
    private void loadPlayListData(final Context context) {

        final List<PlaylistItem> playlist = new ArrayList<PlaylistItem>();
        // Cleared with the playlist so mappings from an earlier load cannot point at the wrong
        // episode.
        mPlaylistEpisodeIndex.clear();

        if (!Utility.isNetworkAvailable(context)) {
            try {
                mPlayerView.load(playlist);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }

        if (NETWORK_SOURSE == Constant.NETWORKSOURSE_MOBILE && !Prefs.with(context).getBoolean("celluar_data", true)) {
            try {
                mPlayerView.load(playlist);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }

        if (episodeArrayList != null) {
            for (int i = 0; i < episodeArrayList.size(); i++) {
                try {
                    // Uses the first quality of the second format; an episode without them throws
                    // and is skipped with a log entry, and no mapping is added for it.
                    String mp3File = episodeArrayList.get(i).getContent().getFormats().get(1).getQuality().get(0).getUrl();
                    playlist.add(new PlaylistItem.Builder()
                            .image(episodeArrayList.get(i).getImage())
                            .file(mp3File.replace(" ","%20"))
                            .title(episodeArrayList.get(i).getTitle())
                            .description(episodeArrayList.get(i).getDescription()).build());
                    // Added only after the item is built, so positions stay aligned with the
                    // playlist.
                    mPlaylistEpisodeIndex.add(i);
                } catch (Exception e) {
                    Logger.e(TAG, e.getLocalizedMessage());

                }
            }
        }
        try {
            mPlayerView.load(playlist);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the mapped episode index, or the playlist index unchanged when it is outside the
     * map. With map [0, 2], 1 gives 2, and 5 gives 5.
     */
    private int episodeIndex(int playlistIndex) {
        if (playlistIndex >= 0 && playlistIndex < mPlaylistEpisodeIndex.size())
            return mPlaylistEpisodeIndex.get(playlistIndex);
        return playlistIndex;
    }

    /**
     * Shows the player panel when online, unless the device is on mobile data and the cellular
     * preference is off. In that case, and when offline, the player is hidden behind an error
     * panel with a matching message.
     */
    public void setUpPlayerOnInternet() {

        if (Utility.isNetworkAvailable(getContext())) {
            // For Network source is cellular
            if (NETWORK_SOURSE == Constant.NETWORKSOURSE_MOBILE && !Prefs.with(getContext()).getBoolean("celluar_data", true)) {
                txtError.setText(R.string.no_strimming);
                relError.setVisibility(VISIBLE);
                lnPlayer.setVisibility(GONE);
            } else {
                lnPlayer.setVisibility(VISIBLE);
                relError.setVisibility(GONE);
            }

        } else {
            txtError.setText(getContext().getString(R.string.no_internet_available));
            relError.setVisibility(VISIBLE);
            lnPlayer.setVisibility(GONE);
        }
    }

    /**
     * Rebuilds the playlist and panel when the device is offline, on every call. It also rebuilds
     * when connectivity flipped, when it moved from Wi-Fi to mobile with cellular streaming off,
     * when it stayed on mobile but the preference changed, or when it moved back to Wi-Fi after
     * cellular streaming was off. Otherwise nothing changes, including the stored network source.
     */
    private void setUpPlayerWhenNetworkChange() {

        if (!Utility.isNetworkAvailable(getContext())) {

            NETWORK_SOURSE = Utility.getNetworkSource(getContext());
            isInternetAvailable = Utility.isNetworkAvailable(getContext());
            isCellurData = Prefs.with(getContext()).getBoolean("celluar_data", true);
            loadPlayListData(getContext());
            setUpPlayerOnInternet();

        } else if (isInternetAvailable != Utility.isNetworkAvailable(getContext())) {
            NETWORK_SOURSE = Utility.getNetworkSource(getContext());
            isInternetAvailable = Utility.isNetworkAvailable(getContext());
            isCellurData = Prefs.with(getContext()).getBoolean("celluar_data", true);
            loadPlayListData(getContext());
            setUpPlayerOnInternet();
        } else if (Utility.getNetworkSource(getContext()) == Constant.NETWORKSOURSE_MOBILE && NETWORK_SOURSE == Constant.NETWORKSOURSE_WIFI) {
            if (!Prefs.with(getContext()).getBoolean("celluar_data", true)) {
                NETWORK_SOURSE = Utility.getNetworkSource(getContext());
                isInternetAvailable = Utility.isNetworkAvailable(getContext());
                isCellurData = Prefs.with(getContext()).getBoolean("celluar_data", true);
                loadPlayListData(getContext());
                setUpPlayerOnInternet();
            }
        } else if (Utility.getNetworkSource(getContext()) == Constant.NETWORKSOURSE_MOBILE && NETWORK_SOURSE == Constant.NETWORKSOURSE_MOBILE) {
            if (isCellurData != Prefs.with(getContext()).getBoolean("celluar_data", true)) {
                NETWORK_SOURSE = Utility.getNetworkSource(getContext());
                isInternetAvailable = Utility.isNetworkAvailable(getContext());
                isCellurData = Prefs.with(getContext()).getBoolean("celluar_data", true);
                loadPlayListData(getContext());
                setUpPlayerOnInternet();
            }
        } else if (Utility.getNetworkSource(getContext()) == Constant.NETWORKSOURSE_WIFI && NETWORK_SOURSE == Constant.NETWORKSOURSE_MOBILE && !isCellurData) {
            NETWORK_SOURSE = Utility.getNetworkSource(getContext());
            isInternetAvailable = Utility.isNetworkAvailable(getContext());
            isCellurData = Prefs.with(getContext()).getBoolean("celluar_data", true);
            loadPlayListData(getContext());
            setUpPlayerOnInternet();
        }
    }

    /**
     * Guarded so calls made before the layout exists do nothing.
     */
    public void refreshVIewOnInterNet() {
        if (mPlayerView != null) {
            setUpPlayerWhenNetworkChange();
        }
    }

    /**
     * Both branches apply the same checks; the first also requires that the other player exists
     * and is not playing.
     */
    public void playVideo() {

        if (mPlayerView != null && mPlayerView.getState() != PlayerState.PLAYING) {
            if (BaseActivity.mPlayerView != null) {

                // Autoplay needs the auto_play_video preference (default off), a network, audio
                // focus, and the other player not playing. Analytics start on the episode of
                // playlist item 0.
                if (BaseActivity.mPlayerView.getState() != PlayerState.PLAYING && Prefs.with(getContext()).getBoolean("auto_play_video", false) && Utility.isNetworkAvailable(getContext()) && ApplicationIHeartRadio.requestAudioFocus() == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    {
                        mPlayerView.play();
                        initComscoreLib(episodeIndex(0));
                        playerStateLast = PlayerState.PLAYING;
                    }
                }
            } else {
                if (Prefs.with(getContext()).getBoolean("auto_play_video", false) && Utility.isNetworkAvailable(getContext()) && ApplicationIHeartRadio.requestAudioFocus() == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    {
                        mPlayerView.play();
                        initComscoreLib(episodeIndex(0));
                        playerStateLast = PlayerState.PLAYING;
                    }
                }
            }
        }

    }

    public void onResume() {

        if (mPlayerView != null) {
            // Background audio is turned off while visible and turned on again in onPause.
            mPlayerView.setBackgroundAudio(false);
            mPlayerView.onResume();
            // Analytics are restarted only if an instance survived onPause; a stopped one
            // discarded on completion is not recreated here.
            if (myComScoreAnalytics != null) {
                // The current playlist index, mapped to its episode, selects the analytics episode.
                myComScoreAnalytics.setStreamingAnalytics(getContext(), episodeArrayList.get(episodeIndex(mPlayerView.getPlaylistIndex())), false);
            }

            // Connectivity may have changed while paused, so the playlist may be rebuilt before
            // deciding whether to resume.
            setUpPlayerWhenNetworkChange();

            try {
                // Throws if setUpPlayer never set the state; the catch then skips resuming.
                if (playerStateLast.equals(PlayerState.PLAYING)) {
                    if (BaseActivity.mPlayerView != null) {

                        if (BaseActivity.mPlayerView.getState() != PlayerState.PLAYING) {
                            if (Utility.isNetworkAvailable(getContext()) && ApplicationIHeartRadio.requestAudioFocus() == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                                mPlayerView.play();
                            }
                        }

                    } else {
                        if (Utility.isNetworkAvailable(getContext())&& ApplicationIHeartRadio.requestAudioFocus() == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                            mPlayerView.play();
                        }
                    }

                }
            } catch (Exception e) {

            }

        }

    }

    public void onPause() {
        if (mPlayerView != null) {
            mPlayerView.setBackgroundAudio(true);
            // Recorded before the player pauses, so a video that was playing is marked PLAYING for
            // onResume.
            playerStateLast = mPlayerView.getState();
            mPlayerView.onPause();
            if (myComScoreAnalytics != null)
                myComScoreAnalytics.stopStreamingAnalytics();
        }

    }

    public void pauseVideoOnAudioPlay() {
        // Pausing only a playing video leaves idle or buffering states untouched.
        if (mPlayerView != null && mPlayerView.getState() == PlayerState.PLAYING)
            mPlayerView.pause();
    }

    /**
     * Teardown order: analytics, service binding, notification, then the player. If setUpPlayer
     * never ran, mContext is null; the unbind is skipped because mIsBound is false, and the
     * notification step's exception is caught.
     */
    public void onDestroy() {
        stopComcroreLib();

        try {
            doUnbindService(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            NotificationManager mNM = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            mNM.cancel(NotificationWrapper.NOTIFICATION_ID);
        }catch (Exception e){

        }

        if (mPlayerView != null) mPlayerView.onDestroy();

    }

    public boolean isVideoOnFullScreen() {
        if (mPlayerView != null) return mPlayerView.getFullscreen();
        return false;
    }

    public void exitFromFullMode() {
        // Leaves fullscreen with animation only when the player is in fullscreen.
        if (mPlayerView != null && mPlayerView.getFullscreen()) mPlayerView.setFullscreen(false, true);

    }

    public void enableFullMode(boolean fullScreen, boolean animate) {
        if (mPlayerView != null) mPlayerView.setFullscreen(fullScreen, animate);
    }

    /**
     * True only when the player overlaps the scroll view's visible area and the player panel, not
     * the error panel, is shown; false when no scroll view was set.
     */
    public boolean isVideoVisible() {

        if (scrollView == null) return false;
        Rect scrollBounds = new Rect();
        scrollView.getHitRect(scrollBounds);

        if (mPlayerView.getLocalVisibleRect(scrollBounds) && lnPlayer.getVisibility() == View.VISIBLE) {
            return true;
        }

        return false;

    }

    @Override
    public void onClick(View v) {
        // Listen asks for audio and Watch for video.
        switch (v.getId()) {
            case R.id.txtListen:
                getEpisode(true);
                break;
            case R.id.txtWatch:
                getEpisode(false);
                break;
        }

    }

    /**
     * When on air and logged in, fetches the live stream, tags it with a fixed episode id and
     * opens it alone in the full video page. When logged in off air, fetches a listing whose type
     * follows isAudio and opens its first entry. When logged out, only a sign-in dialog appears.
     */
    private void getEpisode(boolean isAudio) {
        if (Utility.isOnAir() && Prefs.with(getContext()).getBoolean("is_logged_in", false)) {
            // Both fetch branches check connectivity first and show an alert instead of starting a
            // request.
            if (!Utility.isNetworkAvailable(getContext())) {
                Utility.showAlertDialoge(getContext(), getContext().getString(R.string.no_internet_available));
                return;
            }
            Utility.showProgressDialog(getContext());
            // On failure the message is shown; a new tap runs getEpisode again from the top, so the
            // login, on-air and network checks are re-evaluated first.
            new RetrofitApiCallMethods(getContext()).getLiveVideoUpdated("23", new OnApiCalledCompleted() {
                @Override
                public void onApiCallingCompted(boolean isSuccess, Object result) {

                    // The progress dialog is closed before the result is handled, on success and
                    // failure alike.
                    Utility.cancelProgressDialog();

                    if (isSuccess) {
                        ArrayList<Episode> episodes = new ArrayList<>();
                        Episode episode1 = (Episode) result;
                        episode1.setEpisodeId("123");
                        episodes.add(episode1);

                        Utility.openFullVideoPage(getContext(), episodes, 0,-1,isAudio);
                    } else {
                        Utility.showAlertDialoge(getContext(), result.toString());
                    }
                }
            });
        } else if (Prefs.with(getContext()).getBoolean("is_logged_in", false)) {
            if (!Utility.isNetworkAvailable(getContext())) {
                Utility.showAlertDialoge(getContext(), getContext().getString(R.string.no_internet_available));
                return;
            }
            Utility.showProgressDialog(getContext());
            String type = "23";
            if (!isAudio) {
                type = "5";
            }
            new RetrofitApiCallMethods(getContext()).getEpisode(type, "1", "2",
                    new OnApiCalledCompleted() {
                        @Override
                        public void onApiCallingCompted(boolean isSuccess, Object result) {
                            Utility.cancelProgressDialog();

                            if (isSuccess) {

                                ArrayList<Episode> episodes = new ArrayList<>();
                                try {
                                    // An empty result throws here and is caught, so nothing opens
                                    // and no message is shown.
                                    episodes.add(((List<Episode>)result).get(0));

                                    Utility.openFullVideoPage(getContext(), episodes, 0,-1,isAudio);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                Utility.showAlertDialoge(getContext(), result.toString());
                            }
                        }
                    });
        } else {
            Utility.openNotAuthenticatedUserDialog(getContext());
        }
    }


    /**
     * A null list hides the ticker; an empty one shows an empty marquee.
     */
    public void setTickerText(ArrayList<TickerItem> tickerText) {
        if (tickerText == null) {
            webViewTicker.setVisibility(GONE);
            return;
        }
        if (webViewTicker != null) {
            webViewTicker.setVisibility(VISIBLE);
            StringBuilder formattedHtml = new StringBuilder();
            formattedHtml.append("<marquee scrollamount=\"3\">");

            for (TickerItem item : tickerText) {
                // Each item becomes one link; its URL and title are escaped so markup in them
                // cannot break the surrounding HTML, and two en spaces separate items.
                formattedHtml.append("<a href='" + htmlText(item.getUrl()) + "'>" + htmlText(item.getTitle()) + "</a>&ensp;&ensp;");
            }
            formattedHtml.append("</marquee>");
            // The assembled marquee is passed through Utility.getTickerText, and that result is
            // what gets loaded.
            formattedHtml = new StringBuilder(Utility.getTickerText(formattedHtml.toString()));

            WebSettings settings = webViewTicker.getSettings();
            settings.setJavaScriptEnabled(true);
            // Link taps in the ticker go to MyWebViewClient instead of loading inside the small
            // web view.
            webViewTicker.setWebViewClient(new MyWebViewClient());
            webViewTicker.loadDataWithBaseURL("", formattedHtml.toString(), "text/html", "utf-8", "");
            webViewTicker.getSettings().setTextZoom(60);
        }

    }

    /**
     * Null becomes an empty string; otherwise HTML-special characters are escaped, for example A &
     * B becomes A &amp; B.
     */
    private static String htmlText(String value) {
        return value == null ? "" : TextUtils.htmlEncode(value);
    }

    /**
     * Sends every URL the ticker tries to load to an external viewer through ACTION_VIEW;
     * returning true keeps the web view from loading it itself.
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            getContext().startActivity(intent);
            return true;
        }
    }
}
