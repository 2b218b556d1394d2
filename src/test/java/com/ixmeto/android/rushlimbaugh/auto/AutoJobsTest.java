/*
 * Drives the app's car media service through the Launcher's "auto" commands (browse, play, search,
 * play-search, command, transport) and checks the returned screen text for browse entries and the
 * media session state. Each test starts with the account and fresh launcher that LauncherCase sets
 * up. Most tests only write the login flag into Prefs, so the car service runs without any phone
 * screen having logged in. Tests browse a folder before playing from it, and some load a different
 * folder in between to check that the chosen item still resolves.
 */
package com.ixmeto.android.rushlimbaugh.auto;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;
import android.support.v4.media.MediaMetadataCompat;


import com.ixmeto.android.rushlimbaugh.Launcher;
import com.ixmeto.android.rushlimbaugh.LauncherCase;
import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.audio.MediaSessionManagerAuto;
import com.ixmeto.android.rushlimbaugh.helper.Prefs;
import com.ixmeto.android.rushlimbaugh.helper.Utility;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Android Auto (MusicService) as the car's media browser and controller reach it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi",
        shadows = {Launcher.TaskShadowActivity.class, Launcher.HostMediaSession.class, Launcher.HostDownloadManager.class,
            Launcher.HostMediaController.class})
public class AutoJobsTest extends LauncherCase {
    // The Robolectric application, used for Prefs and to read the expected messages from the app's
    // own string resources.
    private final Application app = RuntimeEnvironment.getApplication();

    /** A login saved by the phone app earlier. */
    private void loggedIn() {
        // Only the flag is written, with no email or password, so the car service sees a logged-in
        // user without a login request; tests that skip this start logged out.
        Prefs.with(app).save("is_logged_in", true);
    }

