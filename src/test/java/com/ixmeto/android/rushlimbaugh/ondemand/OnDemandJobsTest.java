/*
 * Robolectric tests that drive the app through LauncherCase's run() steps, each returning a text
 * dump of the screen, and check the On Demand tab: its lists and see-all pages with paging, search
 * with its no-result and empty cases, pull-to-refresh, and the group id behind each list. Every
 * test starts from a fresh launch through openOnDemand, either closing the app wall or logging in
 * first. Some checks reach past the dump into BaseActivity.context's fragments and views, and one
 * test calls RetrofitApiCallMethods directly, using run("wait 1") to let its callbacks land before
 * asserting. withEpisodesFailing runs a block while episode requests fail.
 */
package com.ixmeto.android.rushlimbaugh.ondemand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixmeto.android.rushlimbaugh.Launcher;
import com.ixmeto.android.rushlimbaugh.LauncherCase;
import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.model.episode.Episode;
import com.ixmeto.android.rushlimbaugh.retrofitnetwork.RetrofitApiCallMethods;
import com.ixmeto.android.rushlimbaugh.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** On Demand lists with see-all and paging; search, its no-result message and empty query. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi",
        shadows = {Launcher.TaskShadowActivity.class, Launcher.HostMediaSession.class, Launcher.HostDownloadManager.class,
            Launcher.HostMediaController.class})
public class OnDemandJobsTest extends LauncherCase {
    // Used only by the search test, to build the API object directly.
    private final Application app = RuntimeEnvironment.getApplication();

    /** From the launch past the first-run panels and the app wall (closed, or logged in) to the On Demand tab. */
    private String openOnDemand(String... appWall) {
        String screen = run("launch", "wait 4", "tap txtSkip");
        // Dismisses notices while the dump still shows an OK button; the cap of four stops a
        // notice that keeps coming back from looping forever.
        for (int i = 0; i < 4 && screen.contains("txtDialogOk"); i++) {
            screen = run("tap txtDialogOk");
        }
        // The caller's steps either close the wall (tap imgZoom) or log in; they run only after
        // the notices are gone.
        run(appWall);
        return run("tap linFooterOnDemand", "wait 3");
    }

    // Same path as openOnDemand, but through a login with the test account, so members-only items
    // open.
    private String logInAndOpenOnDemand() {
        return openOnDemand("tap txtLogIn", "type edtEmailId active@listener.test", "type edtPassword Active#2024",
                "tap txtLogIn", "wait 2");
    }

