/*
 * Tests app start and the home screens through the Launcher's commands: onboarding on the first
 * run, the home feed and its sections, the empty state while offline, logging in again from a
 * saved login, launches from notification extras and view links, application-wide setup, story
 * pages and the see-all list. Tests choose the path the splash takes by writing Prefs keys before
 * "launch": the first-run flag, the login flag, remember-me and the credentials. Most checks read
 * the screen text the Launcher returns. Where the screen doesn't show a value, they read Prefs,
 * the SQLite favourites table or the home fragment reached through BaseActivity.context.
 */
package com.ixmeto.android.rushlimbaugh.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;

import com.ixmeto.android.rushlimbaugh.ApplicationIHeartRadio;
import com.ixmeto.android.rushlimbaugh.Launcher;
import com.ixmeto.android.rushlimbaugh.LauncherCase;
import com.ixmeto.android.rushlimbaugh.helper.Prefs;
import com.ixmeto.android.rushlimbaugh.sqlite.SqliteDbHelper;
import com.ixmeto.android.rushlimbaugh.ui.activity.BaseActivity;
import com.ixmeto.android.rushlimbaugh.ui.activity.home.HomeActivity;
import com.ixmeto.android.rushlimbaugh.ui.fragment.home.HomeMainFragment;

import java.time.DayOfWeek;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Launch, application start, home feed, stories, first run. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = Launcher.TaskShadowActivity.class)
public class HomeJobsTest extends LauncherCase {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Taps OK once per dialog until none is on screen, stopping after 8 taps so that dialogs which
     * keep reopening can't hang the test. A screen with no dialog comes back unchanged.
     */
    private String dismissAlerts(String screen) {
        for (int i = 0; i < 8 && screen.contains("txtDialogOk"); i++) {
            screen = run("tap txtDialogOk");
        }
        return screen;
    }

    private Prefs prefs() {
        return Prefs.with(app);
    }

    /**
     * Writes the prefs the app reads as a stored login and clears the first-run flag so launch
     * skips onboarding. Passing false for rememberMe tests the path where the saved login is
     * dropped at start.
     */
    private void saveLogin(String email, String password, boolean rememberMe) {
        prefs().save("is_first_time", false);
        prefs().save("is_logged_in", true);
        prefs().save("is_remember_me", rememberMe);
        prefs().save("user_email", email);
        prefs().save("user_password", password);
    }

    /** A start after the first: the splash for a second, then home. */
    private String launchHome() {
        // With the first-run flag cleared the splash leads to home, not onboarding; the 2-second
        // wait lets that timed hand-off run.
        prefs().save("is_first_time", false);
        assertTrue(run("launch").contains("screen: SplashActivity"));
        return run("wait 2");
    }

    private static String topVideoTitle() {
        // The top video's playlist isn't part of the screen text, so this reaches the live
        // HomeActivity through the static BaseActivity.context and the fragment tag. It throws if
        // home isn't the current activity or the fragment isn't found.
        HomeMainFragment home = (HomeMainFragment) ((HomeActivity) BaseActivity.context)
                .getSupportFragmentManager().findFragmentByTag("home_main_fragment");
        return home.getTopVideoView().getmPlayerView().getPlaylist().get(0).getTitle();
    }

    @Test
    public void firstRunShowsOnboardingThenTheAppWall() {
        run("launch");
        String screen = run("wait 2");
        assertTrue(screen, screen.contains("OnBoardingFragment") && screen.contains("\"WELCOME TO THE NEW RUSH APP\""));
        // The flag is cleared during this launch, so a second launch would skip onboarding.
        assertFalse(prefs().getBoolean("is_first_time", true));
        run("swipe viewpager left", "swipe viewpager left", "swipe viewpager left");
        // The fourth left swipe reaches the last onboarding page, where Skip reads "Get Started".
        screen = run("swipe viewpager left");
        assertTrue(screen, screen.contains("\"OTHER FUN STUFF\"") && screen.contains("txtSkip AppCompatTextView \"Get Started\""));
        // Any alerts raised after skipping are dismissed before the app wall is checked.
        screen = dismissAlerts(run("tap txtSkip"));
        assertTrue(screen, screen.contains("AppWallFragment[app_wall_fragment]"));
        assertTrue(run("tap txtLogIn").contains("LoginFragment"));
        run("back");
        assertTrue(run("tap txtTermsCondition").contains("WebViewFragment"));
        run("back");
        assertTrue(run("tap txtJoin").contains("ChooseSubscriptionFragment"));
        run("back");
        // Each earlier back returns to the app wall; this last back leaves it for home.
        assertTrue(run("back").contains("HomeMainFragment"));
    }

