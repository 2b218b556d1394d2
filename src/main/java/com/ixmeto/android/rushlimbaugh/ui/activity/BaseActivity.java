package com.ixmeto.android.rushlimbaugh.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.media.MediaMetadataCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.adobe.mobile.Config;
import com.comscore.Analytics;
import com.google.gson.Gson;
import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.events.PlaylistItemEvent;
import com.longtailvideo.jwplayer.events.TimeEvent;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;
import com.ixmeto.android.auto.MediaDescriptionListWithPosition;
import com.ixmeto.android.event.Event;
import com.ixmeto.android.event.EventObserver;
import com.ixmeto.android.rushlimbaugh.ApplicationIHeartRadio;
import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.analytics.MyComScoreAnalytics;
import com.ixmeto.android.rushlimbaugh.audio.MediaPlaybackService;
import com.ixmeto.android.rushlimbaugh.audio.MediaSessionManager;
import com.ixmeto.android.rushlimbaugh.audio.MediaSessionManagerAuto;
import com.ixmeto.android.rushlimbaugh.audio.NotificationWrapper;
import com.ixmeto.android.rushlimbaugh.customviews.AudioPlayer;
import com.ixmeto.android.rushlimbaugh.customviews.CustomSnackBar;
import com.ixmeto.android.rushlimbaugh.customviews.PlayerController;
import com.ixmeto.android.rushlimbaugh.customviews.PodcastDownloadManager;
import com.ixmeto.android.rushlimbaugh.customviews.TopVideoView;
import com.ixmeto.android.rushlimbaugh.helper.Logger;
import com.ixmeto.android.rushlimbaugh.helper.Prefs;
import com.ixmeto.android.rushlimbaugh.helper.Utility;
import com.ixmeto.android.rushlimbaugh.interfaces.OnDownloadProgress;
import com.ixmeto.android.rushlimbaugh.model.ClsNotification;
import com.ixmeto.android.rushlimbaugh.model.downloadaudiocontent.DownloadAudioModel;
import com.ixmeto.android.rushlimbaugh.model.episode.Content;
import com.ixmeto.android.rushlimbaugh.model.episode.Episode;
import com.ixmeto.android.rushlimbaugh.model.episode.Format;
import com.ixmeto.android.rushlimbaugh.model.episode.Quality;
import com.ixmeto.android.rushlimbaugh.model.episodefeeditem.ClsFullEpisodeFeedItem;
import com.ixmeto.android.rushlimbaugh.model.podcast.PodcastFeedItem;
import com.ixmeto.android.rushlimbaugh.permission.OnRequestPermission;
import com.ixmeto.android.rushlimbaugh.permission.RequestPermission;
import com.ixmeto.android.rushlimbaugh.sqlite.SqliteDbHelper;
import com.ixmeto.android.rushlimbaugh.ui.activity.favorite.FavoriteActivity;
import com.ixmeto.android.rushlimbaugh.ui.activity.home.HomeActivity;
import com.ixmeto.android.rushlimbaugh.ui.activity.ondemand.OnDemandActivity;
import com.ixmeto.android.rushlimbaugh.ui.activity.profile.ProfileActivity;
import com.ixmeto.android.rushlimbaugh.ui.activity.specialcontent.PodcastActivity;
import com.ixmeto.android.rushlimbaugh.ui.fragment.AudioFullViewFragment;
import com.ixmeto.android.rushlimbaugh.ui.fragment.home.HomeMainFragment;
import com.ixmeto.android.rushlimbaugh.ui.fragment.home.TopVideoReadTranscriptFragment;
import com.ixmeto.android.rushlimbaugh.ui.fragment.ondemand.OnDemandMainFragment;
import com.ixmeto.android.rushlimbaugh.ui.fragment.podcast.PodcastIndividualFragment;
import com.ixmeto.android.rushlimbaugh.ui.fragment.podcast.PodcastMainFragment;
import com.ixmeto.android.rushlimbaugh.ui.fragment.podcast.PodcastRecentDetailFragment;
import com.ixmeto.android.rushlimbaugh.ui.fragment.subscription.ConformSubscriptionFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Most helpers below dispatch on the runtime type of the shared context or of a given activity. An
 * activity that is none of the five screen types matches no branch, so the helper does nothing or
 * returns its default.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * The screen most recently created or switched to. onCreate and setCurrentTopFragment write
     * it, and nearly every helper reads it instead of this, so a call made on one instance acts on
     * whichever screen set it last.
     */
    public static Activity context;
    private BroadcastReceiver mNetworkReceiver;
    /**
     * Both are refreshed by setUpPlayerIFAlready each time a player is set up; isCellurData comes
     * from the "celluar_data" preference and defaults to true when the preference is absent.
     */
    public static boolean isCellurData, isInternetAvailable;
    /**
     * Filled from Utility.getNetworkSource in setUpPlayerIFAlready, alongside the two flags above.
     */
    public static int NETWORK_SOURSE;
    /**
     * Starts true; setIsNeedToCallRequestFocusToTrue sets it back to true 4000 ms after being
     * called.
     */
    public static Boolean isNeedToCallRequestFocus = true;

    /**
     * Created in setupMediaNotification and passed to the playback service in onServiceConnected,
     * so the notification must be set up before the service binds.
     */
    private MediaSessionManager mMediaSessionManager;
    /**
     * Created lazily by the download methods. Each creation is followed by
     * setDownLoadProgressListner, so download progress refreshes the podcast views.
     */
    PodcastDownloadManager podcastDownloadManager;

    /**
     * Built from the system NotificationManager in setupMediaNotification and handed to the
     * service with the session manager.
     */
    private NotificationWrapper mNotificationWrapper;
    /**
     * Set when the service connects and cleared when it disconnects.
     */
    private MediaPlaybackService mMediaPlaybackService;
    /**
     * Holds the result of bindService, is set true again on connection and false after unbind;
     * doBindService, doUnbindService and removeAudioView check it.
     */
    private boolean mIsBound;

    /**
     * Kept so that onRequestPermissionsResult can forward results for request code 100, the code
     * startDownload passes when it builds this object.
     */
    RequestPermission requestPermission;
    /**
     * Null while no analytics session exists; initComscoreLib creates it and stopComscoreLib stops
     * it and clears it.
     */
    MyComScoreAnalytics myComScoreAnalytics;
    /**
     * Touch events pass through unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        return super.dispatchTouchEvent(ev);
    }

    /**
     * When a video is showing, the new orientation decides the mode: landscape turns full screen
     * on and portrait turns it off, with setOrientaion true. With no video the screen is pushed
     * back to portrait.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        if (isVideoVisible()) {
            Boolean isFullScreen = false;
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                isFullScreen = true;
            } else {
                isFullScreen = false;
            }
            manageFullScreen(isFullScreen, true);
            // super runs after the video view has switched modes, while the no-video branch calls
            // it first and then forces the orientation.
            super.onConfigurationChanged(newConfig);

        } else {
            super.onConfigurationChanged(newConfig);
            // PORTRAIT is requested first so that LOCKED, which holds the current rotation, then
            // holds portrait.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }

    }

    /**
     * Log tag used by requestFocus.
     */
    private String LOG = BaseActivity.class.getSimpleName();


    //////All Audio player works

    public static AudioPlayer getAudioView(Activity activity) {
        // Each helper below replaces the value only when the activity is its own type, so the
        // result is that screen's audio player view, or null for any other activity. Callers
        // dereference the result without a null check, so the activity must be one of the five
        // screens.
        AudioPlayer audioPlayer = null;


        audioPlayer = getHomeActivity(activity, audioPlayer);
        audioPlayer = getFavouriteActivity(activity, audioPlayer);
        audioPlayer = getPodcastActivity(activity, audioPlayer);
        audioPlayer = getOnDemandActivity(activity, audioPlayer);
        audioPlayer = getProfileActivity(activity, audioPlayer);
        return audioPlayer;
    }

    private static AudioPlayer getProfileActivity(Activity activity, AudioPlayer audioPlayer) {
        if (activity instanceof ProfileActivity) {
            audioPlayer = ((ProfileActivity) activity).getAduioPlayerView();
        }
        return audioPlayer;
    }

    private static AudioPlayer getOnDemandActivity(Activity activity, AudioPlayer audioPlayer) {
        if (activity instanceof OnDemandActivity) {
            audioPlayer = ((OnDemandActivity) activity).getAudioPlayerView();
        }
        return audioPlayer;
    }

    private static AudioPlayer getPodcastActivity(Activity activity, AudioPlayer audioPlayer) {
        if (activity instanceof PodcastActivity) {
            audioPlayer = ((PodcastActivity) activity).getAduioPlayerView();
        }
        return audioPlayer;
    }

    private static AudioPlayer getFavouriteActivity(Activity activity, AudioPlayer audioPlayer) {
        if (activity instanceof FavoriteActivity) {
            audioPlayer = ((FavoriteActivity) activity).getAduioPlayerView();
        }
        return audioPlayer;
    }

    private static AudioPlayer getHomeActivity(Activity activity, AudioPlayer audioPlayer) {
        if (activity instanceof HomeActivity) {
            audioPlayer = ((HomeActivity) activity).getAduioPlayerView();
        }
        return audioPlayer;
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before the receivers and observers below are created, because they read the
        // shared context instead of this.
        context = BaseActivity.this;
        // Hardware volume keys on this screen adjust the music stream the player uses.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Runs on each connectivity broadcast. It first leaves video full screen without touching
        // orientation, then refreshes the current screen's views for the new state.
        mNetworkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (isVideoVisible()) {
                    manageFullScreen(false, false);
                }
                if (Utility.isNetworkAvailable(BaseActivity.context)) {
                    Logger.e(">>>>>>>>>>>", "ON");

                    // When online the flag is set before the views refresh; when offline the
                    // refresh runs first and the flag is cleared after it.
                    isNetworkAvailable = true;
                    refeshoViewOnIternetOnOFF(BaseActivity.context);
                } else {
                    Logger.e(">>>>>>>>>>>", "OFF");
                    refeshoViewOnIternetOnOFF(BaseActivity.context);
                    isNetworkAvailable = false;
                    // Offline, the screen is also pinned to portrait, matching the no-video path
                    // of onConfigurationChanged.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                }
            }
        };


        // Seeds the focus stream with AUDIOFOCUS_NONE before the observer below attaches;
        // requestFocus only logs that value, so nothing plays or pauses because of it.
        ApplicationIHeartRadio.audioFocusChangeLiveData.setValue(new Event<>(AudioManager.AUDIOFOCUS_NONE));
        initObservers();
        // Paired with unregisterNetworkChanges in onDestroy.
        registerNetworkBroadcastForNougat();
    }

    /**
     * Both observers are tied to this activity's lifecycle. Focus codes from the application go to
     * requestFocus, and selections from the Auto media session go to playAudioFromMusicService,
     * which rebuilds the player from them.
     */
    private void initObservers() {
        ApplicationIHeartRadio.audioFocusChangeLiveData.observe(this, new EventObserver<>(value -> {
            Log.e("NetworkUtils ", "playAudioFromMusicService");
            requestFocus((int) value);
        }));
        MediaSessionManagerAuto.mediaDescriptionPositionMutableLiveData.observe(this, new EventObserver<>(value -> {
            Log.e("NetworkUtils ", "playAudioFromMusicService");
            playAudioFromMusicService((MediaDescriptionListWithPosition) value);
        }));
    }

    /**
     * Maps focus codes to actions. GAIN, GAIN_TRANSIENT and GAIN_TRANSIENT_MAY_DUCK resume through
     * playAudioOrVideo; LOSS and LOSS_TRANSIENT pause through pauseAudioOrVideo; NONE,
     * GAIN_TRANSIENT_EXCLUSIVE and any other code only log. Resuming restarts only media that a
     * pause path flagged earlier.
     */
    public void requestFocus(int status) {
        switch (status) {
            case AudioManager.AUDIOFOCUS_NONE:
                Log.e(LOG, "AudioFocus: received AUDIOFOCUS_NONE");
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                Log.e(LOG, "AudioFocus: received AUDIOFOCUS_GAIN");
                playAudioOrVideo(context);
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                Log.e(LOG, "AudioFocus: received AUDIOFOCUS_LOSS");
                pauseAudioOrVideo(context);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                Log.e(LOG, "AudioFocus: received AUDIOFOCUS_LOSS_TRANSIENT");
                pauseAudioOrVideo(context);
                break;
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                Log.e(LOG, "AudioFocus: received AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK");
                playAudioOrVideo(context);
                break;
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                Log.e(LOG, "AudioFocus: received AUDIOFOCUS_GAIN_TRANSIENT");
                playAudioOrVideo(context);
                break;
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE:
                Log.e(LOG, "AudioFocus: received AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE");
                break;
            default:
                Log.e(LOG, "Unknown audio focus change code");
        }
    }

    /**
     * Clearing the field lets the next initComscoreLib build a fresh instance instead of reusing a
     * stopped one.
     */
    private void stopComscoreLib() {
        if (myComScoreAnalytics != null) {
            myComScoreAnalytics.stopStreamingAnalytics();
            myComScoreAnalytics = null;
        }
    }

    public void setupPlayer(Activity activity, ClsFullEpisodeFeedItem clsFullEpisodeFeedItem) {

        // The static feed is written first because initComscoreLib, checkFromlocalAudio and both
        // player listeners read the static copy, not the parameter.
        BaseActivity.clsFullEpisodeFeedItem = clsFullEpisodeFeedItem;
        // Restarts streaming analytics for the new item; initComscoreLib needs the feed set on the
        // line above.
        stopComscoreLib();
        initComscoreLib();
        // Asks for phone-state permission on the shared context; once granted, the call receiver
        // is registered so calls pause playback.
        if(BaseActivity.context!=null)
            ((BaseActivity) BaseActivity.context).checkAndAskCallPermission();

        // With a visible existing player only the playlist is rebuilt. Otherwise the audio bar is
        // shown, the player is set up and the state listeners are attached, so they are added when
        // the bar is not yet visible or no player exists.
        if (isAudioVisible && mPlayerView != null) {
            setUpPlayerIFAlready(clsFullEpisodeFeedItem);
        } else {
            setAudioVisibility(BaseActivity.context, true);
            setUpPlayerIFAlready(clsFullEpisodeFeedItem);
            // Reacts only when audio focus is granted; without focus nothing in the views or the
            // Auto session changes.
            mPlayerView.addOnPlayListener(event -> {
                if (ApplicationIHeartRadio.requestAudioFocus() == AudioManager.AUDIOFOCUS_GAIN) {
                    // setUpPlayerIFAlready leaves lastProgress at -1, which blocks progress writes
                    // in onTimeListener; setting 0 here lets writes start once playback actually
                    // begins.
                    lastProgress = 0;
                    initComscoreLib();
                    MediaSessionManagerAuto.play();
                    Logger.d("Player\u00a0State\u00a0Here Call from ::", "onPlay");
                    getAudioView(BaseActivity.context).resumeView();
                    getAudioView(BaseActivity.context).setPlayButtonImage(PlayerState.PLAYING);
                    refeshFullAudioView(BaseActivity.context, true);
                    notifyPodcastWithView();

                }
            });
            // Buffering and idle refresh the same views as play, but without the focus check; only
            // the button image differs.
            mPlayerView.addOnBufferListener(event -> {
                Logger.d("Player\u00a0State\u00a0Here Call from ::", "onBuffer");
                getAudioView(BaseActivity.context).resumeView();
                getAudioView(BaseActivity.context).setPlayButtonImage(PlayerState.BUFFERING);
                refeshFullAudioView(BaseActivity.context, true);
                notifyPodcastWithView();

            });
            mPlayerView.addOnIdleListener(event -> {
                Logger.d("Player\u00a0State\u00a0Here Call from ::", "onIdle");
                getAudioView(BaseActivity.context).resumeView();
                getAudioView(BaseActivity.context).setPlayButtonImage(PlayerState.IDLE);
                refeshFullAudioView(BaseActivity.context, true);
                notifyPodcastWithView();

            });
            // Pause stops streaming analytics without clearing the instance, so onResume can
            // restart it, and tells the Auto media session that playback paused.
            mPlayerView.addOnPauseListener(event -> {
                Logger.d("Player\u00a0State\u00a0Here Call from ::", "onPause");
                if (myComScoreAnalytics != null) {
                    try {
                        myComScoreAnalytics.stopStreamingAnalytics();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                MediaSessionManagerAuto.pause();
                getAudioView(BaseActivity.context).resumeView();
                getAudioView(BaseActivity.context).setPlayButtonImage(PlayerState.PAUSED);
                refeshFullAudioView(BaseActivity.context, true);
                notifyPodcastWithView();

            });
            // At the end of an item analytics are cleared completely, and PlayerController moves
            // to the next item.
            mPlayerView.addOnCompleteListener(event -> {
                stopComscoreLib();
                PlayerController.playNextItem();
            });

            // While an Auto media session is active the notification is not set up here.
            if (!MediaSessionManagerAuto.isMediaSessionActive()) {
                setupMediaNotification(mPlayerView);
            }
        }

        // The "audio_full_screen" preference, false by default, reopens the full audio player
        // fragment after setup.
        if (Prefs.with(BaseActivity.context).getBoolean("audio_full_screen", false)) {
            AudioPlayer.openFullAudioPlayerFragment();
        }


    }

    /**
     * Creates the notification wrapper and session manager for the given player. The bind to
     * MediaPlaybackService waits for the first rendered frame so the service receives a session
     * for a player that is already playing; mIsBound stops a second bind on later frames.
     */
    public void setupMediaNotification(JWPlayerView jwPlayerView) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationWrapper = new NotificationWrapper(notificationManager);
        mMediaSessionManager = new MediaSessionManager(this, jwPlayerView, mNotificationWrapper, false);
        if (jwPlayerView != null) {
            jwPlayerView.addOnFirstFrameListener(event -> {
                if (!mIsBound)
                    doBindService();
            });
        }
    }

    /**
     * Per tick it computes a percentage for the views and a per-mille value for change detection.
     * Example: position 45 of 180 gives progrss 45*100/180 = 25 and newProgress 45*1000/180 = 250.
     * A row is written only when the per-mille value changes.
     */
    VideoPlayerEvents.OnTimeListener onTimeListener = new VideoPlayerEvents.OnTimeListener() {
        @Override
        public void onTime(TimeEvent event) {
            int progrss = 0;
            try {
                // If this calculation throws, progrss stays 0 and the views show 0.
                progrss = (int) ((event.getPosition() * 100) / event.getDuration());
            } catch (Exception ex) {
            }

            if (mPlayerView != null) {
                if (clsFullEpisodeFeedItem != null) {
                    SqliteDbHelper sqliteDbHelper = new SqliteDbHelper(BaseActivity.context);
                    long newProgress = -1;
                    try {
                        newProgress = (long) ((event.getPosition() * 1000) / event.getDuration());
                    } catch (Exception ex) {
                    }
                    try {
                        // A write needs a per-mille value different from the last one saved, and
                        // neither value may be -1: -1 means the player was just set up and has not
                        // played, or the calculation failed.
                        if (lastProgress != newProgress && lastProgress != -1 && newProgress != -1) {
                            sqliteDbHelper.open();
                            try {
                                // The key is the podcast guide or the episode id at the feed's
                                // current position, stored with the percentage and the raw
                                // position cast to long, which onPlaylistItemListener later reads
                                // back for seeking.
                                if (clsFullEpisodeFeedItem.isPodcast())
                                    sqliteDbHelper.insertUpdatePlayProgress(clsFullEpisodeFeedItem.getArrPodcast().get(clsFullEpisodeFeedItem.getCurrentPosition()).getGuide(), "", progrss, (long) (event.getPosition()));
                                else
                                    sqliteDbHelper.insertUpdatePlayProgress(clsFullEpisodeFeedItem.getEpisode().get(clsFullEpisodeFeedItem.getCurrentPosition()).getEpisodeId(), "", progrss, (long) (event.getPosition()));
                            } finally {
                                // Closing in finally keeps the helper from staying open when the
                                // insert throws.
                                sqliteDbHelper.close();
                            }
                            // Updated only after a successful write, so a failed write is retried
                            // on the next tick with a new value.
                            lastProgress = newProgress;
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            // The mini player gets the percentage and position on every tick, even with no feed
            // loaded.
            getAudioView(BaseActivity.context).setProgress(progrss, (long) event.getPosition());
            // false refreshes only the player buttons of the full audio fragment, not all its
            // data, on every tick.
            refeshFullAudioView(BaseActivity.context, false);

        }
    };
    /**
     * -1 blocks progress writes; setUpPlayerIFAlready sets -1 and the play listener sets 0.
     */
    public static long lastProgress = 0;
    /**
     * The one player shared by all screens; setUpPlayerIFAlready and setPlayerConfig create it,
     * and dismissPlayer and removeAudioView destroy it and set it to null.
     */
    public static JWPlayerView mPlayerView;
    /**
     * The list being played, with its current index; podcast items live in getArrPodcast and
     * episodes in getEpisode.
     */
    public static ClsFullEpisodeFeedItem clsFullEpisodeFeedItem;
    /**
     * isStopByCall is set by pauseAudio and cleared by playAudio after resuming. isVideoStopByCall
     * is set by pauseVideo and cleared by playAudioOrVideo.
     */
    public static boolean isStopByCall = false, isVideoStopByCall = false;
    /**
     * Written by setAudioVisibility and dismissPlayer; setupPlayer, playAudio, pauseAudio,
     * onResume and the view refreshes read it.
     */
    public static boolean isAudioVisible;
    /**
     * Set true when playback comes from the Auto media session.
     */
    public static boolean isFromAuto = false;

    /**
     * Turns Auto media metadata into an episode feed. Each non-null item becomes one Episode, and
     * null items are skipped, so a later item moves up one index. A null or empty list gives a
     * feed with no episodes.
     */
    private static ClsFullEpisodeFeedItem getClsFullEpisodeFeedItem(ArrayList<MediaMetadataCompat> mediaItems) {
        ClsFullEpisodeFeedItem czClsFullEpisodeFeedItem = null;
        ArrayList<Episode> arrEpisode = new ArrayList<Episode>();
        if (mediaItems != null && mediaItems.size() > 0) {
            for (int i = 0; i < mediaItems.size(); i++) {
                MediaMetadataCompat item = mediaItems.get(i);
                if ((item != null)) {
                    Content czContent;
                    ArrayList<Quality> arrQuality = new ArrayList<Quality>();
                    Quality quality = new Quality();
                    // The quality URL stays unset when the description has no media URI.
                    if (item.getDescription().getMediaUri() != null)
                        quality.setUrl(item.getDescription().getMediaUri().toString());
                    arrQuality.add(quality);

                    Episode episode = new Episode();


                    Format format = new Format();
                    format.setQuality(arrQuality);
                    ArrayList<Format> farmat = new ArrayList<Format>();
                    // The format holding the URL is placed at index 1, after an empty Format at
                    // index 0.
                    farmat.add(new Format());
                    farmat.add(format);
                    czContent = new Content();
                    czContent.setFormats(farmat);
                    episode.setContent(czContent);


                    // The date field gets the long stored under the duration key in the item's
                    // bundle; Bundle.getLong returns 0 when the key is missing.
                    episode.setDate(item.getBundle().getLong(MediaMetadataCompat.METADATA_KEY_DURATION));
                    if (item.getDescription().getTitle() != null)
                        episode.setTitle(item.getDescription().getTitle().toString());
                    if (item.getDescription().getSubtitle() != null)
                        episode.setDescription(item.getDescription().getSubtitle().toString());
                    if (item.getDescription().getIconUri() != null)
                        episode.setImage(item.getDescription().getIconUri().toString());
                    // The media id becomes the episode id, which is the key for saved progress in
                    // the database.
                    episode.setEpisodeId(item.getDescription().getMediaId());
                    arrEpisode.add(episode);
                }
            }
        }
        czClsFullEpisodeFeedItem = new ClsFullEpisodeFeedItem();
        // Position 0 and non-podcast are defaults; playAudioFromMusicService overwrites the
        // position.
        czClsFullEpisodeFeedItem.setCurrentPosition(0);
        czClsFullEpisodeFeedItem.setPodcast(false);
        czClsFullEpisodeFeedItem.setEpisode(arrEpisode);
        return czClsFullEpisodeFeedItem;
    }

    /**
     * Episodes from the Auto session are converted and started at
     * MediaSessionManagerAuto.mPlaylistIndex. For podcasts the current static feed is set up
     * again; with no feed nothing happens.
     */
    public void playAudioFromMusicService(MediaDescriptionListWithPosition mediaDescriptionListWithPosition) {
        isFromAuto = true;
        if (!mediaDescriptionListWithPosition.isPodcast()) {
            ClsFullEpisodeFeedItem czGetClsFullEpisodeFeedItem = getClsFullEpisodeFeedItem(mediaDescriptionListWithPosition.getMediaDescriptionCompatArrayList());
            czGetClsFullEpisodeFeedItem.setCurrentPosition(MediaSessionManagerAuto.mPlaylistIndex);
            setupPlayer(this, czGetClsFullEpisodeFeedItem);
        } else {
            if (clsFullEpisodeFeedItem != null) {
                setupPlayer(this, clsFullEpisodeFeedItem);
            }
        }
    }

    /**
     * On each new playlist item, with focus granted, the saved position for that item is looked up
     * and sought to unless its saved progress is 99 percent or more. Example: saved position
     * "1234" at 42 percent seeks to 1234; the same position at 99 percent starts from the
     * beginning.
     */
    VideoPlayerEvents.OnPlaylistItemListener onPlaylistItemListener = new VideoPlayerEvents.OnPlaylistItemListener() {
        @Override
        public void onPlaylistItem(PlaylistItemEvent playlistItemEvent) {
            if (ApplicationIHeartRadio.requestAudioFocus() == AudioManager.AUDIOFOCUS_GAIN) {
                if (clsFullEpisodeFeedItem.isPodcast()) {
                    SqliteDbHelper sqliteDbHelper = new SqliteDbHelper(BaseActivity.context);
                    try {
                        sqliteDbHelper.open();
                        String newPosition = sqliteDbHelper.getParticularPodacstPosition(clsFullEpisodeFeedItem.getArrPodcast().get(clsFullEpisodeFeedItem.getCurrentPosition()).getGuide());
                        if (!Utility.isValueNull(newPosition)) {
                            if (sqliteDbHelper.getParticularPodacstProgress(clsFullEpisodeFeedItem.getArrPodcast().get(clsFullEpisodeFeedItem.getCurrentPosition()).getGuide()) < 99) {
                                // Long.parseLong throws on a non-numeric value; the catch below
                                // logs it and the item plays from the start.
                                mPlayerView.seek(Long.parseLong(newPosition));
                            }

                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        sqliteDbHelper.close();
                    }

                    // The podcast branch also refreshes the podcast list views; the episode branch
                    // does not.
                    notifyPodcastWithView();
                } else {
                    SqliteDbHelper sqliteDbHelper = new SqliteDbHelper(BaseActivity.context);
                    try {
                        sqliteDbHelper.open();
                        String newPosition = sqliteDbHelper.getParticularPodacstPosition(clsFullEpisodeFeedItem.getEpisode().get(clsFullEpisodeFeedItem.getCurrentPosition()).getEpisodeId());
                        if (!Utility.isValueNull(newPosition)) {
                            if (sqliteDbHelper.getParticularPodacstProgress(clsFullEpisodeFeedItem.getEpisode().get(clsFullEpisodeFeedItem.getCurrentPosition()).getEpisodeId()) < 99) {
                                mPlayerView.seek(Long.parseLong(newPosition));
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        sqliteDbHelper.close();
                    }
                }

            }
        }
    };


    /**
     * After 4000 ms the flag is set back to true. new Handler() binds to the calling thread's
     * Looper, so the caller needs one, such as the main thread.
     */
    public static void setIsNeedToCallRequestFocusToTrue() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isNeedToCallRequestFocus = true;
                handler.removeCallbacks(this);
            }
        }, 4000);
    }

    /**
     * Written by the network receiver in onCreate.
     */
    public static boolean isNetworkAvailable;

    /**
     * Delegates to the current screen; other activity types do nothing.
     */
    public void cleareStackFragement() {
        if (BaseActivity.context instanceof HomeActivity) {
            ((HomeActivity) BaseActivity.context).cleareStackFragement();
        } else if (BaseActivity.context instanceof OnDemandActivity) {
            ((OnDemandActivity) BaseActivity.context).cleareStackFragement();
        } else if (BaseActivity.context instanceof PodcastActivity) {
            ((PodcastActivity) BaseActivity.context).cleareStackFragement();
        } else if (BaseActivity.context instanceof FavoriteActivity) {
            ((FavoriteActivity) BaseActivity.context).cleareStackFragement();
        } else if (BaseActivity.context instanceof ProfileActivity) {
            ((ProfileActivity) BaseActivity.context).cleareStackFragement();
        }
    }

    /**
     * Which view changes depends on the top fragment tag. Home and OnDemand switch the top video
     * in their main fragment; Home, OnDemand, Podcast and Favorite switch the transcript
     * fragment's video. Profile is not handled.
     */
    public void manageFullScreen(Boolean isFullScreen, boolean setOrientaion) {
        if (BaseActivity.context instanceof HomeActivity) {
            if (((HomeActivity) BaseActivity.context).getCurrentTopFragment().equals("home_main_fragment")) {
                Fragment fragment = ((HomeActivity) BaseActivity.context).getSupportFragmentManager().findFragmentByTag("home_main_fragment");
                if (fragment != null && fragment instanceof HomeMainFragment)
                    if (((HomeMainFragment) fragment).getTopVideoView() != null)
                        ((HomeMainFragment) fragment).getTopVideoView().enableFullMode(isFullScreen, setOrientaion);
            } else if (((HomeActivity) BaseActivity.context).getCurrentTopFragment().equals("top_video_read_transcript_fragment")) {
                Fragment fragment = ((HomeActivity) BaseActivity.context).getSupportFragmentManager().findFragmentByTag("top_video_read_transcript_fragment");
                if (fragment != null && fragment instanceof TopVideoReadTranscriptFragment)
                    ((TopVideoReadTranscriptFragment) fragment).enableFullMode(isFullScreen, setOrientaion);
            }
        } else if (BaseActivity.context instanceof OnDemandActivity) {
            if (((OnDemandActivity) BaseActivity.context).getCurrentTopFragment().equals("on_demand_main_fragment")) {
                Fragment fragment = ((OnDemandActivity) BaseActivity.context).getSupportFragmentManager().findFragmentByTag("on_demand_main_fragment");
                if (fragment != null && fragment instanceof OnDemandMainFragment)
                    if (((OnDemandMainFragment) fragment).getTopVideoView() != null)
                        ((OnDemandMainFragment) fragment).getTopVideoView().enableFullMode(isFullScreen, setOrientaion);
            } else if (((OnDemandActivity) BaseActivity.context).getCurrentTopFragment().equals("top_video_read_transcript_fragment")) {
                Fragment fragment = ((OnDemandActivity) BaseActivity.context).getSupportFragmentManager().findFragmentByTag("top_video_read_transcript_fragment");
                if (fragment != null && fragment instanceof TopVideoReadTranscriptFragment)
                    ((TopVideoReadTranscriptFragment) fragment).enableFullMode(isFullScreen, setOrientaion);
            }
        } else if (BaseActivity.context instanceof PodcastActivity) {
            if (((PodcastActivity) BaseActivity.context).getCurrentTopFragment().equals("top_video_read_transcript_fragment")) {
                Fragment fragment = ((PodcastActivity) BaseActivity.context).getSupportFragmentManager().findFragmentByTag("top_video_read_transcript_fragment");
                if (fragment != null && fragment instanceof TopVideoReadTranscriptFragment)
                    ((TopVideoReadTranscriptFragment) fragment).enableFullMode(isFullScreen, setOrientaion);
            }
        } else if (BaseActivity.context instanceof FavoriteActivity) {
            if (((FavoriteActivity) BaseActivity.context).getCurrentTopFragment().equals("top_video_read_transcript_fragment")) {
                Fragment fragment = ((FavoriteActivity) BaseActivity.context).getSupportFragmentManager().findFragmentByTag("top_video_read_transcript_fragment");
                if (fragment != null && fragment instanceof TopVideoReadTranscriptFragment)
                    ((TopVideoReadTranscriptFragment) fragment).enableFullMode(isFullScreen, setOrientaion);
            }
        }
    }

    /**
     * Returns "" for any other activity type; callers compare the result with equals, so ""
     * matches no fragment tag.
     */
    public String getCurrentTopFragment() {
        if (BaseActivity.context instanceof HomeActivity) {
            return ((HomeActivity) BaseActivity.context).getCurrentTopFragment();
        } else if (BaseActivity.context instanceof OnDemandActivity) {
            return ((OnDemandActivity) BaseActivity.context).getCurrentTopFragment();
        } else if (BaseActivity.context instanceof PodcastActivity) {
            return ((PodcastActivity) BaseActivity.context).getCurrentTopFragment();
        } else if (BaseActivity.context instanceof FavoriteActivity) {
            return ((FavoriteActivity) BaseActivity.context).getCurrentTopFragment();
        } else if (BaseActivity.context instanceof ProfileActivity) {
            return ((ProfileActivity) BaseActivity.context).getCurrentTopFragment();
        }
        return "";
    }

    /**
     * Checks the same fragments as manageFullScreen and returns false when none of them is on top
     * or found.
     */
    public boolean isVideoVisible() {

        if (BaseActivity.context instanceof HomeActivity) {
            if (((HomeActivity) BaseActivity.context).getCurrentTopFragment().equals("home_main_fragment")) {
                Fragment fragment = ((HomeActivity) BaseActivity.context).getSupportFragmentManager().findFragmentByTag("home_main_fragment");
                if (fragment != null && fragment instanceof HomeMainFragment)
                    if (((HomeMainFragment) fragment).getTopVideoView() != null)
                        return ((HomeMainFragment) fragment).getTopVideoView().isVideoVisible();
            } else if (((HomeActivity) BaseActivity.context).getCurrentTopFragment().equals("top_video_read_transcript_fragment")) {
                Fragment fragment = ((HomeActivity) BaseActivity.context).getSupportFragmentManager().findFragmentByTag("top_video_read_transcript_fragment");
                if (fragment != null && fragment instanceof TopVideoReadTranscriptFragment)
                    return ((TopVideoReadTranscriptFragment) fragment).isVideoVisible();
            }
        } else if (BaseActivity.context instanceof OnDemandActivity) {
            if (((OnDemandActivity) BaseActivity.context).getCurrentTopFragment().equals("on_demand_main_fragment")) {
                Fragment fragment = ((OnDemandActivity) BaseActivity.context).getSupportFragmentManager().findFragmentByTag("on_demand_main_fragment");
                if (fragment != null && fragment instanceof OnDemandMainFragment)
                    if (((OnDemandMainFragment) fragment).getTopVideoView() != null)
                        return ((OnDemandMainFragment) fragment).getTopVideoView().isVideoVisible();
            } else if (((OnDemandActivity) BaseActivity.context).getCurrentTopFragment().equals("top_video_read_transcript_fragment")) {
                Fragment fragment = ((OnDemandActivity) BaseActivity.context).getSupportFragmentManager().findFragmentByTag("top_video_read_transcript_fragment");
                if (fragment != null && fragment instanceof TopVideoReadTranscriptFragment)
                    return ((TopVideoReadTranscriptFragment) fragment).isVideoVisible();
            }
        } else if (BaseActivity.context instanceof PodcastActivity) {
            if (((PodcastActivity) BaseActivity.context).getCurrentTopFragment().equals("top_video_read_transcript_fragment")) {
                Fragment fragment = ((PodcastActivity) BaseActivity.context).getSupportFragmentManager().findFragmentByTag("top_video_read_transcript_fragment");
                if (fragment != null && fragment instanceof TopVideoReadTranscriptFragment)
                    return ((TopVideoReadTranscriptFragment) fragment).isVideoVisible();
            }
        } else if (BaseActivity.context instanceof FavoriteActivity) {
            if (((FavoriteActivity) BaseActivity.context).getCurrentTopFragment().equals("top_video_read_transcript_fragment")) {
                Fragment fragment = ((FavoriteActivity) BaseActivity.context).getSupportFragmentManager().findFragmentByTag("top_video_read_transcript_fragment");
                if (fragment != null && fragment instanceof TopVideoReadTranscriptFragment)
                    return ((TopVideoReadTranscriptFragment) fragment).isVideoVisible();
            }
        }
        return false;

    }


    /**
     * Shows the notification on the current screen's snackbar with the light_white colour.
     */
    private void setNotificationMessageIntoView(ClsNotification clsNotification) {
        if (BaseActivity.context instanceof HomeActivity) {
            ((HomeActivity) BaseActivity.context).getTextNotification()
                    .refreshView(CustomSnackBar.OPEN_SNACKBAR, clsNotification, getResources().getColor(R.color.light_white));
        } else if (BaseActivity.context instanceof OnDemandActivity) {
            ((OnDemandActivity) BaseActivity.context).getTextNotification().
                    refreshView(CustomSnackBar.OPEN_SNACKBAR, clsNotification, getResources().getColor(R.color.light_white));
        } else if (BaseActivity.context instanceof PodcastActivity) {
            ((PodcastActivity) BaseActivity.context).getTextNotification().
                    refreshView(CustomSnackBar.OPEN_SNACKBAR, clsNotification, getResources().getColor(R.color.light_white));
        } else if (BaseActivity.context instanceof FavoriteActivity) {
            ((FavoriteActivity) BaseActivity.context).getTextNotification().
                    refreshView(CustomSnackBar.OPEN_SNACKBAR, clsNotification, getResources().getColor(R.color.light_white));
        } else if (BaseActivity.context instanceof ProfileActivity) {
            ((ProfileActivity) BaseActivity.context).getTextNotification().
                    refreshView(CustomSnackBar.OPEN_SNACKBAR, clsNotification, getResources().getColor(R.color.light_white));
        }

    }

    /**
     * Receives local "my-event" broadcasts while a screen is resumed, since onResume registers it
     * and onPause unregisters it.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            ClsNotification clsNotification = (ClsNotification) intent.getSerializableExtra("clsNotification");
            // The title is read before display, so a "my-event" broadcast must carry a
            // ClsNotification under "clsNotification".
            Log.d("receiver", "Got message: " + clsNotification.getTitle());
            setNotificationMessageIntoView(clsNotification);
        }
    };

    /**
     * Resumes audio only when focus is granted, the audio bar is visible, the player is paused and
     * isStopByCall is set. A pause made by the user leaves the flag false and is therefore not
     * resumed here.
     */
    private void playAudio() {

        if (ApplicationIHeartRadio.requestAudioFocus() == AudioManager.AUDIOFOCUS_GAIN) {


            if (BaseActivity.isAudioVisible && BaseActivity.mPlayerView != null) {
                if (BaseActivity.mPlayerView.getState() != null && BaseActivity.mPlayerView.getState() == PlayerState.PAUSED) {
                    if (BaseActivity.isStopByCall) {
                        // The player's onResume runs before play, restoring it after a background
                        // pause, and the Auto session is told it is playing.
                        BaseActivity.mPlayerView.onResume();
                        Log.e("mPlayerView", "onResume");
                        MediaSessionManagerAuto.play();

                        BaseActivity.mPlayerView.play();
                        BaseActivity.isStopByCall = false;
                    }

                }
            }
        }
    }

    /**
     * Handles phone state broadcasts. Ringing is ignored; off-hook pauses video and audio; idle
     * resumes them. playAudio runs a second time after playAudioOrVideo but does nothing once the
     * first call resumed, because that clears isStopByCall.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!intent.getStringExtra(TelephonyManager.EXTRA_STATE).equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                if (intent.getStringExtra(TelephonyManager.EXTRA_STATE).
                        equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {

                    Log.e("TelephonyManager", "EXTRA_STATE_OFFHOOK");

                    pauseAudioOrVideo(context);
                    pauseAudio();

                } else if (intent.getStringExtra(TelephonyManager.EXTRA_STATE).
                        equals(TelephonyManager.EXTRA_STATE_IDLE)) {

                    Log.e("TelephonyManager", "EXTRA_STATE_IDLE");
                    playAudioOrVideo(context);
                    playAudio();
                }
            }

        }
    };

    /**
     * Pauses unless the state is null or already PAUSED.
     */
    public static void pauseFromBackGround() {
        if (mPlayerView != null) {
            if (mPlayerView.getState() != null && mPlayerView.getState() != PlayerState.PAUSED) {
                mPlayerView.pause();
            }
        }
    }

    /**
     * Stops the player whatever its state, when one exists.
     */
    public static void stopFromBackGround() {
        if (mPlayerView != null) {
            mPlayerView.stop();
        }
    }

    private Runnable delayedStopRunnable = new Runnable() {
        @Override
        public void run() {
            stopFromBackGround();
        }
    };
    private Handler handler = new Handler();

    /**
     * Resumes only from PAUSED; other states are left alone.
     */
    public static void playFromBackGround() {
        if (mPlayerView != null) {
            if (mPlayerView.getState() != null && mPlayerView.getState() == PlayerState.PAUSED) {
                mPlayerView.play();
            }
        }
    }

    private void playVideo(Context context) {
        // The transcript fragment is checked first and returns early when it is on top, so the
        // main-fragment branches below run only when it is not.
        if (context instanceof BaseActivity) {

            if (((BaseActivity) context).getCurrentTopFragment().equals("top_video_read_transcript_fragment")) {
                Fragment fragment = ((BaseActivity) context).getSupportFragmentManager().findFragmentByTag("top_video_read_transcript_fragment");
                if (fragment != null && fragment instanceof TopVideoReadTranscriptFragment) {
                    JWPlayerView topVideoView = ((TopVideoReadTranscriptFragment) fragment).getTopVideoView();
                    if (topVideoView != null) {
                        Log.e("pauseVideoView", "called");
                        // Each play call is gated on audio focus being granted.
                        if (ApplicationIHeartRadio.requestAudioFocus() == AudioManager.AUDIOFOCUS_GAIN) {
                            topVideoView.play();
                        }
                    }
                }
                return;
            }
        }

        // Home and OnDemand resume the top video of their main fragment when that fragment is on
        // top.
        if (context instanceof HomeActivity) {

            if (((HomeActivity) context).getCurrentTopFragment().equals("home_main_fragment")) {
                Fragment fragment = ((HomeActivity) context).getSupportFragmentManager().findFragmentByTag("home_main_fragment");
                if (fragment != null && fragment instanceof HomeMainFragment) {
                    TopVideoView topVideoView = ((HomeMainFragment) fragment).getTopVideoView();
                    if (topVideoView != null) {
                        Log.e("playVideoView", "called");
                        if (ApplicationIHeartRadio.requestAudioFocus() == AudioManager.AUDIOFOCUS_GAIN) {
                            topVideoView.getmPlayerView().play();
                        }
                    }
                }
            }


        }
        if (context instanceof OnDemandActivity) {

            if (((OnDemandActivity) context).getCurrentTopFragment().equals("on_demand_main_fragment")) {
                Fragment fragment = ((OnDemandActivity) context).getSupportFragmentManager().findFragmentByTag("on_demand_main_fragment");
                if (fragment != null && fragment instanceof OnDemandMainFragment) {
                    TopVideoView topVideoView = ((OnDemandMainFragment) fragment).getTopVideoView();
                    if (topVideoView != null) {
                        Log.e("playVideoView", "called");
                        if (ApplicationIHeartRadio.requestAudioFocus() == AudioManager.AUDIOFOCUS_GAIN) {
                            topVideoView.getmPlayerView().play();
                        }
                    }
                }
            }

        }
    }

    /**
     * Video resumes only if pauseVideo marked it. The flag is cleared either way, so a focus gain
     * after a call resumes the video at most once.
     */
    private void playAudioOrVideo(Context context) {
        if (isVideoStopByCall) {
            playVideo(context);
        }
        isVideoStopByCall = false;
        playAudio();
    }

    /**
     * Pauses audio that is not already paused and sets isStopByCall so playAudio can resume it
     * later. The mini player refresh is skipped when the shared context is null.
     */
    private void pauseAudio() {

        if (isAudioVisible && mPlayerView != null) {
            if (mPlayerView.getState() != null && mPlayerView.getState() != PlayerState.PAUSED) {
                mPlayerView.pause();
                Log.e("mPlayerView", "pause");
                if (context != null)
                    getAudioView(context).resumeView();
                MediaSessionManagerAuto.pause();
                isStopByCall = true;
            }
        }
    }

    /**
     * Only a PLAYING main-fragment video or a non-paused transcript video is paused, and
     * isVideoStopByCall is set only in those cases. Videos the user paused stay unflagged and do
     * not restart later.
     */
    private void pauseVideo(Context context) {
        if (context instanceof HomeActivity) {

            if (((HomeActivity) context).getCurrentTopFragment().equals("home_main_fragment")) {
                Fragment fragment = ((HomeActivity) context).getSupportFragmentManager().findFragmentByTag("home_main_fragment");
                if (fragment != null && fragment instanceof HomeMainFragment) {
                    TopVideoView topVideoView = ((HomeMainFragment) fragment).getTopVideoView();
                    if (topVideoView != null) {
                        Log.e("pauseVideoView", "called");
                        if (topVideoView.getmPlayerView().getState() == PlayerState.PLAYING) {
                            isVideoStopByCall = true;
                            topVideoView.pauseVideoOnAudioPlay();
                        }
                    }
                }


            }


        }
        if (context instanceof OnDemandActivity) {

            if (((OnDemandActivity) context).getCurrentTopFragment().equals("on_demand_main_fragment")) {
                Fragment fragment = ((OnDemandActivity) context).getSupportFragmentManager().findFragmentByTag("on_demand_main_fragment");
                if (fragment != null && fragment instanceof OnDemandMainFragment) {
                    TopVideoView topVideoView = ((OnDemandMainFragment) fragment).getTopVideoView();
                    if (topVideoView != null) {
                        Log.e("pauseVideoView", "called");
                        if (topVideoView.getmPlayerView().getState() == PlayerState.PLAYING) {
                            isVideoStopByCall = true;
                            topVideoView.pauseVideoOnAudioPlay();
                        }
                    }
                }

            }

        }
        if (context instanceof BaseActivity) {

            if (((BaseActivity) context).getCurrentTopFragment().equals("top_video_read_transcript_fragment")) {
                Fragment fragment = ((BaseActivity) context).getSupportFragmentManager().findFragmentByTag("top_video_read_transcript_fragment");
                if (fragment != null && fragment instanceof TopVideoReadTranscriptFragment) {
                    JWPlayerView topVideoView = ((TopVideoReadTranscriptFragment) fragment).getTopVideoView();
                    if (topVideoView != null) {
                        Log.e("pauseVideoView", "called");
                        if (topVideoView.getState() != PlayerState.PAUSED) {
                            isVideoStopByCall = true;
                            topVideoView.pause();
                        }
                    }
                }
            }


        }
    }

    /**
     * Video is paused before audio.
     */
    private void pauseAudioOrVideo(Context context) {
        pauseVideo(context);
        pauseAudio();
    }

    /**
     * From API 23 READ_PHONE_STATE is a runtime permission; request code 11111 is matched in
     * onRequestPermissionsResult. Below 23 it is granted at install, so the receiver is registered
     * at once.
     */
    public void checkAndAskCallPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                String[] Permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
                requestPermissions(Permissions, 11111);
            } else {
                registerCallreceiver();
            }
        } else {
            registerCallreceiver();
        }
    }

    /**
     * Unregisters first, so repeated calls from each setupPlayer leave one registration;
     * unregisterReceiver throws when the receiver is not registered, and that exception is
     * ignored.
     */
    private void registerCallreceiver() {
        if (receiver != null) {
            if (receiver != null) {
                try {
                    unregisterReceiver(receiver);
                } catch (Exception e) {
                }
            }
        }

        IntentFilter filter = new IntentFilter();
        // This action string is the one for TelephonyManager.ACTION_PHONE_STATE_CHANGED, whose
        // EXTRA_STATE the receiver reads.
        filter.addAction("android.intent.action.PHONE_STATE");
        registerReceiver(receiver, filter);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For 11111 a granted entry registers the call receiver; since registerCallreceiver
        // unregisters first, repeated grants keep one registration. Code 100 comes from
        // startDownload and goes to its RequestPermission object.
        if (requestCode == 11111) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    registerCallreceiver();
                }
            }
        } else if (requestCode == 100) {
            if (requestPermission != null)
                requestPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Refreshes whatever is on top of the given screen for the new network state: a main-fragment
     * video, the transcript video, or the full audio fragment. The full audio fragment is
     * refreshed only with a feed loaded and the audio bar visible.
     */
    private void refeshoViewOnIternetOnOFF(Activity context) {
        if (context instanceof HomeActivity) {
            if (((HomeActivity) context).getCurrentTopFragment().equals("home_main_fragment")) {
                Fragment fragment = ((HomeActivity) context).getSupportFragmentManager().findFragmentByTag("home_main_fragment");
                if (fragment != null && fragment instanceof HomeMainFragment)
                    if (((HomeMainFragment) fragment).getTopVideoView() != null)
                        ((HomeMainFragment) fragment).getTopVideoView().refreshVIewOnInterNet();
            } else if (((HomeActivity) context).getCurrentTopFragment().equals("top_video_read_transcript_fragment")) {
                Fragment fragment = ((HomeActivity) context).getSupportFragmentManager().findFragmentByTag("top_video_read_transcript_fragment");
                if (fragment != null && fragment instanceof TopVideoReadTranscriptFragment)
                    ((TopVideoReadTranscriptFragment) fragment).refreshVIewOnInterNet();
            } else if (((HomeActivity) context).getCurrentTopFragment().equals("full_audio_fragment")) {
                Fragment fragment = ((HomeActivity) context).getSupportFragmentManager().findFragmentByTag("full_audio_fragment");
                if (fragment != null && fragment instanceof AudioFullViewFragment) {
                    if (BaseActivity.clsFullEpisodeFeedItem != null) {
                        if (BaseActivity.isAudioVisible)
                            ((AudioFullViewFragment) fragment).refreshVIewOnInterNet();

                    }

                }

            }

        } else if (context instanceof OnDemandActivity) {
            if (((OnDemandActivity) context).getCurrentTopFragment().equals("on_demand_main_fragment")) {
                Fragment fragment = ((OnDemandActivity) context).getSupportFragmentManager().findFragmentByTag("on_demand_main_fragment");
                if (fragment != null && fragment instanceof OnDemandMainFragment)
                    if (((OnDemandMainFragment) fragment).getTopVideoView() != null)
                        ((OnDemandMainFragment) fragment).getTopVideoView().refreshVIewOnInterNet();
            } else if (((OnDemandActivity) context).getCurrentTopFragment().equals("top_video_read_transcript_fragment")) {
                Fragment fragment = ((OnDemandActivity) context).getSupportFragmentManager().findFragmentByTag("top_video_read_transcript_fragment");
                if (fragment != null && fragment instanceof TopVideoReadTranscriptFragment)
                    ((TopVideoReadTranscriptFragment) fragment).refreshVIewOnInterNet();
            } else if (((OnDemandActivity) context).getCurrentTopFragment().equals("full_audio_fragment")) {
                Fragment fragment = ((OnDemandActivity) context).getSupportFragmentManager().findFragmentByTag("full_audio_fragment");
                if (fragment != null && fragment instanceof AudioFullViewFragment) {
                    if (BaseActivity.clsFullEpisodeFeedItem != null) {
                        if (BaseActivity.isAudioVisible)
                            ((AudioFullViewFragment) fragment).refreshVIewOnInterNet();

                    }

                }

            }

        } else if (context instanceof PodcastActivity) {

            if (((PodcastActivity) context).getCurrentTopFragment().equals("full_audio_fragment")) {
                Fragment fragment = ((PodcastActivity) context).getSupportFragmentManager().findFragmentByTag("full_audio_fragment");
                if (fragment != null && fragment instanceof AudioFullViewFragment) {
                    if (BaseActivity.clsFullEpisodeFeedItem != null) {
                        if (BaseActivity.isAudioVisible)
                            ((AudioFullViewFragment) fragment).refreshVIewOnInterNet();

                    }

                }

            }

        } else if (context instanceof ProfileActivity) {

            if (((ProfileActivity) context).getCurrentTopFragment().equals("full_audio_fragment")) {
                Fragment fragment = ((ProfileActivity) context).getSupportFragmentManager().findFragmentByTag("full_audio_fragment");
                if (fragment != null && fragment instanceof AudioFullViewFragment) {
                    if (BaseActivity.clsFullEpisodeFeedItem != null) {
                        if (BaseActivity.isAudioVisible)
                            ((AudioFullViewFragment) fragment).refreshVIewOnInterNet();


                    }

                }

            }

        } else if (context instanceof FavoriteActivity) {

            if (((FavoriteActivity) context).getCurrentTopFragment().equals("top_video_read_transcript_fragment")) {
                Fragment fragment = ((FavoriteActivity) context).getSupportFragmentManager().findFragmentByTag("top_video_read_transcript_fragment");
                if (fragment != null && fragment instanceof TopVideoReadTranscriptFragment)
                    ((TopVideoReadTranscriptFragment) fragment).refreshVIewOnInterNet();
            } else if (((FavoriteActivity) context).getCurrentTopFragment().equals("full_audio_fragment")) {
                Fragment fragment = ((FavoriteActivity) context).getSupportFragmentManager().findFragmentByTag("full_audio_fragment");
                if (fragment != null && fragment instanceof AudioFullViewFragment) {
                    if (BaseActivity.clsFullEpisodeFeedItem != null) {
                        if (BaseActivity.isAudioVisible) ((AudioFullViewFragment) fragment).refreshVIewOnInterNet();

                    }

                }

            }

        }

        // The mini player is notified under the same two conditions, whichever fragment is on top.
        if (BaseActivity.clsFullEpisodeFeedItem != null) {
            if (BaseActivity.isAudioVisible)
                getAudioView(context).notifyOnInternet();
        }

    }

    /**
     * Records the top fragment on the given screen, hides the status bar only for
     * "home_main_fragment", and reapplies the stored audio bar visibility to this screen's layout.
     * The shared context then moves to this screen. The screen must be one of the five types,
     * since its audio view is dereferenced at the end.
     */
    public void setCurrentTopFragment(String name, Activity context) {
        if (context instanceof HomeActivity) {
            ((HomeActivity) context).setCurrentTopFragment(name);
        }
        if (context instanceof FavoriteActivity) {
            ((FavoriteActivity) context).setCurrentTopFragment(name);
        }
        if (context instanceof PodcastActivity) {
            ((PodcastActivity) context).setCurrentTopFragment(name);
        }
        if (context instanceof OnDemandActivity) {
            ((OnDemandActivity) context).setCurrentTopFragment(name);
        }
        if (context instanceof ProfileActivity) {
            ((ProfileActivity) context).setCurrentTopFragment(name);
        }

        if (name.equals("home_main_fragment")) {
            manageStatusBarVisibilty(true);
        } else {
            manageStatusBarVisibilty(false);
        }


        // Reapplying the static flag carries the audio bar's shown or hidden state over to the
        // screen being entered.
        setAudioVisibility(context, BaseActivity.isAudioVisible);


        BaseActivity.context = context;
        getAudioView(context).resumeView();


    }

    public void switchContent(Fragment fragment, boolean isAddToStack, String name) {
        // The target screen is the fragment's own activity, not the shared context; a null
        // activity matches no case and nothing is switched.
        Activity activity = fragment.getActivity();
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).switchContent(fragment, isAddToStack, name);
        }
        if (activity instanceof FavoriteActivity) {
            ((FavoriteActivity) activity).switchContent(fragment, isAddToStack, name);
        }
        if (activity instanceof PodcastActivity) {
            ((PodcastActivity) activity).switchContent(fragment, isAddToStack, name);
        }
        if (activity instanceof OnDemandActivity) {
            ((OnDemandActivity) activity).switchContent(fragment, isAddToStack, name);
        }
        if (activity instanceof ProfileActivity) {
            ((ProfileActivity) activity).switchContent(fragment, isAddToStack, name);
        }
    }

    public void switchContentWithAnimation(Fragment fragment, boolean isAddToStack, String name) {
        Activity activity = fragment.getActivity();
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).switchContentWithAnimation(fragment, isAddToStack, name);
        }
        if (activity instanceof FavoriteActivity) {
            ((FavoriteActivity) activity).switchContentWithAnimation(fragment, isAddToStack, name);
        }
        // The Podcast screen gets its plain switchContent, without animation.
        if (activity instanceof PodcastActivity) {
            ((PodcastActivity) activity).switchContent(fragment, isAddToStack, name);
        }
        if (activity instanceof OnDemandActivity) {
            ((OnDemandActivity) activity).switchContentWithAnimation(fragment, isAddToStack, name);
        }
        if (activity instanceof ProfileActivity) {
            ((ProfileActivity) activity).switchContentWithAnimation(fragment, isAddToStack, name);
        }
    }


    public void setFooterVisibility(Activity activity, boolean isVisible) {
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).setFooterVisibility(isVisible);
        }
        if (activity instanceof FavoriteActivity) {
            ((FavoriteActivity) activity).setFooterVisibility(isVisible);
        }
        if (activity instanceof PodcastActivity) {
            ((PodcastActivity) activity).setFooterVisibility(isVisible);
        }
        if (activity instanceof OnDemandActivity) {
            ((OnDemandActivity) activity).setFooterVisibility(isVisible);
        }
        if (activity instanceof ProfileActivity) {
            ((ProfileActivity) activity).setFooterVisibility(isVisible);
        }
    }

    /**
     * Unlike setAudioVisibility, this changes only the layout and leaves isAudioVisible as it is.
     */
    public void setAudioVisibilityOnlyForview(Activity activity, boolean visible) {

        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).setAudioVisibility(visible);
        }
        if (activity instanceof FavoriteActivity) {
            ((FavoriteActivity) activity).setAudioVisibility(visible);
        }
        if (activity instanceof PodcastActivity) {
            ((PodcastActivity) activity).setAudioVisibility(visible);
        }
        if (activity instanceof OnDemandActivity) {
            ((OnDemandActivity) activity).setAudioVisibility(visible);
        }
        if (activity instanceof ProfileActivity) {
            ((ProfileActivity) activity).setAudioVisibility(visible);
        }
    }

    public void setAudioVisibility(Activity activity, boolean visible) {

        // The static flag is updated before the layout, because setupPlayer, playAudio, pauseAudio
        // and onResume read it.
        BaseActivity.isAudioVisible = visible;
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).setAudioVisibility(visible);
        }
        if (activity instanceof FavoriteActivity) {
            ((FavoriteActivity) activity).setAudioVisibility(visible);
        }
        if (activity instanceof PodcastActivity) {
            ((PodcastActivity) activity).setAudioVisibility(visible);
        }
        if (activity instanceof OnDemandActivity) {
            ((OnDemandActivity) activity).setAudioVisibility(visible);
        }
        if (activity instanceof ProfileActivity) {
            ((ProfileActivity) activity).setAudioVisibility(visible);
        }
    }

    /**
     * mIsBound becomes true when bindService is called, so an unbind before the connection is
     * established still detaches it. The service receives the session manager and wrapper created
     * in setupMediaNotification.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            mIsBound = true;
            // The binder is cast to the service's own binder type to reach the service instance.
            mMediaPlaybackService = ((MediaPlaybackService.MediaPlaybackServiceBinder) iBinder).getService();
            mMediaPlaybackService.setupMediaSession(mMediaSessionManager, mNotificationWrapper);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // mIsBound stays true here, so doUnbindService still unbinds after an unexpected
            // disconnect.
            mMediaPlaybackService = null;
        }
    };

    /**
     * BIND_AUTO_CREATE starts the service if it is not running; mIsBound records whether the bind
     * request was accepted.
     */
    private void doBindService() {
        Intent intent = new Intent(this, MediaPlaybackService.class);
        mIsBound = bindService(intent, mServiceConnection, BIND_AUTO_CREATE);
    }

    public void doUnbindService() {
        // The guard keeps unbindService from running on a connection that is not bound, which
        // throws IllegalArgumentException.
        if (mIsBound) {
            unbindService(mServiceConnection);
            mIsBound = false;
        }
    }

    @Override
    protected void onPause() {

        // Unregistered here so in-app notifications go only to the screen in front.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);

        if (mPlayerView != null) {

            // Background audio is enabled before the player's onPause so audio keeps playing when
            // the screen leaves the foreground.
            mPlayerView.setBackgroundAudio(true);
            try {
                mPlayerView.onPause();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Streaming analytics stop, but the instance is kept for onResume to restart.
            if (myComScoreAnalytics != null) {
                myComScoreAnalytics.stopStreamingAnalytics();
            }
        }
        // The lifecycle analytics calls mirror the foreground calls in onResume.
        Analytics.notifyExitForeground();
        Config.pauseCollectingLifecycleData();

        super.onPause();
    }

    /**
     * The steps before the foreground notifications share one try block, so an exception skips the
     * rest of them, but the foreground notifications still run. The local receiver is registered here and unregistered in onPause,
     * so only the front activity shows in-app notifications.
     */
    @Override
    protected void onResume() {
        // super runs first so the activity is resumed before the receiver registers and the player
        // resumes.
        super.onResume();
        try {
            LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("my-event"));

            if (mPlayerView != null) {
                // Mirrors the player's onPause in onPause.
                mPlayerView.onResume();
            }

            if (BaseActivity.isAudioVisible && mPlayerView != null) {
                if (context != null) {
                    getAudioView(context).resumeView();
                    if (myComScoreAnalytics != null) {
                        // Streaming analytics resume with the episode at the current position.
                        // Podcasts are not reported.
                        if (!clsFullEpisodeFeedItem.isPodcast()) {
                            myComScoreAnalytics.setStreamingAnalytics(context, clsFullEpisodeFeedItem.getEpisode().get(clsFullEpisodeFeedItem.getCurrentPosition()), true);
                        }
                    }
                }
            }

        } catch (Exception ex) {

        }
        Analytics.notifyEnterForeground();
        Config.collectLifecycleData(this);
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerNetworkBroadcastForNougat in onCreate.
        unregisterNetworkChanges();

        // With an active Auto media session the player is kept alive, so playback through the
        // session continues after this screen is destroyed.
        if (!MediaSessionManagerAuto.isMediaSessionActive())
            dismissPlayer();
        try {
            if (receiver != null) {
                // Throws when the receiver was never registered, for example if phone permission
                // was not granted; that exception is ignored.
                unregisterReceiver(receiver);
            }
        } catch (Exception e) {
        }
        stopComscoreLib();
        super.onDestroy();
    }

    /**
     * Order matters: analytics stop, the service unbinds, then the player is destroyed and set to
     * null. Podcast views refresh without it, the media notification is cancelled and the Auto
     * session is set to none. With no player the last steps are skipped.
     */
    public void dismissPlayer() {
        stopComscoreLib();
        doUnbindService();
        if (mPlayerView != null) {
            // The audio bar flag is cleared before views refresh, so they see no visible player.
            isAudioVisible = false;
            mPlayerView.onDestroy();
            mPlayerView = null;
            notifyPodcastWithView();
            try {
                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                        .cancel(NotificationWrapper.NOTIFICATION_ID);
            } catch (Exception e) {
            }
            MediaSessionManagerAuto.setNoneMediaSessionState();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Volume keys update the full audio fragment's seek bar before the system changes the
        // volume. Example: stream volume 7 and VOLUME_UP pressed shows 8, then the event goes to
        // super, which changes the volume. Only key-down actions update the bar.
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        int streamVolume = ApplicationIHeartRadio.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (action == KeyEvent.ACTION_DOWN) {
                    refreshFullAudioViewVolumeSeekBar(BaseActivity.context, ++streamVolume);
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (action == KeyEvent.ACTION_DOWN) {
                    refreshFullAudioViewVolumeSeekBar(BaseActivity.context, --streamVolume);
                }
                break;
            default:
                break;
        }

        return super.dispatchKeyEvent(event);  //let the system handle all other key events
    }

    /**
     * Updates the volume seek bar only when the full audio fragment is on top of the given screen.
     */
    private void refreshFullAudioViewVolumeSeekBar(Activity context, int progress) {
        if (context instanceof HomeActivity) {

            if (((HomeActivity) context).getCurrentTopFragment().equals("full_audio_fragment")) {
                Fragment fragment = ((HomeActivity) context).getSupportFragmentManager().findFragmentByTag("full_audio_fragment");
                if (fragment != null && fragment instanceof AudioFullViewFragment)
                    ((AudioFullViewFragment) fragment).setUpSeekBarProgress(progress);
            }

        } else if (context instanceof OnDemandActivity) {

            if (((OnDemandActivity) context).getCurrentTopFragment().equals("full_audio_fragment")) {
                Fragment fragment = ((OnDemandActivity) context).getSupportFragmentManager().findFragmentByTag("full_audio_fragment");
                if (fragment != null && fragment instanceof AudioFullViewFragment)
                    ((AudioFullViewFragment) fragment).setUpSeekBarProgress(progress);
            }

        } else if (context instanceof PodcastActivity) {

            if (((PodcastActivity) context).getCurrentTopFragment().equals("full_audio_fragment")) {
                Fragment fragment = ((PodcastActivity) context).getSupportFragmentManager().findFragmentByTag("full_audio_fragment");
                if (fragment != null && fragment instanceof AudioFullViewFragment)
                    ((AudioFullViewFragment) fragment).setUpSeekBarProgress(progress);
            }

        } else if (context instanceof ProfileActivity) {

            if (((ProfileActivity) context).getCurrentTopFragment().equals("full_audio_fragment")) {
                Fragment fragment = ((ProfileActivity) context).getSupportFragmentManager().findFragmentByTag("full_audio_fragment");
                if (fragment != null && fragment instanceof AudioFullViewFragment)
                    ((AudioFullViewFragment) fragment).setUpSeekBarProgress(progress);
            }

        } else if (context instanceof FavoriteActivity) {

            if (((FavoriteActivity) context).getCurrentTopFragment().equals("full_audio_fragment")) {
                Fragment fragment = ((FavoriteActivity) context).getSupportFragmentManager().findFragmentByTag("full_audio_fragment");
                if (fragment != null && fragment instanceof AudioFullViewFragment)
                    ((AudioFullViewFragment) fragment).setUpSeekBarProgress(progress);
            }

        }
    }

    public void setUpPlayerIFAlready(ClsFullEpisodeFeedItem clsFullEpisodeFeedItem) {
        // -1 blocks progress writes until the play listener sets 0, so a seek to a saved position
        // cannot overwrite the saved row first.
        lastProgress = -1;
        isInternetAvailable = Utility.isNetworkAvailable(BaseActivity.context);
        isCellurData = Prefs.with(BaseActivity.context).getBoolean("celluar_data", true);
        NETWORK_SOURSE = Utility.getNetworkSource(context);

        // Old listeners are removed before reconfiguring so setPlayerConfig can add them back
        // once; a failure to remove is ignored.
        if (mPlayerView != null) {
            try {
                mPlayerView.removeOnTimeListener(onTimeListener);
                mPlayerView.removeOnPlaylistItemListener(onPlaylistItemListener);
            } catch (Exception e) {

            }

        }
        PlayerConfig config = null;
        // The same list serves first as the empty placeholder playlist and later, cleared and
        // filled, as the real one.
        List<PlaylistItem> obj = new ArrayList<PlaylistItem>();

        // Offline with no downloaded file, the player gets an empty playlist, the full audio
        // fragment is refreshed for no network, and the method returns without loading the feed. A
        // downloaded podcast skips this branch and plays offline.
        if (!Utility.isNetworkAvailable(context) && !checkFromlocalAudio()) {

            config = new PlayerConfig.Builder()
                    .playlist(obj)
                    .build();

            if (mPlayerView == null)
                mPlayerView = new JWPlayerView(BaseActivity.this, config);
            else
                mPlayerView.setup(config);
            getAudioView(context).resumeView();
            refeshFullAudioViewWhenNoInterNetNextButton();
            return;
        } else {
            // When no Android Auto media session is active and there is no local file, an empty
            // playlist is set up before the real one. When a session is active, the existing
            // playlist is kept and only listeners are reattached, through setPlayerConfigForAutoSession.
            if (!MediaSessionManagerAuto.isMediaSessionActive() && !checkFromlocalAudio()) {
                config = new PlayerConfig.Builder()
                        .playlist(obj)
                        .build();
                if (mPlayerView == null)
                    mPlayerView = new JWPlayerView(BaseActivity.this, config);
                else
                    mPlayerView.setup(config);
                getAudioView(context).resumeView();
            }
        }
        // Podcasts and episodes each build their playlist through a Utility helper, unless an Auto
        // session is active, in which case that session's playlist is kept and only listeners are
        // reattached.
        if (clsFullEpisodeFeedItem.isPodcast()) {
            if (MediaSessionManagerAuto.isMediaSessionActive())
                setPlayerConfigForAutoSession(clsFullEpisodeFeedItem);
            else {
                obj.clear();
                obj.addAll(Utility.getPlayListFromPodcasts(clsFullEpisodeFeedItem.getArrPodcast()));
                setPlayerConfig(BaseActivity.clsFullEpisodeFeedItem, obj);
            }
        } else {
            if (MediaSessionManagerAuto.isMediaSessionActive()) {
                setPlayerConfigForAutoSession(clsFullEpisodeFeedItem);
            } else {
                obj.clear();
                obj.addAll(Utility.getPlayListFromEpisodes(clsFullEpisodeFeedItem.getEpisode()));
                setPlayerConfig(clsFullEpisodeFeedItem, obj);
            }
        }

    }

    /**
     * True when the current podcast item has a redirected URL and a downloaded file at its
     * download path. As a side effect, the item's enclosure URL is rewritten to that local path,
     * so a playlist built afterwards plays the file. Episodes and out-of-range positions return
     * false.
     */
    public static boolean checkFromlocalAudio() {
        if (clsFullEpisodeFeedItem != null && clsFullEpisodeFeedItem.isPodcast() && clsFullEpisodeFeedItem.getArrPodcast().size() > clsFullEpisodeFeedItem.getCurrentPosition()) {
            PodcastFeedItem podcastFeedItem = clsFullEpisodeFeedItem.getArrPodcast().get(clsFullEpisodeFeedItem.getCurrentPosition());
            if (!Utility.isValueNull(podcastFeedItem.getRedirectedUrl())) {
                String filePath = Utility.getDownloadPathPodcast(podcastFeedItem);
                if (filePath != null && !TextUtils.isEmpty(filePath)) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        podcastFeedItem.getEnclosure().setUrl(filePath);
                        return true;
                    }
                }
            }

        }
        return false;

    }

    /**
     * The player is created on first use and reconfigured afterwards. playlistItem picks the
     * starting index from the feed, and the listeners are attached after setup so they follow the
     * new playlist.
     */
    private void setPlayerConfig(ClsFullEpisodeFeedItem clsFullEpisodeFeedItem, List<PlaylistItem> obj) {
        PlayerConfig config = new PlayerConfig.Builder()
                .playlist(obj)
                .build();
        if (mPlayerView == null)
            mPlayerView = new JWPlayerView(BaseActivity.this, config);
        else
            mPlayerView.setup(config);
        mPlayerView.playlistItem(clsFullEpisodeFeedItem.getCurrentPosition());
        mPlayerView.addOnTimeListener(onTimeListener);
        mPlayerView.addOnPlaylistItemListener(onPlaylistItemListener);
        getAudioView(context).resumeView();
    }

    /**
     * Leaves the playlist from the Auto session unchanged and only attaches the time and
     * playlist-item listeners, when a player exists.
     */
    private void setPlayerConfigForAutoSession(ClsFullEpisodeFeedItem clsFullEpisodeFeedItem) {
        Log.e("setPlayerConfigForAutoSession", "called");
        if (mPlayerView != null) {
            mPlayerView.addOnTimeListener(onTimeListener);
            mPlayerView.addOnPlaylistItemListener(onPlaylistItemListener);
        }
        getAudioView(context).resumeView();
    }


    /**
     * Refreshes the full audio fragment when it is on top. isOverAllReferesh true reloads all its
     * data, as the state listeners request; false refreshes only the buttons, as each time tick
     * requests.
     */
    private void refeshFullAudioView(Activity context, boolean isOverAllReferesh) {

        if (context instanceof HomeActivity) {

            if (((HomeActivity) context).getCurrentTopFragment().equals("full_audio_fragment")) {
                Fragment fragment = ((HomeActivity) context).getSupportFragmentManager().findFragmentByTag("full_audio_fragment");
                if (fragment != null && fragment instanceof AudioFullViewFragment) {
                    ((AudioFullViewFragment) fragment).setUpPlayerButton();
                    if (isOverAllReferesh)
                        ((AudioFullViewFragment) fragment).setDataIntoViews();
                }
            }

        } else if (context instanceof OnDemandActivity) {
            if (((OnDemandActivity) context).getCurrentTopFragment().equals("full_audio_fragment")) {
                Fragment fragment = ((OnDemandActivity) context).getSupportFragmentManager().findFragmentByTag("full_audio_fragment");
                if (fragment != null && fragment instanceof AudioFullViewFragment) {
                    ((AudioFullViewFragment) fragment).setUpPlayerButton();
                    if (isOverAllReferesh)
                        ((AudioFullViewFragment) fragment).setDataIntoViews();
                }

            }

        } else if (context instanceof ProfileActivity) {
            if (((ProfileActivity) context).getCurrentTopFragment().equals("full_audio_fragment")) {
                Fragment fragment = ((ProfileActivity) context).getSupportFragmentManager().findFragmentByTag("full_audio_fragment");
                if (fragment != null && fragment instanceof AudioFullViewFragment) {
                    ((AudioFullViewFragment) fragment).setUpPlayerButton();
                    if (isOverAllReferesh)
                        ((AudioFullViewFragment) fragment).setDataIntoViews();
                }

            }

        } else if (context instanceof PodcastActivity) {
            if (((PodcastActivity) context).getCurrentTopFragment().equals("full_audio_fragment")) {
                Fragment fragment = ((PodcastActivity) context).getSupportFragmentManager().findFragmentByTag("full_audio_fragment");
                if (fragment != null && fragment instanceof AudioFullViewFragment) {
                    ((AudioFullViewFragment) fragment).setUpPlayerButton();
                    if (isOverAllReferesh)
                        ((AudioFullViewFragment) fragment).setDataIntoViews();
                }

            }

        } else if (context instanceof FavoriteActivity) {
            if (((FavoriteActivity) context).getCurrentTopFragment().equals("full_audio_fragment")) {
                Fragment fragment = ((FavoriteActivity) context).getSupportFragmentManager().findFragmentByTag("full_audio_fragment");
                if (fragment != null && fragment instanceof AudioFullViewFragment) {
                    ((AudioFullViewFragment) fragment).setUpPlayerButton();
                    if (isOverAllReferesh)
                        ((AudioFullViewFragment) fragment).setDataIntoViews();
                }

            }

        }
    }

    /**
     * Reads the shared context, unlike the other refresh helpers, which take the screen as a
     * parameter.
     */
    private void refeshFullAudioViewWhenNoInterNetNextButton() {

        if (context instanceof HomeActivity) {

            if (((HomeActivity) context).getCurrentTopFragment().equals("full_audio_fragment")) {
                Fragment fragment = ((HomeActivity) context).getSupportFragmentManager().findFragmentByTag("full_audio_fragment");
                if (fragment != null && fragment instanceof AudioFullViewFragment) {
                    ((AudioFullViewFragment) fragment).setUpPlayerOnInternet();
                }
            }

        } else if (context instanceof OnDemandActivity) {
            if (((OnDemandActivity) context).getCurrentTopFragment().equals("full_audio_fragment")) {
                Fragment fragment = ((OnDemandActivity) context).getSupportFragmentManager().findFragmentByTag("full_audio_fragment");
                if (fragment != null && fragment instanceof AudioFullViewFragment) {
                    ((AudioFullViewFragment) fragment).setUpPlayerOnInternet();
                }

            }

        } else if (context instanceof ProfileActivity) {
            if (((ProfileActivity) context).getCurrentTopFragment().equals("full_audio_fragment")) {
                Fragment fragment = ((ProfileActivity) context).getSupportFragmentManager().findFragmentByTag("full_audio_fragment");
                if (fragment != null && fragment instanceof AudioFullViewFragment) {
                    ((AudioFullViewFragment) fragment).setUpPlayerOnInternet();
                }

            }

        } else if (context instanceof PodcastActivity) {
            if (((PodcastActivity) context).getCurrentTopFragment().equals("full_audio_fragment")) {
                Fragment fragment = ((PodcastActivity) context).getSupportFragmentManager().findFragmentByTag("full_audio_fragment");
                if (fragment != null && fragment instanceof AudioFullViewFragment) {
                    ((AudioFullViewFragment) fragment).setUpPlayerOnInternet();
                }

            }

        } else if (context instanceof FavoriteActivity) {
            if (((FavoriteActivity) context).getCurrentTopFragment().equals("full_audio_fragment")) {
                Fragment fragment = ((FavoriteActivity) context).getSupportFragmentManager().findFragmentByTag("full_audio_fragment");
                if (fragment != null && fragment instanceof AudioFullViewFragment) {
                    ((AudioFullViewFragment) fragment).setUpPlayerOnInternet();
                }

            }

        }
    }

    /**
     * Refreshes the download progress shown in the full audio fragment when it is on top.
     */
    private void refeshFullAudioViewForDownload(Activity context) {

        if (context instanceof HomeActivity) {

            if (((HomeActivity) context).getCurrentTopFragment().equals("full_audio_fragment")) {
                Fragment fragment = ((HomeActivity) context).getSupportFragmentManager().findFragmentByTag("full_audio_fragment");
                if (fragment != null && fragment instanceof AudioFullViewFragment) {
                    ((AudioFullViewFragment) fragment).setProgressDownload();
                }
            }

        } else if (context instanceof OnDemandActivity) {
            if (((OnDemandActivity) context).getCurrentTopFragment().equals("full_audio_fragment")) {
                Fragment fragment = ((OnDemandActivity) context).getSupportFragmentManager().findFragmentByTag("full_audio_fragment");
                if (fragment != null && fragment instanceof AudioFullViewFragment) {
                    ((AudioFullViewFragment) fragment).setProgressDownload();
                }

            }

        } else if (context instanceof ProfileActivity) {
            if (((ProfileActivity) context).getCurrentTopFragment().equals("full_audio_fragment")) {
                Fragment fragment = ((ProfileActivity) context).getSupportFragmentManager().findFragmentByTag("full_audio_fragment");
                if (fragment != null && fragment instanceof AudioFullViewFragment) {
                    ((AudioFullViewFragment) fragment).setProgressDownload();
                }

            }

        } else if (context instanceof PodcastActivity) {
            if (((PodcastActivity) context).getCurrentTopFragment().equals("full_audio_fragment")) {
                Fragment fragment = ((PodcastActivity) context).getSupportFragmentManager().findFragmentByTag("full_audio_fragment");
                if (fragment != null && fragment instanceof AudioFullViewFragment) {
                    ((AudioFullViewFragment) fragment).setProgressDownload();
                }

            }

        } else if (context instanceof FavoriteActivity) {
            if (((FavoriteActivity) context).getCurrentTopFragment().equals("full_audio_fragment")) {
                Fragment fragment = ((FavoriteActivity) context).getSupportFragmentManager().findFragmentByTag("full_audio_fragment");
                if (fragment != null && fragment instanceof AudioFullViewFragment) {
                    ((AudioFullViewFragment) fragment).setProgressDownload();
                }

            }

        }
    }


    public void removeAudioView(Activity context) {
        // The player is destroyed and set to null only when the service is bound; otherwise
        // nothing changes.
        if (mIsBound) {
            if (mPlayerView != null)
                mPlayerView.onDestroy();

            mPlayerView = null;
        }
    }

    /**
     * FLAG_FULLSCREEN hides the status bar; clearing it shows the bar again.
     */
    public void manageStatusBarVisibilty(boolean isNeedToHideStatusBar) {
        if (isNeedToHideStatusBar) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void pauseTopVideo() {
        // Podcast and Profile screens are not handled here.
        if (BaseActivity.context instanceof HomeActivity) {
            ((HomeActivity) BaseActivity.context).pauseTopVideoFromAudio();
        } else if (BaseActivity.context instanceof FavoriteActivity) {
            ((FavoriteActivity) BaseActivity.context).pauseTopVideoFromAudio();
        } else if (BaseActivity.context instanceof OnDemandActivity) {
            ((OnDemandActivity) BaseActivity.context).pauseTopVideoFromAudio();
        }
    }

    private void registerNetworkBroadcastForNougat() {
        // Connectivity changes are received through this runtime registration tied to the
        // activity.
        registerReceiver(mNetworkReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    protected void unregisterNetworkChanges() {
        try {
            // IllegalArgumentException from an unregistered receiver is logged, not rethrown.
            unregisterReceiver(mNetworkReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * For podcasts an instance is created but no streaming analytics are set. For episodes
     * analytics start on the current item; a new instance first checks that the position is inside
     * the episode list, while an existing instance uses the position directly. The feed must
     * already be set.
     */
    private void initComscoreLib() {
        if (myComScoreAnalytics == null) {
            myComScoreAnalytics = new MyComScoreAnalytics();
            if (clsFullEpisodeFeedItem.isPodcast()) {
            } else {
                if (clsFullEpisodeFeedItem.getCurrentPosition() > -1 && clsFullEpisodeFeedItem.getCurrentPosition() < clsFullEpisodeFeedItem.getEpisode().size())
                    myComScoreAnalytics.setStreamingAnalytics(context, clsFullEpisodeFeedItem.getEpisode().get(clsFullEpisodeFeedItem.getCurrentPosition()), true);
            }

        } else {
            if (clsFullEpisodeFeedItem.isPodcast()) {

            } else {
                myComScoreAnalytics.setStreamingAnalytics(context, clsFullEpisodeFeedItem.getEpisode().get(clsFullEpisodeFeedItem.getCurrentPosition()), true);
            }
        }
    }

    public void startDownload(PodcastFeedItem podcastFeedItem) {
        // From API 23 storage permission is requested with code 100, and
        // onRequestPermissionsResult forwards the result to requestPermission; a grant starts the
        // download and a denial does nothing. Older versions start directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            List<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            requestPermission = new RequestPermission(this, permissions, 100, new OnRequestPermission() {
                @Override
                public void onPermissionGrantedClick(int requestCode) {
                    startDownloadWithPermission(podcastFeedItem);

                }

                @Override
                public void onPermissionDeniedClick(int requestCode) {

                }
            });
            requestPermission.requestPermission();


        } else {
            startDownloadWithPermission(podcastFeedItem);

        }
    }

    private void startDownloadWithPermission(PodcastFeedItem podcastFeedItem) {

        // Offline, an alert is shown and the method returns, but only when the shared context is
        // set; with no context it carries on.
        if (!Utility.isNetworkAvailable(BaseActivity.context)) {
            if (context != null) {
                Utility.showAlertDialoge(context, context.getString(R.string.no_internet_available));
                return;
            }
        }
        // While a download is running, the item is saved in the download table to be started later
        // by startNextDownlond. Otherwise it starts now and the progress listener is attached.
        if (PodcastDownloadManager.checkIsDownLoadRunningFromDatabase(BaseActivity.context)) {
            try {
                SqliteDbHelper sqliteDbHelper = new SqliteDbHelper(BaseActivity.context);
                sqliteDbHelper.open();
                sqliteDbHelper.insertOrUpdateDownloadAudioContent(DownloadAudioModel.getDownloadFromPodcastFeedItem(podcastFeedItem));
                sqliteDbHelper.close();
            } catch (Exception e) {
            }
        } else {
            if (podcastDownloadManager == null) {
                podcastDownloadManager = new PodcastDownloadManager(BaseActivity.context);

            }
            podcastDownloadManager.startDownloadAudioPodcast(podcastFeedItem);
            setDownLoadProgressListner();
        }
    }

    /**
     * Replaces the listener on the existing manager, so podcast views refresh on each progress
     * callback; the manager must already exist.
     */
    private void setDownLoadProgressListner() {
        podcastDownloadManager.setOnDownloadProgress(new OnDownloadProgress() {
            @Override
            public void onDownloadProgressRunning() {
                notifyPodcastWithView();
            }
        });
    }

    /**
     * Refreshes the full audio fragment's download progress, then the podcast list fragment on top
     * of the Podcast screen. Nothing happens when the shared context is null.
     */
    private void notifyPodcastWithView() {
        if (context != null) {
            refeshFullAudioViewForDownload(context);

            if (context instanceof PodcastActivity) {
                if (((PodcastActivity) context).getCurrentTopFragment().equals("podcast_main_fragment")) {
                    Fragment fragment = ((PodcastActivity) context).getSupportFragmentManager().findFragmentByTag("podcast_main_fragment");
                    if (fragment != null && fragment instanceof PodcastMainFragment) {
                        ((PodcastMainFragment) fragment).notifyView();
                    }

                } else if (((PodcastActivity) context).getCurrentTopFragment().equals("podcast_recent_detail_fragment")) {
                    Fragment fragment = ((PodcastActivity) context).getSupportFragmentManager().findFragmentByTag("podcast_recent_detail_fragment");
                    if (fragment != null && fragment instanceof PodcastRecentDetailFragment) {
                        ((PodcastRecentDetailFragment) fragment).notifyView();
                    }
                } else if (((PodcastActivity) context).getCurrentTopFragment().equals("podcast_individual_fragment")) {
                    Fragment fragment = ((PodcastActivity) context).getSupportFragmentManager().findFragmentByTag("podcast_individual_fragment");
                    if (fragment != null && fragment instanceof PodcastIndividualFragment) {
                        ((PodcastIndividualFragment) fragment).notifyView();
                    }
                }
            }
        }
    }

    /**
     * The manager is created on demand so a download can be cancelled even if none was started
     * from this instance.
     */
    public void removeDownloadFromMnager(long downloadId) {
        if (podcastDownloadManager == null) {
            podcastDownloadManager = new PodcastDownloadManager(context);

            setDownLoadProgressListner();
        }
        podcastDownloadManager.cancleDownload(downloadId);
        notifyPodcastWithView();

    }

    /**
     * Starts the first incomplete download in the table, whose data column holds a PodcastFeedItem
     * as JSON. With checkonlyStarted true it starts only when no download is marked started, so
     * two never run at once; with false it starts regardless. Offline, nothing starts and the row
     * stays queued.
     */
    public void startNextDownlond(boolean checkonlyStarted) {
        if (podcastDownloadManager == null) {
            podcastDownloadManager = new PodcastDownloadManager(context);

            setDownLoadProgressListner();
        }
        try {
            if (checkonlyStarted) {
                SqliteDbHelper sqliteDbHelper = new SqliteDbHelper(context);
                sqliteDbHelper.open();
                if (sqliteDbHelper.getAllIncompleteWithStartDownloadAudioContent().size() == 0) {
                    ArrayList<DownloadAudioModel> arrDownload = sqliteDbHelper.getAllIncompleteDownloadAudioContent();
                    if (arrDownload.size() >= 1) {
                        String sData = arrDownload.get(0).getData();
                        if (Utility.isNetworkAvailable(context))
                            podcastDownloadManager.startDownloadAudioPodcast(new Gson().fromJson(sData, PodcastFeedItem.class));
                    }
                }
                // close is inside the try, so an exception before it skips the close.
                sqliteDbHelper.close();
            } else {
                SqliteDbHelper sqliteDbHelper = new SqliteDbHelper(context);
                sqliteDbHelper.open();
                ArrayList<DownloadAudioModel> arrDownload = sqliteDbHelper.getAllIncompleteDownloadAudioContent();
                if (arrDownload.size() >= 1) {
                    String sData = arrDownload.get(0).getData();
                    if (Utility.isNetworkAvailable(context))
                        podcastDownloadManager.startDownloadAudioPodcast(new Gson().fromJson(sData, PodcastFeedItem.class));
                }
                sqliteDbHelper.close();
            }


        } catch (Exception ex) {
        }
    }

    /**
     * Resumes progress tracking for the first download marked started, using its download manager
     * id; the helper is closed in finally.
     */
    public void resumeProgress() {
        if (podcastDownloadManager == null) {
            podcastDownloadManager = new PodcastDownloadManager(context);
            setDownLoadProgressListner();
        }
        try {

            SqliteDbHelper sqliteDbHelper = new SqliteDbHelper(context);
            sqliteDbHelper.open();
            try {
                ArrayList<DownloadAudioModel> arrDownload = sqliteDbHelper.getAllIncompleteWithStartDownloadAudioContent();
                if (arrDownload.size() >= 1) {
                    podcastDownloadManager.getDownloadProgress(arrDownload.get(0).getDmId());
                }
            } finally {
                sqliteDbHelper.close();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Deletes the downloaded file for the given download manager id through the lazily created
     * manager.
     */
    public void deleteFile(long downloadManagerId) {
        if (podcastDownloadManager == null) {
            podcastDownloadManager = new PodcastDownloadManager(context);
            setDownLoadProgressListner();
        }
        podcastDownloadManager.deleteFileFromSdCard(downloadManagerId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After super, the result is passed to the subscription fragment on the shared context's
        // screen.
        super.onActivityResult(requestCode, resultCode, data);
        notifyAfterPayment(requestCode, resultCode, data);
    }

    /**
     * The result is forwarded only when "conform_subscription_fragment" is on top of the current
     * screen; otherwise it is dropped.
     */
    public void notifyAfterPayment(int requestCode, int resultCode, Intent data) {
        if (BaseActivity.context instanceof HomeActivity) {
            if (((HomeActivity) BaseActivity.context).getCurrentTopFragment().equals("conform_subscription_fragment")) {
                Fragment fragment = ((HomeActivity) BaseActivity.context).getSupportFragmentManager().findFragmentByTag("conform_subscription_fragment");
                if (fragment != null && fragment instanceof ConformSubscriptionFragment) {
                    ((ConformSubscriptionFragment) fragment).onActivityResult(requestCode, resultCode, data);
                }

            }

        } else if (BaseActivity.context instanceof OnDemandActivity) {

            if (((OnDemandActivity) BaseActivity.context).getCurrentTopFragment().equals("conform_subscription_fragment")) {
                Fragment fragment = ((OnDemandActivity) BaseActivity.context).getSupportFragmentManager().findFragmentByTag("conform_subscription_fragment");
                if (fragment != null && fragment instanceof ConformSubscriptionFragment) {
                    ((ConformSubscriptionFragment) fragment).onActivityResult(requestCode, resultCode, data);
                }

            }
        } else if (BaseActivity.context instanceof PodcastActivity) {

            if (((PodcastActivity) BaseActivity.context).getCurrentTopFragment().equals("conform_subscription_fragment")) {
                Fragment fragment = ((PodcastActivity) BaseActivity.context).getSupportFragmentManager().findFragmentByTag("conform_subscription_fragment");
                if (fragment != null && fragment instanceof ConformSubscriptionFragment) {
                    ((ConformSubscriptionFragment) fragment).onActivityResult(requestCode, resultCode, data);
                }

            }
        } else if (BaseActivity.context instanceof ProfileActivity) {

            if (((ProfileActivity) BaseActivity.context).getCurrentTopFragment().equals("conform_subscription_fragment")) {
                Fragment fragment = ((ProfileActivity) BaseActivity.context).getSupportFragmentManager().findFragmentByTag("conform_subscription_fragment");
                if (fragment != null && fragment instanceof ConformSubscriptionFragment) {
                    ((ConformSubscriptionFragment) fragment).onActivityResult(requestCode, resultCode, data);
                }

            }
        } else if (BaseActivity.context instanceof FavoriteActivity) {

            if (((FavoriteActivity) BaseActivity.context).getCurrentTopFragment().equals("conform_subscription_fragment")) {
                Fragment fragment = ((FavoriteActivity) BaseActivity.context).getSupportFragmentManager().findFragmentByTag("conform_subscription_fragment");
                if (fragment != null && fragment instanceof ConformSubscriptionFragment) {
                    ((ConformSubscriptionFragment) fragment).onActivityResult(requestCode, resultCode, data);
                }

            }
        }

    }
}