    // Looks the tag up in the current activity's support fragment manager, so BaseActivity.context
    // must be a FragmentActivity; a tag that isn't shown gives null.
    private static Fragment fragment(String tag) {
        return ((FragmentActivity) BaseActivity.context).getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void listsSeeAllWithPagingAndTaps() {
        String screen = openOnDemand("tap imgZoom");
        assertShows(screen, "\"Free Video: Welcome to the Show\"", "\"Audio / Video\"");
        // The dump names a visible busy ProgressBar; once the lists have loaded it must be gone.
        assertFalse("spinner left over the loaded lists\n" + screen, screen.contains("ProgressBar busy"));
        screen = run("scroll nestedScrollViewOnDemand 600");
        assertShows(screen, "\"DittoCam: Budget Standoff Hour\"", "\"Hour 3: The Week in Review\"", "\"Video Clips\"");

        // See-all of latest audio: 9 a page; scrolling to the end brings page 2.
        assertShows(run("tap txtSeeAll"), "OnDemandSeeAllViewFragment", "txtTitle AppCompatTextView \"Audio\"");
        // A page that the server fails is undone (no loading row is left), and the next scroll asks again.
        withEpisodesFailing(() -> run("scroll recyclerView 8", "wait 1"));
        // After the failed page the adapter still holds only the first page's 9 items, so no
        // loading row was left behind.
        assertEquals(9, ((androidx.recyclerview.widget.RecyclerView) BaseActivity.context.findViewById(R.id.recyclerView))
                .getAdapter().getItemCount());
        // Scrolling away and back to position 8 asks for page 2 again; the wait lets it arrive,
        // and position 10 brings its items on screen.
        screen = run("scroll recyclerView 0", "scroll recyclerView 8", "wait 1", "scroll recyclerView 10");
        assertShows(screen, "\"Hour 2: Farmers and the Economy\"", "\"Hour 1: State of the Union Preview\"");
        // Without an account, a members-only episode shows the members message instead of playing.
        assertShows(run("tap-text Hour 2: Farmers and the Economy"), "This content is for 24/7 members");

        run("back", "back");
        assertShows(run("scroll nestedScrollViewOnDemand 1200"), "\"Clip: Why the Budget Matters to You\"",
                "\"Morning Update: Budget Deadline\"", "\"Parody: The Budget Blues\"");
        // A free video plays without an account: the video page opens.
        run("scroll nestedScrollViewOnDemand -2000");
        // The scroll of -2000 first returns to the top, where the free videos are.
        assertShows(run("tap-text Free Video: Listener Mailbag", "wait 2"), "TopVideoReadTranscriptFragment");
    }

    @Test
    public void searchGroupedPagedNoResultAndEmpty() {
        openOnDemand("tap imgZoom");
        assertShows(run("tap relLayoutSearch"), "OnDemandSearchFragment", "edtSearch");
        String screen = run("type edtSearch hour", "enter edtSearch");
        assertShows(screen, "\"Hour 3: The Week in Review\"", "txtCategory AppCompatTextView \"Audio\"");
        // 14 results, 10 a page, latest audio first: DittoCam's come on page 2.
        screen = run("scroll recyclerView 9", "wait 1", "scroll recyclerView 13");
        assertShows(screen, "\"DittoCam: Jobs Report Hour\"", "\"Studio Cam\"");
        // 14 = 10 from page 1 + 4 from page 2, with no loading row left over.
        assertEquals(14, ((androidx.recyclerview.widget.RecyclerView) BaseActivity.context.findViewById(R.id.recyclerView))
                .getAdapter().getItemCount());

        assertShows(run("type edtSearch zzqx", "enter edtSearch"), "No results found: zzqx.");
        // A type step with no text clears the field; searching then shows neither a result list
        // nor the no-result message.
        screen = run("type edtSearch", "enter edtSearch");
        assertFalse(screen, screen.contains("txtNoResultFound") || screen.contains("recyclerView"));
    }

    @Test
    public void loggedInDittoCamOpensVideoPageAndRefreshReloadsShownList() {
        logInAndOpenOnDemand();
        assertShows(run("scroll nestedScrollViewOnDemand 600", "tap-text DittoCam: Primary Night Hour", "wait 2"),
                "TopVideoReadTranscriptFragment", "Mar 07, 2024");

        // Back on the list (a later start of the screen), a pull reloads the lists the pager shows.
        run("back");
        // The first child fragment of the main On Demand fragment is the page holding the Audio /
        // Video lists.
        Fragment audioVideo = fragment("on_demand_main_fragment").getChildFragmentManager().getFragments().get(0);
        ViewGroup freeVideos = audioVideo.getView().findViewById(R.id.latestAudioViewFreeVideos);
        // Keeps the first row's view object; the refresh must rebuild the list, so assertNotSame
        // checks identity, not content.
        View before = freeVideos.getChildAt(0);
        run("swipe swipeRefreshLayout down", "wait 3");
        assertNotSame(before, freeVideos.getChildAt(0));

        // While the server fails, a pull asks for the top video and each list once, not again at once.
        int asked = withEpisodesFailing(() -> run("swipe swipeRefreshLayout down"));
        // 8 = the top video plus the seven lists checked in the next test, each asked once.
        assertTrue("asked " + asked, asked <= 8);
    }

    @Test
    public void eachListAndItsSeeAllHoldOneGroup() {
        logInAndOpenOnDemand();
        int[] views = {R.id.latestAudioViewFreeVideos, R.id.latestAudioViewDittocam, R.id.latestAudioViewAudio,
            R.id.latestAudioViewVideoClips, R.id.latestAudioViewAudioClips, R.id.latestAudioViewMorningUpdate,
            R.id.latestAudioViewParodides};
        // Indexes of views, groups and titles must stay aligned: entry i of each array describes
        // the same list.
        String[] groups = {"43265", "5", "23", "75924", "37", "6", "38"};
        String[] titles = {"Free Video", "Studio Cam", "Audio", "Video Clips", "Audio Clips", "Morning Update", "Parodies"};
        for (int i = 0; i < views.length; i++) {
            View list = BaseActivity.context.findViewById(views[i]);
            // Reads the list's private episodeArrayList by reflection, so renaming that field
            // breaks this check.
            for (Episode e : ReflectionHelpers.<ArrayList<Episode>>getField(list, "episodeArrayList")) {
                assertEquals(titles[i], groups[i], e.getGroupId());
            }
            // Clicks the see-all inside this list view; each list has its own txtSeeAll, so a tap
            // by id alone could hit another list.
            list.findViewById(R.id.txtSeeAll).performClick();
            assertShows(run("screen"), "OnDemandSeeAllViewFragment", "txtTitle AppCompatTextView \"" + titles[i] + "\"");
            // The see-all fragment's own groupId field must match the group of the list it came
            // from.
            assertEquals(titles[i], groups[i], ReflectionHelpers.getField(fragment("on_demand_see_all_view_fragment"), "groupId"));
            run("back");
        }
    }

    @Test
    public void searchUrlCarriesPhrasePageSizeAndGroup() {
        List<String> found = new ArrayList<>();
        RetrofitApiCallMethods api = new RetrofitApiCallMethods(app);
        // A phrase of two words: both must be in each result, which come grouped as On Demand lists them.
        api.getSearchList("budget standoff", "1", "10", (ok, list) -> {
            for (Episode e : (List<Episode>) list) {
                found.add(e.getEpisodeId());
            }
        });
        // Lets the request finish and its callback fill found before the assertion.
        run("wait 1");
        assertEquals(Arrays.asList("1101", "1301", "1501", "1701"), found);

        // One group's results, page 2 of 10: "hour" is in 11 latest-audio episodes.
        found.clear();
        // "hour" matches 11 latest-audio episodes, so page 2 at 10 a page holds just one, giving a
        // single "23".
        api.getSeeAllSearchList("hour", "2", "10", "23", (ok, list) -> {
            for (Episode e : (List<Episode>) list) {
                found.add(e.getGroupId());
            }
        });
        run("wait 1");
        assertEquals(Arrays.asList("23"), found);
    }
}