    /** Sections are slices of page 1 (16 stories): top 0-5, featured 6 and 7-11, more for you 12-15. */
    @Test
    public void launchOpensHomeWithTheFeedFromTheServer() {
        String screen = launchHome();
        assertTrue(screen, screen.contains("HomeMainFragment") && screen.contains("\"The Budget Standoff: What Happens Next\""));
        // Logged out, the top video is the free one.
        assertEquals("Free Video: Welcome to the Show", topVideoTitle());
        assertTrue(screen, screen.contains("\"We have updated our Privacy Policy"));
        // Dismisses the privacy notice before scrolling.
        run("tap txtDialogOk");
        StringBuilder seen = new StringBuilder();
        // The feed is longer than one screen, so twelve scrolls of 250 (3000 in all) are joined
        // into one text, and the section checks below search all of it.
        for (int i = 0; i < 12; i++) {
            seen.append(run("scroll nestedScrollView 250"));
        }
        String all = seen.toString();
        assertTrue(all, all.contains("\"A look back at the week's biggest stories, from the primaries to the jobs report.\""));
        // the featured story is item 6, shown with its own date (item 3 is of Mar 8th)
        assertTrue(all, all.contains("txtStoryTitle AppCompatTextView \"School Boards and Parents\"\n        txtTime AppCompatTextView \"Mar 7th, 2024\""));
        assertTrue(all, all.contains("\"Tech Giants and Free Speech\"") && all.contains("\"The Week Ahead\""));
        assertFalse(all, all.contains("\"The Cost of College\""));
        // The trailing space belongs to the expected text, so the quote must be shown untrimmed.
        assertTrue(all, all.contains("\"The answer to a problem is rarely another layer of the same problem. \""));
        // pull to refresh loads again; the privacy notice of the same id is not shown twice
        screen = run("swipe nestedScrollView down");
        assertTrue(screen, screen.contains("nestedScrollView") && !screen.contains("txtDialogMessage"));
    }

    @Test
    public void homeShowsTheEmptyStateAndRetriesWhenTheServerCannotBeReached() {
        // The network goes off before launch so that the first feed request fails; the 3-second
        // wait lets the empty layout appear.
        run("network off");
        launchHome();
        String screen = dismissAlerts(run("wait 3"));
        assertTrue(screen, screen.contains("relEmptyLayout") && !screen.contains("txtStoryTitle"));
        run("network on");
        // Tapping the empty layout retries, now online, and the loaded feed replaces it.
        screen = dismissAlerts(run("tap relEmptyLayout"));
        assertTrue(screen, screen.contains("\"The Budget Standoff: What Happens Next\"") && !screen.contains("relEmptyLayout"));
    }

    @Test
    public void savedLoginLogsInAgainOnLaunch() {
        saveLogin("active@listener.test", "Active#2024", true);
        dismissAlerts(launchHome());
        assertTrue(prefs().getBoolean("is_logged_in", false));
        // logged in, the top video is the members' feed, or the live show while on air (weekdays 12-15 New York)
        ZonedDateTime now = ZonedDateTime.now(ZoneId.of("America/New_York"));
        // The expected title follows the real clock. DayOfWeek orders Monday first, so compareTo
        // FRIDAY <= 0 means Monday to Friday. The hour runs from 12 up to, not including, 15.
        // Example: Friday 14:59 is on air, Friday 15:00 is off air, and any Saturday is off air.
        boolean onAir = now.getDayOfWeek().compareTo(DayOfWeek.FRIDAY) <= 0 && now.getHour() >= 12 && now.getHour() < 15;
        assertEquals(onAir ? "Live: The Show on DittoCam" : "DittoCam: Budget Standoff Hour", topVideoTitle());

        // expired: logged out, home opens with the expired dialog, the plan screen knows which plan expired
        saveLogin("annual@listener.test", "Annual#2024", true);
        // A stored login response holding only the email is the source the checks below expect for
        // the subscription name and email.
        prefs().save("login_response", "{\"EMAIL\":\"annual@listener.test\"}");
        // Clears the static activity reference left by the first launch before launching again in
        // the same test.
        BaseActivity.context = null;
        launchHome();
        String screen = dismissAlerts(run("wait 1"));
        assertTrue(screen, screen.contains("Your membership has expired"));
        assertFalse(prefs().getBoolean("is_logged_in", true));
        assertEquals("annual@listener.test", prefs().getString("subscription_user_name", ""));
        assertEquals("annual@listener.test", prefs().getString("subscription_user_email", ""));
        // Closes the expired dialog and scrolls far down before tapping join; the plan screen then
        // has Yearly selected.
        run("tap txtNotNowExpiredUser", "scroll nestedScrollView 5000");
        screen = run("tap txtJoin");
        assertTrue(screen, screen.contains("ChooseSubscriptionFragment") && screen.contains("\"Yearly\" selected"));

        // refused: logged out
        saveLogin("active@listener.test", "Wrong#2024", true);
        // With the wrong password the login at start is refused, and the app logs out.
        launchHome();
        assertFalse(prefs().getBoolean("is_logged_in", true));

        // without remember me: logged out without asking
        saveLogin("active@listener.test", "Active#2024", false);
        launchHome();
        // Without remember-me, both the login flag and the remember-me flag end up false.
        assertFalse(prefs().getBoolean("is_logged_in", true) || prefs().getBoolean("is_remember_me", true));
    }

