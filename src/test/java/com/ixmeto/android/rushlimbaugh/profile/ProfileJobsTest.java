/*
 * Walks the profile and favourites screens through LauncherCase script commands (bookmarking,
 * logging in and out, password reset, account creation, settings and the profile tab's links),
 * then checks the Prefs values and database state each job leaves behind. openProfile makes each
 * launch a returning-user launch, clears up to five OK dialogs, requires the home fragment and
 * opens the profile tab; logIn assumes that tab is showing while logged out. createAccount posts
 * to the account endpoint directly, and uniqueName stamps names with the clock so repeated runs
 * don't collide. The last three tests pin the branches behind these jobs: login status mapping,
 * form checks and remember-me.
 */
package com.ixmeto.android.rushlimbaugh.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.webkit.WebView;

import com.ixmeto.android.rushlimbaugh.Launcher;
import com.ixmeto.android.rushlimbaugh.LauncherCase;
import com.ixmeto.android.rushlimbaugh.R;
import com.ixmeto.android.rushlimbaugh.helper.Prefs;
import com.ixmeto.android.rushlimbaugh.ui.activity.BaseActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** Favourites, log in, forgot password, create account, log out, settings, profile links. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {Launcher.TaskShadowActivity.class, Launcher.HostMediaSession.class,
        Launcher.HostDownloadManager.class, Launcher.HostMediaController.class})
public class ProfileJobsTest extends LauncherCase {
    // Profile header text expected once activelistener is logged in; several tests use it to
    // confirm the logged-in profile screen.
    private static final String PROFILE_NAME = "txtUserName AppCompatTextView \"Dittos, activelistener\"";
    private final Application app = RuntimeEnvironment.getApplication();

    public ProfileJobsTest() {
        super(true);
    }

    private Prefs prefs() {
        return Prefs.with(app);
    }

    /** A start after the first run (no onboarding); the privacy notice read, then the profile tab. */
    private void openProfile() {
        prefs().save("is_first_time", false);
        run("launch");
        String screen = run("wait 2");
        // The cap of five stops the loop if a dialog keeps coming back; the screen must then show
        // HomeMainFragment.
        for (int i = 0; i < 5 && screen.contains("txtDialogOk"); i++) {
            screen = run("tap txtDialogOk");
        }
        assertShows(screen, "HomeMainFragment");
        run("tap linFooterProfile");
    }

    /** From the profile tab, logged out. */
    private String logIn(String name, String password) {
        run("tap txtLogin", "type edtEmailId " + name, "type edtPassword " + password);
        // Returns the screen after the submit tap, so callers can assert on a result dialog or the
        // profile page.
        return run("tap txtLogIn");
    }

    /** The page the front WebViewFragment loads: a WebView draws nothing here, so the screen can't show it. */
    private static String page(String screen) {
        assertShows(screen, "WebViewFragment");
        // Robolectric's WebView shadow records the last URL passed to it, read here from the
        // activity's webView.
        WebView webView = BaseActivity.context.findViewById(R.id.webView);
        return shadowOf(webView).getLastLoadedUrl();
    }

    private String openProfileLoggedIn() {
        openProfile();
        return logIn("activelistener", "Active#2024");
    }

