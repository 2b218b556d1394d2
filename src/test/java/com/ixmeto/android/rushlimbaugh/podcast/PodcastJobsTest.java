/*
 * Drives the app through LauncherCase's script commands under Robolectric to check the podcast tab
 * end to end: the free feed for a logged-out user, the authorised feed and date search after
 * logging in, opening an episode from a link, and downloading an episode. Before each test,
 * startPhone marks the first run as done. podcasts() then clears any OK dialogs, logs in through
 * the profile tab when asked, and opens the podcast tab. Assertions read the screen text returned
 * by run, the saved Prefs, static state on BaseActivity, and the downloads table through row().
 */
package com.ixmeto.android.rushlimbaugh.podcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixmeto.android.rushlimbaugh.Launcher;
import com.ixmeto.android.rushlimbaugh.LauncherCase;
import com.ixmeto.android.rushlimbaugh.customviews.PodcastDownloadManager;
import com.ixmeto.android.rushlimbaugh.helper.Prefs;
import com.ixmeto.android.rushlimbaugh.helper.Utility;
import com.ixmeto.android.rushlimbaugh.model.downloadaudiocontent.DownloadAudioModel;
import com.ixmeto.android.rushlimbaugh.sqlite.SqliteDbHelper;
import com.ixmeto.android.rushlimbaugh.ui.activity.BaseActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The podcast lists (free and authorised feeds, by date, details, paywall, links) and downloads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi",
        shadows = {Launcher.TaskShadowActivity.class, Launcher.HostMediaSession.class, Launcher.HostDownloadManager.class,
                Launcher.HostMediaController.class})
public class PodcastJobsTest extends LauncherCase {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    @Override
    public void startPhone() throws Exception {
        super.startPhone();
        // Runs after the base set-up so every launch in these tests behaves as a returning user's,
        // not a first run.
        Prefs.with(app).save("is_first_time", false);
    }

    public PodcastJobsTest() {
        super(true);
    }

    /** The podcast tab after a start past the first run, logged in through the profile tab or not. */
    private String podcasts(boolean logIn) {
        String screen = run("launch", "wait 2");
        // Several notices can stack on launch, and each tap returns the new screen, so the loop
        // ends only once no OK button is left in front.
        while (screen.contains("txtDialogOk")) {
            screen = run("tap txtDialogOk");
        }
        if (logIn) {
            // Logs in with the activelistener account from the profile tab's form before the
            // podcast tab is opened.
            run("tap linFooterProfile", "tap txtLogin", "type edtEmailId activelistener", "type edtPassword Active#2024", "tap txtLogIn");
        }
        return run("tap linFooterPodcast", "wait 2");
    }

    @Test
    public void loggedOutUserGetsTheFreeFeedAndMayPlayOnlyTheMorningUpdates() {
        String screen = podcasts(false);
        assertShows(screen, "PodcastsFragment", "txtPodcastDate AppCompatTextView \"March 08 2024\"",
                "txtPodcastDate AppCompatTextView \"Friday, Mar 01 2024\"", "imgRush");
        // Logged out, the podcast tab shows no date-search icon.
        assertFalse(screen.contains("imgSearchPodcast"));
        // The free feed is cached under podcast_free, while the authorised feed's key stays empty.
        assertFalse(Prefs.with(app).getString("podcast_free", "").isEmpty());
        assertTrue(Prefs.with(app).getString("podcast", "").isEmpty());
        // the weekday thumbnails come from the config service
        assertEquals("https://images.example/v3/re/new_assets/a9921207-8b1c-5506-8c48-8fc578bd074c",
                Utility.getPodcatsThumbImageUrl(app, "friday"));

        // Playing the item at index 2 brings up the members-only paywall.
        assertShows(run("tap imgPlayPodcastItem 2"), "This content is for 24/7 members");
        run("back");
        assertShows(run("tap linLayoutRecentPodcastItemMain"), "PodcastRecentDetailFragment", "\"4 Episodes\"");
        // Play all asks for phone-state permission first. Once it is granted, only the morning
        // update out of the four episodes is queued, since the rest are behind the paywall.
        run("tap linPodcastDetailPlayAll", "grant READ_PHONE_STATE");
        assertEquals(1, BaseActivity.clsFullEpisodeFeedItem.getArrPodcast().size());
        assertEquals("20240308-mu", BaseActivity.clsFullEpisodeFeedItem.getArrPodcast().get(0).getGuide());
    }

