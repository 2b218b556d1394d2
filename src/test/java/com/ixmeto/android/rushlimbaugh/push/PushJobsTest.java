/*
 * Feeds push messages into the app through LauncherCase's push command and checks where they lead.
 * With the app in front, a snack bar appears and tapping it opens the target screen. Before any
 * launch, a notification is posted whose launch extras the test then replays. STORY_PUSH targets a
 * transcript by ID; the live-show push checks the members-only gate before and after is_logged_in
 * is set.
 */
package com.ixmeto.android.rushlimbaugh.push;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixmeto.android.rushlimbaugh.Launcher;
import com.ixmeto.android.rushlimbaugh.LauncherCase;
import com.ixmeto.android.rushlimbaugh.helper.Prefs;
import com.ixmeto.android.rushlimbaugh.helper.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Push messages (MyFcmListenerService) with the app open and with it closed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi",
        shadows = {Launcher.TaskShadowActivity.class, Launcher.HostMediaSession.class, Launcher.HostDownloadManager.class,
            Launcher.HostMediaController.class})
public class PushJobsTest extends LauncherCase {
    // click_action picks the screen and ID the item, while title and body form the notification
    // part.
    private static final String STORY_PUSH = "push title=Show body=The budget story click_action=TranscriptDetail ID=90101";
    private static final String STORY_TITLE = "\"The Budget Standoff: What Happens Next\"";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pushWhileOpenShowsTheSnackBarThatOpensTheStory() {
        run("launch", "wait 5");
        String shown = run(STORY_PUSH);
        // The snack bar shows the notification body.
        assertTrue(shown, shown.contains("txtSnackBarMessage AppCompatTextView \"The budget story\""));
        String story = run("tap linSnackBar");
        assertTrue(story, story.contains("StoryDetailFragment") && story.contains(STORY_TITLE));
        // A message with data alone, no notification part, opens the story too.
        story = run("back", "push click_action=TranscriptDetail ID=90101", "tap linSnackBar");
        assertTrue(story, story.contains("StoryDetailFragment") && story.contains(STORY_TITLE));
    }

    @Test
    public void pushWhileClosedOpensTheStoryThroughTheSplash() {
        Prefs.with(app).save("is_first_time", false); // a returning user, past the onboarding
        String closed = run(STORY_PUSH);
        // With nothing launched, the push only posts a notification whose launch carries ID and
        // click_action.
        assertTrue(closed, closed.contains("notification shown") && closed.contains("launch ID=90101 click_action=TranscriptDetail"));
        // Launching with those extras passes through the splash to the story.
        String story = run("launch ID=90101 click_action=TranscriptDetail", "wait 5");
        assertTrue(story, story.contains("StoryDetailFragment") && story.contains(STORY_TITLE));
    }

    @Test
    public void liveShowPushNeedsALogin() {
        run("launch", "wait 5", "push title=Show body=On the air click_action=rushliveshow ID=5");
        String members = run("tap linSnackBar");
        // Logged out, the live-show snack bar leads to the members-only paywall.
        assertTrue(members, members.contains("This content is for 24/7 members"));
        Prefs.with(app).save("is_logged_in", true);
        String live = run("back", "push title=Show body=On the air click_action=rushliveshow ID=5", "tap linSnackBar", "wait 2");
        // On air the live show opens full screen on home; off air, the past shows.
        assertTrue(live, live.contains(Utility.isOnAir() ? "screen: HomeActivity" : "OnDemandSeeAllViewFragment"));
    }
}
