/*
 * Robolectric tests of playback: the mini and full audio players, the podcast panel, the on-air
 * bar, the notification's buttons, a media-button start of the service, the transcript controls,
 * reactions to audio focus, headset and network changes, the video page, and the static
 * PlayerController controls. The tests share state through BaseActivity's static mPlayerView,
 * clsFullEpisodeFeedItem and context, reading them after run() steps that tap, wait, grant
 * permissions or change the network. Most tests reach the home screen with home() and start
 * playback through playLatestEpisode. twoEpisodes instead sets those statics directly, so the
 * PlayerController tests need no screen at all.
 */
package com.ixmeto.android.rushlimbaugh.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.ixmeto.android.rushlimbaugh.Launcher;
import com.ixmeto.android.rushlimbaugh.LauncherCase;
import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.audio.MediaPlaybackService;
import com.ixmeto.android.rushlimbaugh.audio.NotificationWrapper;
import com.ixmeto.android.rushlimbaugh.customviews.AudioMusicSeekTimeController;
import com.ixmeto.android.rushlimbaugh.customviews.PlayerController;
import com.ixmeto.android.rushlimbaugh.helper.Prefs;
import com.ixmeto.android.rushlimbaugh.helper.Utility;
import com.ixmeto.android.rushlimbaugh.model.episode.Episode;
import com.ixmeto.android.rushlimbaugh.model.episodefeeditem.ClsFullEpisodeFeedItem;
import com.ixmeto.android.rushlimbaugh.ui.activity.BaseActivity;
import com.ixmeto.android.rushlimbaugh.ui.fragment.home.HomeMainFragment;
import com.ixmeto.android.rushlimbaugh.ui.fragment.home.TopVideoReadTranscriptFragment;
import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import androidx.media.session.MediaButtonReceiver;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The audio player with its session, notification and reactions, and the video pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {Launcher.TaskShadowActivity.class, Launcher.HostMediaSession.class,
        Launcher.HostDownloadManager.class, Launcher.HostMediaController.class})
public class PlayerJobsTest extends LauncherCase {

    /** Past the onboarding and the notices, as the stand-in's active member when asked to log in. */
    private void home(boolean logIn) {
        // Closes a single notice, unlike the On Demand tests' loop.
        run("launch", "wait 5", "tap txtSkip", "tap txtDialogOk");
        // Logging in makes members-only items playable; otherwise imgZoom closes the app wall.
        if (logIn) {
            run("tap txtLogIn", "type edtEmailId active@listener.test", "type edtPassword Active#2024", "tap txtLogIn");
        } else {
            run("tap imgZoom");
        }
    }

    /** From the home screen's latest audio: the week in review, the first of nine episodes. */
    private String playLatestEpisode() {
        // The scroll brings latest audio into view; the phone-state permission is asked when
        // playback starts, and the wait lets the player reach PLAYING.
        home(true);
        return run("scroll nestedScrollView 500", "tap-text A look back at the week", "grant READ_PHONE_STATE", "wait 2");
    }

    // Reads the shared player, which is null until something has played or after the full player
    // is closed.
    private static PlayerState state() {
        return BaseActivity.mPlayerView.getState();
    }