    @Test
    public void loggedInUserGetsTheAuthorisedFeedAndSearchesByDate() {
        String screen = podcasts(true);
        assertShows(screen, "imgSearchPodcast", "txtPodcastDate AppCompatTextView \"Friday, Mar 01 2024\"");
        assertFalse(screen.contains("imgRush"));
        // After login the authorised feed is cached under podcast, and the logged-out-only image
        // is gone.
        assertFalse(Prefs.with(app).getString("podcast", "").isEmpty());

        // Picks a day in the date picker; button1 is the dialog's positive button, which applies
        // the search.
        run("tap imgSearchPodcast", "date 2024-03-07");
        screen = run("tap button1");
        // The filtered list holds only the searched day, so the earlier day's row is absent.
        assertShows(screen, "txtSearchedDate AppCompatTextView \"Thu, Mar 07 2024\"", "\"Thursday, Mar 07 2024\"");
        assertFalse(screen.contains("Friday, Mar 01 2024"));
        // Tapping the search icon again clears the filter and brings back the full list.
        assertShows(run("tap imgSearchPodcast"), "\"Friday, Mar 01 2024\"");
        assertShows(run("tap relLayoutMain"), "PodcastIndividualFragment",
                "txtPodcastDetailWeekDay AppCompatTextView \"Morning Update\"", "\"March 01 2024\"");
    }

    @Test
    public void linkWithAPodcastGuidOpensThatPodcast() {
        // launch-view starts the app with a VIEW intent for the URL, and the guid in its last
        // segment selects the episode, here hour 2.
        run("launch-view https://www.talkshow.example/podcast/240308-2");
        assertShows(run("wait 3"), "PodcastIndividualFragment",
                "txtPodcastDetailWeekDay AppCompatTextView \"Hour 2\"", "\"March 08 2024\"");
    }

    @Test
    public void downloadRunsToTheDownloadedListPlaysFromItsFileAndIsDeletedBySwipe() throws Exception {
        podcasts(true);
        // The first download tap asks for storage permission before anything is fetched.
        assertShows(run("tap img"), "WRITE_EXTERNAL_STORAGE");
        run("grant WRITE_EXTERNAL_STORAGE");
        // After each 1.2 s wait the stored progress advances: 50 after the first, 100 after the
        // second.
        assertShows(run("wait 1.2"), "circularProgress");
        assertEquals(50, row().getDownloadProgress());
        run("wait 1.2");
        assertEquals(100, row().getDownloadProgress());
        // Resolves the local path from the row's download-manager id; the file must exist once
        // progress reaches 100.
        File file = new File(PodcastDownloadManager.getFilePathfromDownload(row().getDmId()));
        assertTrue(file.isFile());

        assertShows(run("tap-text Downloaded"), "DownloadedFragment", "\"Friday, Mar 01 2024\"");
        run("tap podcastPlayerControllerDownload", "grant READ_PHONE_STATE", "wait 1");
        // The player's playlist holds the path with spaces encoded as %20, so they are turned back
        // before comparing with the local path.
        assertEquals(file.getPath(), BaseActivity.mPlayerView.getPlaylist().get(0).getFile().replace("%20", " "));

        // A left swipe reveals the delete button; deleting removes both the database row and the
        // file, and the list shows its empty message.
        run("swipe swipeLayoutCalendar left");
        assertShows(run("tap imgDeleteItem"), "No downloaded podcasts yet.");
        assertNull(row());
        assertFalse(file.exists());
    }

    // Reads the morning update's download row through a fresh helper and closes the helper in
    // finally so no connection stays open between steps; the test expects null once the row has
    // been deleted.
    private static DownloadAudioModel row() throws Exception {
        SqliteDbHelper db = new SqliteDbHelper(BaseActivity.context).open();
        try {
            return db.getParticularDownloadAudioContentByUId("20240301-mu");
        } finally {
            db.close();
        }
    }
}