    /** An account made on the server beforehand (its status: PCD NOTFOUND, no subscription). */
    private static String createAccount(String name) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://services.talkshow.example/v2/Account-Create").openConnection();
        c.setDoOutput(true);
        c.setConnectTimeout(5000);
        c.setReadTimeout(5000);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("username=" + name + "&email=" + name + "%40listener.test&password=Secret%231").getBytes(StandardCharsets.UTF_8));
        }
        // Any answer other than 200 fails the test here rather than later at login.
        assertEquals(200, c.getResponseCode());
        return name;
    }

    private static String uniqueName() {
        // A millisecond timestamp suffix keeps each run's account name new on the server.
        return "listener" + System.currentTimeMillis();
    }

    // ---- one test a job ----

    @Test
    public void bookmarkedStoryAndEpisodeAreListedByKindOpenedAndRemoved() {
        openProfileLoggedIn();
        // Phone-state permission is granted before playback, which asks for it.
        run("grant READ_PHONE_STATE", "tap linFooterHome");
        assertShows(run("tap txtStoryTitle"), "StoryDetailFragment");
        // Bookmarks the story on its detail page, then the episode from the player opened through
        // Listen.
        run("tap imgBookmark", "back", "tap txtListen", "tap imgPlayerOpen", "tap imgBookMark", "tap imgZoom");
        String screen = run("tap linFooterFavorite");
        assertShows(screen, "FavoriteMainFragment", "txtCategoryTitle AppCompatTextView \"AUDIO\"",
                "txtTitle LatoBoldTextView \"Hour 3: The Week in Review\"", "txtCategoryTitle AppCompatTextView \"TRANSCRIPT\"",
                "txtTitle LatoBoldTextView \"The Budget Standoff: What Happens Next\"");
        // Each reload of the list closes the database it opened.
        Object favorites = ((BaseActivity) BaseActivity.context).getSupportFragmentManager().findFragmentByTag("favorite_main_fragment");
        // Reaches the SQLiteDatabase through the fragment's sqliteDbHelper field by reflection;
        // the fragment is found by its tag.
        SQLiteDatabase database = ReflectionHelpers.getField(ReflectionHelpers.getField(favorites, "sqliteDbHelper"), "db");
        assertFalse(database.isOpen());
        // Opening the saved story from the list shows its single page.
        assertShows(run("tap-text The Budget Standoff"), "StoryDetailFragment", "page 1/1", "\"The Budget Standoff: What Happens Next\"");
        // A left swipe reveals the row's edit button; the first removal drops the audio entry
        // listed first and keeps the story, and the second empties the list.
        run("back", "swipe swipeLayoutCalendar left");
        screen = run("tap imgCalendarSwipeEditItem");
        assertFalse(screen, screen.contains("txtTitle LatoBoldTextView \"Hour 3: The Week in Review\""));
        assertShows(screen, "\"The Budget Standoff: What Happens Next\"");
        run("swipe swipeLayoutCalendar left");
        assertShows(run("tap imgCalendarSwipeEditItem"), "No favorites yet.");
    }

    @Test
    public void activeAccountLogsInAndIsRememberedForTheNextLaunch() {
        assertShows(openProfileLoggedIn(), "ProfileMainFragment", PROFILE_NAME, "txtLogout");
        // Remember-me is on by default, so the flag and the typed username are saved, and the next
        // launch lands on the logged-in profile without typing.
        assertTrue(prefs().getBoolean("is_remember_me", false));
        assertEquals("activelistener", prefs().getString("user_email", ""));
        openProfile();
        assertShows(run("screen"), PROFILE_NAME);
    }

    @Test
    public void forgotPasswordShowsTheServersMessageAndMailsSupport() {
        openProfile();
        run("tap txtLogin");
        assertShows(run("tap forgotPassword"), "ForgotPasswordFragment");
        // An empty field is refused with a dialog before any request.
        assertShows(run("tap txtResetPassword"), "\"Please enter your email address or username.\"");
        run("tap txtDialogOk", "type edtEmailIdUserName monthly@listener.test");
        // With an email typed, the reply names the matching username.
        assertShows(run("tap txtResetPassword"), "\"Instructions to reset the password of monthlylistener have been sent");
        run("tap txtDialogOk", "type edtEmailIdUserName nobodyhere");
        // A name with no account gets the not-found message.
        assertShows(run("tap txtResetPassword"), "\"We could not find an account for nobodyhere.\"");
        run("tap txtDialogOk");
        // The support link leaves the app with a SENDTO mail intent carrying Password Issues.
        assertShows(run("tap-text Support Team"), "outside the app: android.intent.action.SENDTO mailto:help@support.example",
                "Password Issues");
    }

    @Test
    public void newAccountIsMadeOnTheServerThenTheSubscriptionIsConfirmed() {
        openProfile();
        // Sign in leads to the plan chooser first; create account then ends on the confirm screen
        // showing the new email.
        assertShows(run("tap txtSignIn"), "ChooseSubscriptionFragment");
        assertShows(run("tap txtCreateAccount"), "CreateAccountFragment");
        String name = uniqueName();
        run("type edtUserName " + name, "type edtEmail " + name + "@listener.test", "type edtPassword Secret#1",
                "type edtConformPassword Secret#1");
        assertShows(run("tap txtCreateAccount"), "ConformSubscriptionFragment", "\"" + name + "@listener.test\"", "txtSubscribe");
        // The new account's name and password are stored for the later subscription step.
        assertEquals(name, prefs().getString("subscription_user_name", ""));
        assertEquals("Secret#1", prefs().getString("subscription_user_password", ""));
    }

    @Test
    public void logOutAsksFirstAndTellsAndroidAuto() {
        openProfile();
        // Before any login the Auto browse session has no playback state.
        assertShows(run("auto browse"), "auto: session no state");
        logIn("activelistener", "Active#2024");
        assertShows(run("auto browse"), "auto: session none at 0 ms"); // LOGIN: Auto's session starts afresh
        assertShows(run("tap txtLogout"), "\"Are you sure you want to sign out?\"");
        assertShows(run("tap-text No"), PROFILE_NAME);
        // Answering No keeps the user logged in.
        assertTrue(prefs().getBoolean("is_logged_in", false));
        run("tap txtLogout");
        // Answering Yes clears is_logged_in and is_remember_me, shows the Log in button again and
        // sends an error state to the Auto session.
        String screen = run("tap-text Yes");
        assertShows(screen, "txtLogin AppCompatTextView \"Log in\"");
        assertFalse(screen, screen.contains("txtLogout"));
        assertFalse(prefs().getBoolean("is_logged_in", true));
        assertFalse(prefs().getBoolean("is_remember_me", true));
        assertShows(run("auto browse"), "auto: session error at 0 ms \"Please sign in on your phone to listen.\""); // LOGOUT
    }

    @Test
    public void settingsAreKeptAndManageSubscriptionOpensThePlayStore() {
        openProfileLoggedIn();
        String screen = run("tap-text Settings");
        // Defaults: autoplay off, notifications on, cellular data on, audio full screen off,
        // article text size 18.
        assertShows(screen, "toggleAutoPlayVideo AppCompatToggleButton \"OFF\" unchecked", "toggleNotifications AppCompatToggleButton \"ON\" checked",
                "toggleCelluarData AppCompatToggleButton \"ON\" checked", "toggleAudioFullScreen AppCompatToggleButton \"OFF\" unchecked",
                "txtTextSize AppCompatTextView \"18\"");
        // Each tap writes its pref at once: the toggles flip, and plus raises the text size by
        // one, from 18 to 19.
        run("tap toggleAutoPlayVideo", "tap toggleNotifications", "tap toggleCelluarData", "tap toggleAudioFullScreen", "tap txtPlus");
        assertTrue(prefs().getBoolean("auto_play_video", false));
        assertFalse(prefs().getBoolean("notifications", true));
        assertFalse(prefs().getBoolean("celluar_data", true));
        assertTrue(prefs().getBoolean("audio_full_screen", false));
        assertEquals(19, prefs().getInt("text_size_for_articles", 18));
        run("back");
        // Reopening Settings reads the saved prefs back.
        assertShows(run("tap-text Settings"), "toggleAutoPlayVideo AppCompatToggleButton \"ON\" checked",
                "toggleCelluarData AppCompatToggleButton \"OFF\" unchecked", "txtTextSize AppCompatTextView \"19\"");
        // Manage subscription opens the store's subscriptions page outside the app.
        assertShows(run("tap txtManageSubscription"), "outside the app: android.intent.action.VIEW https://play.google.com/store/account/subscriptions");
        run("back", "back", "grant READ_PHONE_STATE", "tap linFooterHome");
        assertShows(run("tap txtListen"), "AudioFullViewFragment"); // audio full screen: the player opens in full
    }

    @Test
    public void profileLinksOpenTheirPagesMailAndDialogs() {
        openProfile();
        // Each web link loads its page in WebViewFragment, and back returns to the profile tab
        // before the next tap.
        String screen = run("tap txtPrivacyPolicy");
        assertShows(screen, "txtTitle AppCompatTextView \"Privacy Policy\"");
        assertEquals("https://www.radioshow.example/privacy/", page(screen));
        run("back");
        assertEquals("https://www.radioshow.example/terms/", page(run("tap txtTermsCondition")));
        run("back");
        assertEquals("https://www.radioshow.example/optout/", page(run("tap txtDoNotSell")));
        run("back");
        assertEquals("https://www.radioshow.example/app-stations/", page(run("tap-text Station Finder")));
        run("back");
        // Help & Feedback leaves the app with a SENDTO mail intent.
        assertShows(run("tap-text Help & Feedback"), "outside the app: android.intent.action.SENDTO mailto:apphelp@support.example");
        run("back");
        assertShows(run("tap-text App Features"), "OnBoardingFragment", "\"WELCOME TO THE NEW RUSH APP\"");
        run("back");
        assertShows(run("tap-text Email the Show"), "ProfileMainFragment"); // for members only
        logIn("activelistener", "Active#2024");
        // Once logged in, the same row loads its page in the WebView.
        assertEquals("https://www.radioshow.example/app-email-the-show/", page(run("tap-text Email the Show")));
        run("back");
        // Subscription details lists the account email, the store as provider and the expiry date.
        assertShows(run("tap-text Subscription Details"), "\"Subscription details\"", "\"active@listener.test\"",
                "\"Google Play Store\"", "\"Dec 31, 2030\"");
    }

    // ---- the rules and branches they rest on ----

    /** Expired statuses keep the status (PCD NOTFOUND counts as monthly) and open the expired dialog; NOTFOUND is an error. */
    @Test
    public void loginStatusesMapToTheExpiredDialogOrAnError() throws Exception {
        // Created first, so the new account exists before login is tried with it.
        String created = createAccount(uniqueName());
        openProfile();
        // An expired annual login opens the expired dialog and saves the status and name for
        // restore or renewal, but leaves is_logged_in false.
        assertShows(logIn("annuallistener", "Annual#2024"), "\"Your membership has expired\"", "txtRestorePurchase");
        assertEquals("ANNUAL EXPIRED", prefs().getString("subscription_user_status", ""));
        assertEquals("annuallistener", prefs().getString("subscription_user_name", ""));
        assertFalse(prefs().getBoolean("is_logged_in", true));
        run("back", "type edtEmailId " + created, "type edtPassword Secret#1");
        assertShows(run("tap txtLogIn"), "\"Your membership has expired\"");
        // The new account's PCD NOTFOUND status is saved as MONTHLY EXPIRED.
        assertEquals("MONTHLY EXPIRED", prefs().getString("subscription_user_status", ""));
        run("back", "type edtEmailId nobody@listener.test", "type edtPassword wrong");
        // Unknown credentials keep the login form with an error dialog.
        assertShows(run("tap txtLogIn"), "\"Invalid username or password.\"", "LoginFragment");
        assertFalse(prefs().getBoolean("is_logged_in", true));
    }

    @Test
    public void loginRefusesEmptyFieldsAndForgetsWithoutRememberMe() {
        openProfile();
        run("tap txtLogin");
        // Fields are checked in order, email then password, each with its own dialog.
        assertShows(run("tap txtLogIn"), "\"Please enter your email address.\"");
        run("tap txtDialogOk", "type edtEmailId activelistener");
        assertShows(run("tap txtLogIn"), "\"Please enter your password.\"");
        // Unticking remember me still logs in, but is_remember_me is saved false.
        run("tap txtDialogOk", "type edtPassword Active#2024", "tap chkBoxRememberMe");
        assertShows(run("tap txtLogIn"), PROFILE_NAME);
        assertFalse(prefs().getBoolean("is_remember_me", true));
        // On the next launch the login button shows again and is_logged_in has been cleared.
        openProfile();
        assertShows(run("screen"), "txtLogin AppCompatTextView \"Log in\"");
        assertFalse(prefs().getBoolean("is_logged_in", true));
    }

    @Test
    public void createAccountChecksItsFieldsAndShowsTheServersRefusal() {
        openProfile();
        run("tap txtSignIn", "tap txtCreateAccount");
        // The username, email format and matching passwords are each refused with their own dialog
        // before anything is sent.
        assertShows(run("tap txtCreateAccount"), "\"Please enter a username.\"");
        run("tap txtDialogOk", "type edtUserName monthlylistener", "type edtEmail notanemail");
        assertShows(run("tap txtCreateAccount"), "\"Please enter a valid email address.\"");
        run("tap txtDialogOk", "type edtEmail someone@listener.test", "type edtPassword Secret#1", "type edtConformPassword Secret#2");
        assertShows(run("tap txtCreateAccount"), "\"Passwords do not match.\"");
        run("tap txtDialogOk", "type edtConformPassword Secret#1");
        // The server's taken-name refusal keeps the form open and stores no subscription name.
        assertShows(run("tap txtCreateAccount"), "\"The user name monthlylistener is already taken.\"", "CreateAccountFragment");
        assertEquals("", prefs().getString("subscription_user_name", ""));
    }
}