    @Test
    public void episodePlaysInTheMiniAndFullPlayerAndKeepsItsPlace() {
        String screen = playLatestEpisode();
        assertTrue(screen, screen.contains("txtQuoteLbl AppCompatTextView \"Hour 3: The Week in"));
        assertEquals(PlayerState.PLAYING, state());

        screen = run("tap imgPlayerOpen", "wait 1");
        // 05:00 is the five-minute item's length; a progress other than 0 shows the bar follows
        // the current position.
        assertTrue(screen, screen.contains("AudioFullViewFragment") && screen.contains("txtAudioTotalTime AppCompatTextView \"05:00\""));
        assertFalse(screen, screen.contains("seekBarFullAudioPodcast AppCompatSeekBar progress 0/"));
        double at = BaseActivity.mPlayerView.getPosition();
        run("tap imgMediaForeword", "wait 1");
        // The tap jumps 15 s and the one-second wait plays about 1 s more: at + 15 + 1 = at + 16,
        // within 0.1.
        assertEquals(at + 16, BaseActivity.mPlayerView.getPosition(), 0.1);
        // imgMediaPlay toggles, so a tap on a playing item pauses it.
        run("tap imgMediaPlay");
        assertEquals(PlayerState.PAUSED, state());
        assertTrue(run("tap relLayoutReadTranscript").contains("txtReadTranscript AppCompatTextView \"Close Transcript\""));
        run("swipe progressBarVolumeProgress right");
        // Swiping the volume bar right must raise the music stream above zero.
        assertTrue(RuntimeEnvironment.getApplication().getSystemService(AudioManager.class).getStreamVolume(AudioManager.STREAM_MUSIC) > 0);

        // The next item starts at its beginning; back on the first, playback resumes where it was left.
        run("tap imgMediaPlay", "tap imgNextItem", "wait 1");
        assertEquals(1, BaseActivity.mPlayerView.getPlaylistIndex());
        // A fresh item starts at 0; after the one-second wait it is still under 2 s.
        assertTrue(BaseActivity.mPlayerView.getPosition() < 2);
        run("tap imgPriviouItem", "wait 1");
        assertEquals(0, BaseActivity.mPlayerView.getPlaylistIndex());
        assertTrue(BaseActivity.mPlayerView.getPosition() > at + 15);

        // Closing the player clears the shared player and removes the mini player's open button.
        screen = run("tap imgBack");
        assertNull(BaseActivity.mPlayerView);
        assertFalse(screen, screen.contains("imgPlayerOpen"));
    }

    @Test
    public void podcastMiniPlayerOpensItsPanelOfPreviousAndNext() {
        home(true);
        run("tap linFooterPodcast", "wait 2", "tap imgRecentPodcastPlay", "tap imgPlayPausePodcastAudioController 2",
                "grant READ_PHONE_STATE", "wait 1");
        // Playing from the podcast tab marks the shared feed item as a podcast.
        assertTrue(BaseActivity.clsFullEpisodeFeedItem.isPodcast());
        // Tapping the mini player's title opens the panel that offers previous and next.
        String screen = run("tap txtQuoteLbl");
        assertTrue(screen, screen.contains("imgNextItem"));
        screen = run("tap imgNextItem", "wait 1");
        assertTrue(screen, screen.contains("txtQuoteLbl AppCompatTextView \"Hour 2"));
        assertEquals(PlayerState.PLAYING, state());
        screen = run("tap imgPlayerOpen", "tap img", "grant WRITE_EXTERNAL_STORAGE", "wait 2");
        // The download must finish and be saved under the item's title as an .mp3 name.
        assertTrue(screen, screen.contains("download 1 done") && screen.contains("Hour 2.mp3"));
    }

    @Test
    public void onAirBarListensLiveOnAirAndToTheLatestShowOtherwise() {
        home(true);
        // The expectation branches on the on-air check at test time, so the test holds both on and
        // off air.
        boolean onAir = Utility.isOnAir();
        String screen = run("screen");
        // (?s) lets .* cross lines; the Listen label directly followed by txtWatch must appear
        // exactly when off air.
        assertEquals(screen, !onAir, screen.matches("(?s).*txtListen AppCompatTextView \"Listen\"\\n\\s+txtWatch.*"));
        screen = run("tap txtListen", "grant READ_PHONE_STATE", "wait 1");
        assertTrue(screen, screen.contains("txtQuoteLbl AppCompatTextView \"" + (onAir ? "Live: The Show" : "Hour 3: The Week in")));
        assertEquals(PlayerState.PLAYING, state());

        // While the server fails, a tap shows its message instead of asking again and again.
        Prefs.with(RuntimeEnvironment.getApplication()).save("liveVideo", "");
        // The failing request must end in the data-service error dialog, whose text comes from the
        // string resource.
        withEpisodesFailing(() -> assertTrue(run("tap txtListen", "wait 3").contains("txtDialogMessage AppCompatTextView \""
                + RuntimeEnvironment.getApplication().getString(R.string.error_from_data_service))));
    }