    @Test
    public void browseAndPlayWithThePhoneFollowing() {
        // Logs in through the phone's onboarding and login screens first, so the end of this test
        // can check that the phone follows what the car plays.
        run("launch", "wait 5", "tap txtSkip", "tap txtDialogOk", "tap txtLogIn", "type edtEmailId active@listener.test",
                "type edtPassword Active#2024", "tap txtLogIn", "wait 2");
        String root = run("auto browse");
        // Logged in, the root holds exactly these three folders, as the "3 items in /" count
        // shows.
        assertTrue(root, root.contains("[folder] __AUDIOS__ \"Daily Audio\"") && root.contains("[folder] __AUDIO_CLIPS__ \"Clips\"")
                && root.contains("[folder] __RUSH_LIVE__ \"Live Show\"") && root.contains("3 items in /"));
        String daily = run("auto browse __AUDIOS__");
        assertTrue(daily, daily.contains("[playable] 1102 \"Hour 2: Callers on Energy Prices\" Friday, Mar 8, 2024"));
        // The artwork is cached and handed to the car through the album-art provider.
        Uri art = Uri.parse(MediaSessionManagerAuto.mediaDescriptionCompatsDailyAudio.get(0)
                .getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI));
        // The icon URI must use the album-art provider's authority, and its path must name an
        // existing local file.
        assertTrue(art.toString(), "com.ixmeto.android.rushlimbaugh.albumart".equals(art.getAuthority()) && new File(art.getPath()).isFile());
        // Another tab loads last; the item tapped in the daily list still plays.
        run("auto browse __AUDIO_CLIPS__");
        String played = run("auto play 1102");
        // Playing reports the session state together with the current item's id and title.
        assertTrue(played, played.contains("auto: session playing at ") && played.contains("item 1102 \"Hour 2: Callers on Energy Prices\""));
        String phone = run("grant READ_PHONE_STATE");
        // The screen returned after granting the phone-state permission must show, in its title
        // label, the hour now playing in the car.
        assertTrue(phone, phone.contains("txtQuoteLbl AppCompatTextView \"Hour 2: Callers"));
    }

    @Test
    public void playsWhenNoPhoneScreenWasEverOpened() {
        loggedIn();
        run("auto browse __AUDIO_CLIPS__");
        assertTrue(run("auto play 1203").contains("auto: session playing"));
        // The seek to 60000 ms runs before the pause, so the paused position equals the seek
        // target.
        assertTrue(run("auto transport seek 60000", "auto transport pause").contains("auto: session paused at 60000 ms"));
    }

    @Test
    public void foldersAreBrowsableOnlyLoggedInAndOnline() {
        // Logged out, the folders come back as playable entries, not browsable folders; playing
        // one leaves the session in an error at 0 ms with the logout message.
        assertTrue(run("auto browse").contains("[playable] __AUDIOS__ \"Daily Audio\""));
        assertTrue(run("auto play __AUDIOS__").contains("auto: session error at 0 ms \"" + app.getString(R.string.error_logout) + "\""));
        loggedIn();
        assertTrue(run("auto browse").contains("[folder] __AUDIOS__ \"Daily Audio\""));
        // Offline, the same playable fallback appears even while logged in, and playing it gives
        // the no-internet message.
        run("network off");
        assertTrue(run("auto browse").contains("[playable] __AUDIOS__ \"Daily Audio\""));
        assertTrue(run("auto play __AUDIO_CLIPS__").contains("auto: session error at 0 ms \"" + app.getString(R.string.no_internet_msg) + "\""));
    }

    @Test
    public void liveFolderFollowsTheAirTime() {
        loggedIn();
        String live = run("auto browse __RUSH_LIVE__");
        // The expected content follows the real clock through Utility.isOnAir, so each run checks
        // only one of the two branches.
        if (Utility.isOnAir()) {
            assertTrue(live, live.contains("[playable] 123 "));
            // Found again after another tab has loaded.
            run("auto browse __AUDIOS__");
            assertTrue(run("auto play 123").contains("auto: session playing"));
        } else {
            // Off air, the folder holds one placeholder with the not-live message; playing it must
            // neither start playback nor set an error.
            assertTrue(live, live.contains("[playable] mediaId \"" + app.getString(R.string.not_live_msg) + "\""));
            String played = run("auto play mediaId");
            assertFalse(played, played.contains("auto: session playing") || played.contains("auto: session error"));
        }
    }

    @Test
    public void commandsSetTheSessionState() {
        loggedIn();
        // Each pair is a command name and the message that command must put in the session error.
        String[][] errors = {{"NO_INTERNET", app.getString(R.string.no_internet_msg)},
            {"NOT_SUBSCRIBED", app.getString(R.string.error_require_subscription)}, {"LOGOUT", app.getString(R.string.error_logout)}};
        for (String[] error : errors) {
            String screen = run("auto command " + error[0]);
            assertTrue(screen, screen.contains("auto: session error at 0 ms \"" + error[1] + "\""));
        }
        // LOGIN clears the error, leaving the session in state none.
        assertTrue(run("auto command LOGIN").contains("auto: session none"));
        run("auto command NO_INTERNET");
        // Browsing a folder after an error command also resets the session to none.
        assertTrue(run("auto browse __AUDIOS__").contains("auto: session none"));
    }

    @Test
    public void searchAndVoicePlay() {
        loggedIn();
        String found = run("auto search budget");
        // The search matches on a word of the title and must report no search error.
        assertTrue(found, found.contains("[playable] 1101 \"Hour 1: The Budget Standoff\"") && !found.contains("search error"));
        run("auto browse __AUDIOS__");
        assertTrue(run("auto play-search jobs report").contains("auto: session playing"));
        // The second of the voice search's results ("energy": a clip, then a daily hour), played
        // by its id, shows as itself.
        run("auto browse __AUDIO_CLIPS__", "auto play-search energy");
        String played = run("auto play 1102");
        assertTrue(played, played.contains("item 1102 \"Hour 2: Callers on Energy Prices\""));
    }
}