    @Test
    public void notificationExtrasAndViewLinkAreHandedOnToHome() {
        prefs().save("is_first_time", false);
        // The launch extras carry a story id and a click action. The app opens just that story, so
        // the pager shows page 1/1.
        String screen = run("launch ID=90105 click_action=TranscriptDetail", "wait 2");
        assertTrue(screen, screen.contains("StoryDetailFragment") && screen.contains("page 1/1")
                && screen.contains("\"Primary Night: The Results State by State\""));
        screen = run("launch click_action=rushliveshow", "wait 2");
        // Logged out, the live-show action shows the members-only message.
        assertTrue(screen, screen.contains("\"This content is for 24/7 members\""));
        screen = run("launch-view https://www.talkshow.example/podcast/20240229-h1", "wait 2");
        // A view link to a podcast path opens PodcastActivity.
        assertTrue(screen, screen.contains("screen: PodcastActivity"));
    }

    @Test
    public void applicationStartsWholeAndLogsInAgainInTheForeground() {
        // Application start must already have loaded both fonts, created the notification channel
        // and requested audio focus.
        assertNotNull(ApplicationIHeartRadio.latoBold);
        assertNotNull(ApplicationIHeartRadio.sfProSemiBold);
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(ApplicationIHeartRadio.CHANNEL_ID));
        assertNotNull(shadowOf((AudioManager) app.getSystemService(AudioManager.class)).getLastAudioFocusRequest());
        // Each of the two broadcast actions must have at least one receiver registered by the
        // application.
        for (String action : new String[] {ConnectivityManager.CONNECTIVITY_ACTION, AudioManager.ACTION_HEADSET_PLUG}) {
            List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(new Intent(action));
            assertFalse(action, receivers.isEmpty());
        }

        saveLogin("active@listener.test", "Active#2024", true);
        dismissAlerts(launchHome());
        assertTrue(prefs().getBoolean("is_logged_in", false));
        // the membership ran out while the app was away: back in front, it logs in again and learns so
        prefs().save("user_email", "annual@listener.test");
        prefs().save("user_password", "Annual#2024");
        // Sharing takes the screen outside the app, so the back that follows brings the app to the
        // foreground again.
        run("tap-text The Budget Standoff: What Happens Next", "tap imgShare", "wait 1");
        String screen = run("back");
        assertTrue(screen, screen.contains("Your membership has expired"));
        assertFalse(prefs().getBoolean("is_logged_in", true));
        // The status text is stored from the failed login's answer.
        assertEquals("ANNUAL EXPIRED", prefs().getString("subscription_user_status", ""));
    }

    @Test
    public void storyOpensInAPagerWithItsButtons() throws Exception {
        dismissAlerts(launchHome());
        String screen = run("tap-text The Budget Standoff: What Happens Next");
        // The pager opens at the tapped story and counts 17 pages.
        assertTrue(screen, screen.contains("StoryDetailFragment") && screen.contains("page 1/17"));
        screen = run("swipe viewPagerStoryDetail left", "wait 2");
        assertTrue(screen, screen.contains("page 2/17") && screen.contains("\"Callers Sound Off on Energy Prices\"")
                && screen.contains("\"Related Links\"") && !screen.contains("txtWatch"));
        run("tap lnTextSize", "tap txtPlusTextSize");
        // One tap on plus raises the article text size from the default 18 to 19.
        assertEquals(19, prefs().getInt("text_size_for_articles", 18));
        run("tap imgBookmark");
        // The bookmark writes one favourites row for this story id with type 1; a count of 1 also
        // means no duplicate row.
        assertEquals(1, new SqliteDbHelper(app).open().getParticularFavoriteEntryByUIdAndType(90102, 1).getCount());
        screen = run("tap imgShare");
        // The share chooser carries the story's URL path.
        assertTrue(screen, screen.contains("outside the app: share chooser")
                && screen.contains("/2024/03/08/callers-sound-off-on-energy-prices/"));
        run("back");
        screen = run("tap imgTwitter");
        // The Twitter button sends an ACTION_SEND intent carrying the story's slug.
        assertTrue(screen, screen.contains("android.intent.action.SEND") && screen.contains("callers-sound-off-on-energy-prices"));
        run("back");
        assertTrue(run("tap imgFaceBook").contains("screen: FacebookActivity"));
        run("back");
        screen = run("tap txtListen");
        // Logged out, Listen shows the members-only message instead of playing.
        assertTrue(screen, screen.contains("\"This content is for 24/7 members\""));
    }

    @Test
    public void seeAllTranscriptsLoadsTheNextPage() {
        dismissAlerts(launchHome());
        run("scroll nestedScrollView 800");
        assertTrue(run("tap txtSeeAllTranscript").contains("HomeSeeAllTranscriptFragment"));
        run("scroll recyclerView 15");
        // The two scrolls reach the end of the first page of the list, which loads the next; the
        // story found here comes from that next page.
        String screen = run("scroll recyclerView 19");
        assertTrue(screen, screen.contains("\"Leap Day Mailbag\""));
        screen = run("tap-text Leap Day Mailbag");
        assertTrue(screen, screen.contains("StoryDetailFragment") && screen.contains("\"Leap Day Mailbag\""));
    }
}