    @Test
    public void notificationShowsTheItemAndItsButtonsPauseAndResume() {
        playLatestEpisode();
        String screen = run("notification");
        // The notification shows title / description and offers Pause while playing.
        assertTrue(screen, screen.contains("notification: Hour 3: The Week in Review / A look back") && screen.contains("[Pause]"));
        run("notification Pause");
        assertEquals(PlayerState.PAUSED, state());
        assertTrue(run("notification").contains("[Play]"));
        run("notification Play");
        assertEquals(PlayerState.PLAYING, state());
    }

    @Test
    public void mediaButtonBeforeAnyPlaybackStillStartsTheServiceInTheForeground() {
        Application app = RuntimeEnvironment.getApplication();
        // Simulates a hardware play press before any playback; MediaButtonReceiver hands it to the
        // service that handles media buttons.
        new MediaButtonReceiver().onReceive(app, new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY)));
        // Robolectric records started services; the first one must be the playback service.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(MediaPlaybackService.class.getName(), start.getComponent().getClassName());
        // Creates the service from that intent and delivers the start with flags 0 and start id 1.
        MediaPlaybackService service = Robolectric.buildService(MediaPlaybackService.class, start).create().startCommand(0, 1).get();
        // The start went to the foreground (with the notification's id) as a foreground start must.
        assertEquals(NotificationWrapper.NOTIFICATION_ID, shadowOf(service).getLastForegroundNotificationId());
    }

    @Test
    public void openTranscriptGetsItsControlsBackWithTheNetwork() {
        playLatestEpisode();
        // With the transcript open, a second set of controls shows below it.
        String open = run("tap imgPlayerOpen", "tap relLayoutReadTranscript");
        // The first and last indexes differ only when "imgMediaPlay " appears at least twice; the
        // trailing space keeps longer ids from matching.
        assertTrue(open, open.indexOf("imgMediaPlay ") != open.lastIndexOf("imgMediaPlay "));
        run("network off");
        // Going offline and back must rebuild the screen with both sets of controls still there.
        String back = run("network on");
        assertTrue(back, back.indexOf("imgMediaPlay ") != back.lastIndexOf("imgMediaPlay "));
    }

    @Test
    public void focusHeadsetAndNetworkChangesReachThePlayer() {
        playLatestEpisode();
        // Losing audio focus pauses the shared player; regaining it resumes playback.
        run("focus loss");
        assertEquals(PlayerState.PAUSED, state());
        run("focus gain");
        assertEquals(PlayerState.PLAYING, state());
        // The home top video was never played, so the gain leaves it alone.
        HomeMainFragment home = (HomeMainFragment) ((BaseActivity) BaseActivity.context).getSupportFragmentManager()
                .findFragmentByTag("home_main_fragment");
        // Only the item that was playing resumes; the home top video stays IDLE.
        assertEquals(PlayerState.IDLE, home.getTopVideoView().getmPlayerView().getState());
        // Unplugging a headset pauses playback.
        run("unplug");
        assertEquals(PlayerState.PAUSED, state());

        String screen = run("network off");
        assertTrue(screen, screen.contains("txtError AppCompatTextView \"No internet connection"));
        // Going offline shows the error and empties the playlist; coming back reloads all 9 items.
        assertTrue(BaseActivity.mPlayerView.getPlaylist().isEmpty());
        screen = run("network on");
        assertTrue(screen, screen.contains("txtQuoteLbl AppCompatTextView \"Hour 3: The Week in"));
        assertEquals(9, BaseActivity.mPlayerView.getPlaylist().size());
        // Streaming over cellular data stops when the setting turns it off.
        Prefs.with(RuntimeEnvironment.getApplication()).save("celluar_data", false);
        screen = run("network cellular");
        // On cellular with that setting off, the no-streaming message replaces playback.
        assertTrue(screen, screen.contains("txtError AppCompatTextView \"" + RuntimeEnvironment.getApplication().getString(R.string.no_strimming)));
    }

    @Test
    public void videoPageKeepsScreenOnTogglesTranscriptResumesAndOffersSignIn() {
        home(false);
        run("tap linFooterOnDemand", "wait 2", "tap-text Free Video: Welcome", "wait 2");
        TopVideoReadTranscriptFragment page = (TopVideoReadTranscriptFragment) ((BaseActivity) BaseActivity.context)
                .getSupportFragmentManager().findFragmentByTag("top_video_read_transcript_fragment");
        JWPlayerView video = page.getTopVideoView();
        assertEquals(PlayerState.PLAYING, video.getState());
        // The window must carry the keep-screen-on flag while the video page is open.
        assertTrue((BaseActivity.context.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // The first tap opens the transcript with the title at its side; the second closes it
        // again.
        assertTrue(run("tap relLayoutReadTranscript").contains("txtTitleSideView AppCompatTextView \"Free Video: Welcome to the Show\""));
        assertTrue(run("tap relLayoutReadTranscript").contains("txtReadTranscript AppCompatTextView \"Read Transcript\""));
        double at = video.getPosition();

        run("back", "tap-text Free Video: Welcome", "wait 1");
        page = (TopVideoReadTranscriptFragment) ((BaseActivity) BaseActivity.context).getSupportFragmentManager()
                .findFragmentByTag("top_video_read_transcript_fragment");
        // Reopening the same video resumes past the position it was left at.
        assertTrue(page.getTopVideoView().getPosition() > at);
        // Without an account the page offers sign-in, which opens the login screen.
        assertTrue(run("tap txtSignin").contains("LoginFragment"));
    }

    /** The shared player with two items of five minutes, the first playing. */
    private static void twoEpisodes(int current) {
        // Two blank episodes in a mutable list match the two playlist items below, index for
        // index.
        ClsFullEpisodeFeedItem item = new ClsFullEpisodeFeedItem(new ArrayList<>(Arrays.asList(new Episode(), new Episode())));
        item.setCurrentPosition(current);
        BaseActivity.clsFullEpisodeFeedItem = item;
        BaseActivity.mPlayerView = new JWPlayerView(RuntimeEnvironment.getApplication(), new PlayerConfig.Builder()
                .playlist(Arrays.asList(new PlaylistItem.Builder().file("a").build(), new PlaylistItem.Builder().file("b").build())).build());
    }

    @Test
    public void previousAndNextStopAtTheEndsOfTheList() {
        // Position 1 is the last of two, so next must not move past it; then position 0 checks
        // previous at the start.
        twoEpisodes(1);
        PlayerController.playNextItem();
        assertEquals(1, BaseActivity.clsFullEpisodeFeedItem.getCurrentPosition());
        BaseActivity.clsFullEpisodeFeedItem.setCurrentPosition(0);
        PlayerController.playPriviousItem();
        assertEquals(0, BaseActivity.clsFullEpisodeFeedItem.getCurrentPosition());
    }

    @Test
    public void seeksMoveFifteenSecondsInsideTheItemAndTheBarByItsShare() {
        twoEpisodes(0);
        JWPlayerView player = BaseActivity.mPlayerView;
        player.seek(100);
        PlayerController.forewordMedia();
        // 100 + 15 = 115; backMedia then takes it back to 100.
        assertEquals(115, player.getPosition(), 0.001);
        PlayerController.backMedia();
        assertEquals(100, player.getPosition(), 0.001);
        player.seek(290);
        PlayerController.forewordMedia(); // past the end: ignored
        // 290 + 15 = 305 is past the five-minute end (300), so the seek is skipped.
        assertEquals(290, player.getPosition(), 0.001);
        player.seek(10);
        PlayerController.backMedia(); // before the start: ignored
        // 10 - 15 would go below 0, so the seek is skipped.
        assertEquals(10, player.getPosition(), 0.001);

        // Builds the full player's time controller on its own and takes its seek bar.
        SeekBar bar = new AudioMusicSeekTimeController(RuntimeEnvironment.getApplication()).findViewById(R.id.seekBarFullAudioPodcast);
        // Calls the listener directly as a user change (fromUser true): 2500 is a quarter of the
        // bar, and a quarter of 300 s is 75 s, the expected position.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 2500, true);
        assertEquals(75, player.getPosition(), 0.001);
    }
}
