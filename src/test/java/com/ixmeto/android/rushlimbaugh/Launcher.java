/*
 * Drives the app under Robolectric from text commands: run reads lines, and execute settles the
 * app, dispatches the command, settles again and renders the screen into out. The task list is the
 * launcher's own activity stack; open, remove, closeTask and follow keep it in step with what the
 * app starts and finishes, with Outside entries for other apps' screens. settle repeats runDue,
 * downloads, startServices, scrollPagers and follow until 30 ms pass with nothing to do. Four
 * shadows adjust finishAffinity, media sessions, media controllers and download cursors; refusals
 * print with '?', app errors with '!'.
 */
package com.ixmeto.android.rushlimbaugh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.session.ISessionCallback;
import android.media.session.ISessionController;
import android.media.session.MediaSession;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;
import com.android.vending.billing.PlayStoreBillingStandIn;
import com.google.firebase.messaging.RemoteMessage;
import com.ixmeto.android.auto.MusicService;
import com.ixmeto.android.rushlimbaugh.service.MyFcmListenerService;
import com.ixmeto.android.standin.StandIn;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Predicate;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.IntentSenderRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: Robolectric is the app's host, and this is the phone's part and the user's, nothing
 * of the app. Robolectric makes the Application from the manifest; {@code launch} starts the
 * manifest's launcher activity from its launcher intent. Then one command a line from standard
 * input (README, "Start"): each is carried out on the running app, the main looper runs and the
 * app's network calls finish (bounded), and the screen is printed. It keeps the task's activities
 * as a phone does (started, brought to front, finished) and answers for the outside: bound
 * services of the app, the Play billing stand-in, a browser and a mail app, network, audio focus,
 * push, permissions, results and Android Auto. Run by start.sh through JUnitCore.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {Launcher.TaskShadowActivity.class, Launcher.HostMediaSession.class, Launcher.HostDownloadManager.class,
        Launcher.HostMediaController.class})
public class Launcher {
    // Wall-clock cap for one settle and for one runDue drain; when settle reaches it, it adds a
    // "still busy" event naming the busy thread and returns, so the command's screen is still
    // printed instead of the run hanging.
    private static final long BUSY_LIMIT_MS = 10_000;
    // settle returns only after this much wall time of consecutive idle rounds, giving work handed
    // between threads time to reach the main looper before the screen is read.
    private static final long QUIET_MS = 30;
    // Indexed by the PlaybackStateCompat state number, 0 to 11: state 3 prints "playing"; auto
    // clamps anything above 11 to the last name.
    private static final String[] STATES = {"none", "stopped", "paused", "playing", "fast-forwarding",
        "rewinding", "buffering", "error", "connecting", "skipping-previous", "skipping-next", "skipping-to-item"};

    /** On a phone finishAffinity ends the whole task; Robolectric marks only the caller finished. */
    @Implements(Activity.class)
    public static class TaskShadowActivity extends ShadowActivity {
        /**
         * Static because Robolectric makes one shadow per activity while follow reads a single
         * flag; it stays set until follow consumes it and closes the whole task.
         */
        static boolean affinityFinished;

        @Override
        @Implementation
        protected void finishAffinity() {
            // Set before the real call so follow sees the request even though the activity itself
            // is only marked finishing.
            affinityFinished = true;
            super.finishAffinity();
        }
    }

    /**
     * The system hands what a media controller asks (play, seek, a command) to the session's
     * callback; Robolectric's session service drops it. The host gives each session a token whose
     * controller side passes those calls on, as the system does.
     */
    @Implements(MediaSession.class)
    public static class HostMediaSession extends ShadowMediaSession {
        @RealObject
        private MediaSession session;
        /**
         * The last metadata the session set, which the controller proxy returns for getMetadata.
         */
        private android.media.MediaMetadata metadata;

        @Implementation
        protected void __constructor__(Context context, String tag, Bundle info) {
            // The real constructor runs first so the session's callback stub exists before it is
            // read below.
            Shadow.invokeConstructor(MediaSession.class, session, ReflectionHelpers.ClassParameter.from(Context.class, context),
                    ReflectionHelpers.ClassParameter.from(String.class, tag), ReflectionHelpers.ClassParameter.from(Bundle.class, info));
            // mCbStub is the session's callback binder; the proxy built below forwards controller
            // calls into it.
            ISessionCallback callback = ReflectionHelpers.getField(session, "mCbStub");
            IBinder binder = new Binder();
            // A dynamic proxy implements ISessionController: each call is mapped by name to the
            // matching ISessionCallback method, with defaults for everything else.
            Object controller = Proxy.newProxyInstance(ISessionController.class.getClassLoader(), new Class<?>[] {ISessionController.class},
                    (proxy, method, args) -> {
                        if (method.getName().equals("getMetadata")) {
                            return metadata;
                        }
                        // A media button arrives at the session as an ACTION_MEDIA_BUTTON intent
                        // carrying the KeyEvent, sent as pid 0 and this process's uid.
                        if (method.getName().equals("sendMediaButton")) { // as a media button intent
                            callback.onMediaButtonFromController((String) args[0], 0, android.os.Process.myUid(),
                                    new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, (android.view.KeyEvent) args[1]));
                            return true;
                        }
                        // Names map by convention: sendCommand goes to onCommand, any other name
                        // is capitalised behind "on", so play becomes onPlay and seekTo becomes
                        // onSeekTo.
                        String name = method.getName().equals("sendCommand") ? "onCommand"
                                : "on" + Character.toUpperCase(method.getName().charAt(0)) + method.getName().substring(1);
                        for (Method m : ISessionCallback.class.getMethods()) {
                            // The callback form takes two more parameters than the controller form
                            // (pid and uid after the package), which also tells overloads apart; a
                            // no-argument call has null args and never matches, falling to the
                            // defaults.
                            if (m.getName().equals(name) && args != null && m.getParameterCount() == args.length + 2) {
                                Object[] a = new Object[args.length + 2];
                                a[0] = args[0]; // the controller's package, then its pid and uid
                                a[1] = 0;
                                a[2] = android.os.Process.myUid();
                                // The remaining controller arguments follow the three leading
                                // values: a two-argument call (package, 5000) becomes (package, 0,
                                // uid, 5000).
                                System.arraycopy(args, 1, a, 3, args.length - 1);
                                return m.invoke(callback, a);
                            }
                        }
                        // Unmatched calls answer by return type: asBinder gives the one Binder,
                        // primitives get false or zero, since returning null for a primitive from
                        // a proxy throws, and objects get null.
                        Class<?> r = method.getReturnType();
                        return method.getName().equals("asBinder") ? binder : r == boolean.class ? Boolean.FALSE
                                : r == int.class ? (Object) 0 : r == long.class ? (Object) 0L : r == float.class ? (Object) 0f : null;
                    });
            // Replacing the token Robolectric built makes every controller created from this
            // session's token talk to the proxy above.
            ReflectionHelpers.setField(session, "mSessionToken", new MediaSession.Token(android.os.Process.myUid(), (ISessionController) controller));
        }

        /** The system keeps the metadata a session sets and hands it to the session's controllers. */
        @Implementation
        protected void setMetadata(android.media.MediaMetadata metadata) {
            // Stored before the real call so a controller asking through the proxy sees the newest
            // metadata.
            this.metadata = metadata;
            // directlyOn runs MediaSession's own setMetadata, bypassing this shadow so the call
            // does not come back here.
            Shadow.directlyOn(session, MediaSession.class, "setMetadata", ReflectionHelpers.ClassParameter.from(android.media.MediaMetadata.class, metadata));
        }
    }

    /** A controller reads its session's metadata from the system (Robolectric's only what a test set on it). */
    @Implements(android.media.session.MediaController.class)
    public static class HostMediaController extends org.robolectric.shadows.ShadowMediaController {
        @RealObject
        private android.media.session.MediaController controller;

        @Override
        @Implementation
        protected android.media.MediaMetadata getMetadata() {
            // A value a caller set on Robolectric's controller shadow wins; otherwise the session
            // binder is asked, which for sessions built here is the proxy returning what the
            // session last set.
            try {
                android.media.MediaMetadata set = super.getMetadata();
                return set != null ? set : ((ISessionController) ReflectionHelpers.getField(controller, "mSessionBinder")).getMetadata();
            } catch (android.os.RemoteException e) {
                // The binder call declares RemoteException; it is rethrown unchecked to fit
                // getMetadata's signature.
                throw new RuntimeException(e);
            }
        }
    }

    /** An outside activity in front of the app: a share sheet, browser, mail, the purchase or permission screen. */
    private static final class Outside {
        final Intent intent;
        /**
         * The app activity beneath, or null when none was in front; close only resumes it if it is
         * in front again by then.
         */
        final ActivityController<?> caller;
        /**
         * Below 0 when nothing waits for a result; otherwise the code handed back to the caller in
         * close.
         */
        final int requestCode;

        Outside(Intent intent, ActivityController<?> caller, int requestCode) {
            this.intent = intent;
            this.caller = caller;
            this.requestCode = requestCode;
        }

        boolean asksPermission() {
            return PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction());
        }

        /** A full screen stops the app's activity; a dialog (permission, share sheet) only pauses it. */
        boolean covers() {
            // open uses this to decide whether to stop the caller, and close whether to restart
            // it, so both stay symmetrical.
            return !asksPermission() && !Intent.ACTION_CHOOSER.equals(intent.getAction());
        }
    }

    /** A phone's download cursor reads every number column with getInt; Robolectric's only the status. */
    @Implements(DownloadManager.class)
    public static class HostDownloadManager extends ShadowDownloadManager {
        @Override
        @Implementation
        protected Cursor query(DownloadManager.Query query) {
            // Wraps the shadow's cursor so only getInt changes; every other read passes through.
            return new CursorWrapper(super.query(query)) {
                @Override
                public int getInt(int column) {
                    int value = super.getInt(column);
                    // When getInt yields 0, the same column is read with getLong and narrowed, so
                    // a number getInt would report as 0 comes back with its value; a true 0 stays
                    // 0 either way.
                    return value != 0 ? value : (int) getLong(column);
                }
            };
        }
    }

    /** What the launcher turns down (not the app's fault): printed with "?", the app goes on. */
    private static class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    // The main looper's shadow; runDue, pass and scrollPagers drive the app's main thread only
    // through it.
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
    /** The task, bottom first: activity controllers and, while an outside activity is in front, an Outside. */
    private final List<Object> task = new ArrayList<>();
    // Services the launcher built itself (push and started-only services), one per component,
    // reused across commands and never destroyed.
    private final Map<ComponentName, Service> services = new HashMap<>();
    // Lines gathered while a command runs, printed with "* " at the top of the next screen and
    // then cleared.
    private final List<String> events = new ArrayList<>();
    // The text execute returns; cleared at the start of each command.
    private final StringBuilder out = new StringBuilder();
    private PlayStoreBillingStandIn billing;
    // The toast already printed, so each toast appears only on the first screen after it is shown.
    private Toast lastToast;
    // The last intent-sender request seen, so follow treats each request as new only once.
    private IntentSenderRequest lastSender;
    /** An intent sender the front activity started for a result (the purchase screen), not yet in front. */
    private IntentSenderRequest sender;
    // Kept across auto commands and reconnected only when it is missing or no longer connected.
    private MediaBrowserCompat browser;
    /** The phone's download service: bytes fetched and when (app clock), by download id. */
    private final Map<Long, byte[]> fetched = new HashMap<>();
    // Uptime on the app's clock when each download was fetched, compared in downloads against the
    // one-second completion delay.
    private final Map<Long, Long> fetchedAt = new HashMap<>();
    /** Service intents the app started that the host has looked at (identity: each start once). */
    private final java.util.Set<Intent> servedStarts = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

    {
        // A phone's DownloadManager numbers downloads from 1 (its rows' ids); Robolectric's from 0.
        ReflectionHelpers.setStaticField(ShadowDownloadManager.class, "queueCounter", 0L);
    }

    // Runs once before the class's tests, before any Launcher is constructed.
    @BeforeClass
    public static void startStandIn() throws Exception {
        // The directory comes from the standin.dir property, default target/standin; a false
        // answer is taken to mean the ports are already served, and the run goes on against that
        // server.
        if (!StandIn.ensureStarted(new File(System.getProperty("standin.dir", "target/standin")))) {
            System.out.println("(ports 80/443 taken: using the stand-in server already running)");
        }
    }

    /** The phone around the app (HostApplication does the part before Application.onCreate). */
    public Launcher() {
        // A phone creates an app's own service when the app (or Android Auto) binds it.
        System.setProperty("robolectric.bindRealServices", "true");
        // Registered at construction so the app's first billing bind already finds a service;
        // useBilling can swap it later.
        useBilling(new PlayStoreBillingStandIn(app));
        // Gives web links and mailto intents an installed activity outside the app, so
        // resolveActivity finds one as on a phone with a browser and mail app.
        install("com.android.browser", Intent.ACTION_VIEW, "http", "https");
        install("com.android.email", Intent.ACTION_SENDTO, "mailto");
    }

    /** The Play Store's billing service from now on: the unpaid stand-in, or a test's own subclass of it. */
    public void useBilling(PlayStoreBillingStandIn standIn) {
        // Kept for answer, which asks it for the purchase screen's result.
        billing = standIn;
        // A bind with the billing action and the Play Store package is answered with this object
        // as the service's binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(PlayStoreBillingStandIn.BIND_ACTION).setPackage(PlayStoreBillingStandIn.PLAY_STORE_PACKAGE),
                new ComponentName(PlayStoreBillingStandIn.PLAY_STORE_PACKAGE, PlayStoreBillingStandIn.class.getName()), billing);
    }

    /** The start: one command a line from standard input, the screen printed after each. */
    @Test
    public void run() throws Exception {
        // start.sh hands standard input over through a pipe named in LAUNCHER_INPUT (Maven keeps its own).
        String input = System.getenv("LAUNCHER_INPUT");
        // UTF-8 from the named pipe when LAUNCHER_INPUT is set, else from standard input.
        BufferedReader in = new BufferedReader(new InputStreamReader(input == null ? System.in
                : new java.io.FileInputStream(input), StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped; every other line is echoed with
            // "> " ahead of its screen.
            if (!line.isEmpty() && !line.startsWith("#")) {
                System.out.println("> " + line);
                System.out.println(execute(line));
                // Flushed per command so whoever reads the output sees each screen before the next
                // line is read.
                System.out.flush();
            }
        }
    }

    /** For tests: carries out the lines, returns the screen after the last, fails on anything the app threw. */
    public String run(String... lines) {
        // Empty when no lines are given.
        String screen = "";
        for (String line : lines) {
            screen = execute(line);
            // Only app failures stop the run; refusals, printed with "?", do not.
            if (screen.contains("! the app failed")) {
                throw new AssertionError(line + "\n" + screen);
            }
        }
        return screen;
    }

    /** Carries out one command line, lets the app settle and returns what the launcher prints: the screen. */
    public String execute(String line) {
        // Clears the previous command's output; pending events survive until screen prints them.
        out.setLength(0);
        try {
            // Settling first lets work queued since the last command (timers, network replies)
            // finish, so the command acts on the current screen.
            settle();
            int space = line.indexOf(' ');
            // The first word is the command and the trimmed rest its argument: "tap play 2" gives
            // "tap" and "play 2".
            command(space < 0 ? line : line.substring(0, space), space < 0 ? "" : line.substring(space + 1).trim());
            settle();
        } catch (Throwable t) {
            // Failures of the command or either settle are reported, and the screen is still
            // rendered below.
            report(t);
        }
        try {
            // Rendering has its own try so a failure while describing views is reported after the
            // command's own report.
            screen();
        } catch (Throwable t) {
            report(t);
        }
        return out.toString();
    }

    private void command(String cmd, String arg) throws Exception {
        // Words split on whitespace; commands taking free text (tap-text, type, launch,
        // launch-view, push, auto, notification) read arg itself.
        String[] a = arg.isEmpty() ? new String[0] : arg.split("\\s+");
        switch (cmd) {
            case "launch":
                // The launcher intent plus key=value string extras: "launch id=42 tab=news" adds
                // extras id and tab.
                launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), pairs(arg));
                break;
            case "launch-view":
                // Limited to the app's package, so only the app's own activities can take the URI.
                launch(new Intent(Intent.ACTION_VIEW, Uri.parse(arg)).setPackage(app.getPackageName()), new HashMap<>());
                break;
            case "tap":
                // An optional second word picks the nth visible match, counting from 1 in
                // depth-first order.
                click(find(need(a, 1)[0], a.length > 1 ? Integer.parseInt(a[1]) : 1), false);
                break;
            case "tap-text":
                tapText(findText(arg), arg);
                break;
            case "long-tap":
                click(find(need(a, 1)[0], 1), true);
                break;
            case "type":
                // The text is everything after the id, inner spaces kept.
                type(find(need(a, 1)[0], 1), arg.substring(a[0].length()).trim());
                break;
            case "enter":
                enter(find(need(a, 1)[0], 1));
                break;
            case "back":
                back();
                break;
            case "swipe":
                swipe(find(need(a, 2)[0], 1), a[1]);
                break;
            case "date":
                pickDate(need(a, 1)[0]);
                break;
            case "scroll":
                scroll(find(need(a, 2)[0], 1), Integer.parseInt(a[1]));
                break;
            case "wait":
                // Seconds, fractions allowed: "wait 1.5" passes 1500 ms on the app's clock.
                pass((long) (Double.parseDouble(need(a, 1)[0]) * 1000));
                break;
            case "screen":
                break;
            case "shot":
                shot(need(a, 1)[0]);
                break;
            case "push":
                push(pairs(arg));
                break;
            case "network":
                if (!need(a, 1)[0].matches("on|off|cellular")) {
                    throw new Refused("network on|off|cellular");
                }
                HostApplication.setNetwork(app, a[0]);
                // After the shadow networks change, the connectivity broadcast tells registered
                // receivers, as the system does on a change.
                app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
                break;
            case "focus":
                focus(need(a, 1)[0]);
                break;
            case "unplug":
                // An unplug is two broadcasts: the headset change with state 0, then
                // AUDIO_BECOMING_NOISY.
                app.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 0).putExtra("name", "Headset"));
                app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
                break;
            case "grant":
                grant(need(a, 1)[0]);
                break;
            case "result":
                // Any word other than "ok" answers RESULT_CANCELED.
                answer(need(a, 1)[0].equals("ok") ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
                break;
            case "auto":
                auto(need(a, 1)[0], arg.substring(a[0].length()).trim());
                break;
            case "notification":
                notification(arg);
                break;
            default:
                throw new Refused("unknown command '" + cmd + "' (README, Start, lists the commands)");
        }
    }

    // ---- the task: activities started, brought to front, finished, as a phone keeps them ----

    private void launch(Intent intent, Map<String, String> extras) throws Exception {
        // Any earlier task is closed first, so each launch starts from an empty activity stack.
        closeTask();
        extras.forEach(intent::putExtra);
        // Refused before anything starts when no activity resolves the intent.
        if (app.getPackageManager().resolveActivity(intent, 0) == null) {
            throw new Refused("no activity of the app takes " + intent);
        }
        // -1: a launch waits for no result.
        open(intent, -1);
    }

    private void open(Intent intent, int requestCode) throws Exception {
        // An explicit component wins; otherwise the package manager resolves the intent, giving
        // null when nothing takes it.
        ComponentName c = intent.getComponent();
        if (c == null) {
            ResolveInfo r = app.getPackageManager().resolveActivity(intent, 0);
            c = r == null ? null : new ComponentName(r.activityInfo.packageName, r.activityInfo.name);
        }
        // Anything not resolving to the app's own package (unresolved, browser, mail, billing,
        // permission dialog) becomes an Outside entry instead of a built activity.
        if (c == null || !c.getPackageName().equals(app.getPackageName())) {
            // The app activity on top, or null when an Outside or nothing is in front.
            ActivityController<?> caller = front() == null ? null : (ActivityController<?>) top();
            // A pending intent-sender request supplies the request code when the intent came
            // without one, and is consumed so it applies only once.
            if (requestCode < 0 && sender != null) {
                requestCode = sender.requestCode;
                sender = null;
            }
            Outside o = new Outside(intent, caller, requestCode);
            // The caller always pauses but stops only under a full screen, matching covers; close
            // reverses the same steps.
            if (caller != null) {
                caller.pause();
                if (o.covers()) {
                    caller.stop();
                }
            }
            task.add(o);
            events.add(o.asksPermission() ? "the app asks for " + String.join(", ", permissions(o)) + " (grant allows, back denies)"
                    : "the app started outside itself: " + describe(intent));
            return;
        }
        // Reached only for the app's own activities.
        Class<? extends Activity> cls = Class.forName(c.getClassName()).asSubclass(Activity.class);
        ActivityController<?> existing = null;
        // Keeps the topmost instance of the same class in the task, if any.
        for (Object e : task) {
            if (e instanceof ActivityController && cls.isInstance(((ActivityController<?>) e).get())) {
                existing = (ActivityController<?>) e;
            }
        }
        // REORDER_TO_FRONT reuses that instance: already in front it only gets onNewIntent between
        // pause and resume; lower down it moves to the top and is restarted.
        if (existing != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0) {
            if (existing.get() == front()) {
                existing.pause().newIntent(intent).resume();
                return;
            }
            // The current front is paused and stopped before the reused activity comes up.
            leaveFront();
            task.remove(existing);
            task.add(existing);
            existing.restart().newIntent(intent).resume().topActivityResumed(true);
            return;
        }
        // CLEAR_TOP removes every entry above the existing instance and then that instance, and a
        // new one is built below; each removal of the top resumes the entry beneath, so
        // intermediate activities briefly come back before they go.
        if (existing != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            while (task.get(task.size() - 1) != existing) {
                remove(task.size() - 1);
            }
            remove(task.size() - 1);
        }
        // Null when the task is empty or an Outside is on top, in which case nothing is paused or
        // stopped here.
        ActivityController<?> previous = task.isEmpty() || !(top() instanceof ActivityController) ? null : (ActivityController<?>) top();
        if (previous != null) {
            previous.pause();
        }
        // The order follows a phone's: the previous activity pauses, the new one is created,
        // started and resumed by setup, then the previous one saves its state and stops.
        ActivityController<? extends Activity> next = Robolectric.buildActivity(cls, intent);
        task.add(next);
        next.setup();
        if (previous != null) {
            previous.saveInstanceState(new Bundle()).stop();
        }
    }

    // Fails on an empty task; callers check isEmpty or front first.
    private Object top() {
        return task.get(task.size() - 1);
    }

    /** The activity in front, or null when the app is closed or an outside app is in front. */
    private Activity front() {
        return !task.isEmpty() && top() instanceof ActivityController ? ((ActivityController<?>) top()).get() : null;
    }

    private void leaveFront() {
        // Does nothing when an Outside or nothing is on top.
        if (front() != null) {
            ((ActivityController<?>) top()).pause().stop();
        }
    }

    /** Takes entry i off the task; the one below comes to front if i was on top. */
    private void remove(int i) {
        // Only an app activity on top counts as front; removing a lower entry or an Outside just
        // drops it, destroying activities.
        Object e = task.get(i);
        boolean wasFront = i == task.size() - 1 && e instanceof ActivityController;
        if (wasFront) {
            ((ActivityController<?>) e).pause();
        }
        task.remove(i);
        // i equal to the new size means the removed entry was the top; the entry now on top is
        // resumed only if it is an app activity.
        if (i == task.size() && front() != null) {
            ((ActivityController<?>) top()).restart().resume().topActivityResumed(true);
        }
        // Stopping after the one below resumes mirrors a phone finishing its top activity: pause,
        // next resumes, then stop and destroy.
        if (wasFront) {
            ((ActivityController<?>) e).stop();
        }
        if (e instanceof ActivityController) {
            ((ActivityController<?>) e).destroy();
        }
    }

    private void closeTask() {
        // Only an app activity on top is paused and stopped first; every entry is then removed
        // from the top down, activities destroyed and Outside entries dropped.
        leaveFront();
        while (!task.isEmpty()) {
            Object e = task.remove(task.size() - 1);
            if (e instanceof ActivityController) {
                ((ActivityController<?>) e).destroy();
            }
        }
    }

    /** Follows the app: activities it started, for-result requests, finished activities. */
    private boolean follow() throws Exception {
        boolean changed = false;
        Activity a = front();
        if (a != null) {
            // An intent-sender request, such as a purchase screen's, is noted once and kept in
            // sender until the next outside start takes its request code.
            IntentSenderRequest r = shadowOf(a).getLastIntentSenderRequest();
            if (r != null && r != lastSender) {
                lastSender = r;
                sender = r;
            }
        }
        List<IntentForResult> started = new ArrayList<>();
        // Drains every activity the app started since the last round; add(0) reverses the order
        // the shadow hands them out, and they are opened in that reversed order.
        for (IntentForResult r; (r = shadowOf(app).getNextStartedActivityForResult()) != null; ) {
            started.add(0, r);
        }
        // Clears what remains in the shadow's lists so the next round sees only new starts.
        shadowOf(app).clearNextStartedActivities();
        for (IntentForResult r : started) {
            open(r.intent, r.requestCode);
            changed = true;
        }
        // finishAffinity ends the whole task at once and this round; finishing activities are not
        // looked at separately.
        if (TaskShadowActivity.affinityFinished) {
            TaskShadowActivity.affinityFinished = false;
            closeTask();
            events.add("the app finished its task");
            return true;
        }
        // Scans from the top down so removing an index leaves the lower ones valid; any activity
        // marked finishing is removed, the top one handing front to the one below.
        for (int i = task.size() - 1; i >= 0; i--) {
            if (task.get(i) instanceof ActivityController && ((ActivityController<?>) task.get(i)).get().isFinishing()) {
                remove(i);
                changed = true;
            }
        }
        // True when anything opened or closed, which keeps settle looping.
        return changed;
    }

    private Service service(ComponentName c, Intent intent) throws Exception {
        Service s = services.get(c);
        // Builds and creates the service once per component; onStartCommand is not called here.
        if (s == null) {
            s = Robolectric.buildService(Class.forName(c.getClassName()).asSubclass(Service.class), intent).create().get();
            services.put(c, s);
        }
        return s;
    }

    // ---- time: the main looper, network calls, timers ----

    /** Runs what is due on the main looper and follows the app until it and its network calls are quiet. */
    private void settle() throws Exception {
        long end = System.currentTimeMillis() + BUSY_LIMIT_MS;
        long quietSince = 0;
        while (System.currentTimeMillis() < end) {
            // The non-short-circuit | runs all four steps every round even when an earlier one
            // already did work.
            boolean ran = runDue() | downloads() | startServices() | scrollPagers();
            // Any change or busy app thread resets the quiet window; when only a thread is busy it
            // sleeps 5 ms instead of spinning.
            if (follow() || ran || busyThread() != null) {
                quietSince = 0;
                if (!ran) {
                    Thread.sleep(5);
                }
            } else if (quietSince == 0) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince >= QUIET_MS) {
                return;
            } else {
                Thread.sleep(5);
            }
        }
        // Reached only on timeout; it returns normally, so the command's screen is still printed.
        events.add("still busy after " + BUSY_LIMIT_MS / 1000 + " s" + (busyThread() == null ? "" : ": " + busyThread()));
    }

    /**
     * A phone draws the frames of a pager's smooth scroll (a tab tap) until the page it selected is
     * in place; Robolectric draws none, so the host runs a frame of each settling pager in front.
     */
    private boolean scrollPagers() {
        // Only pagers in the front activity's window are looked at, not those in dialogs or
        // popups.
        List<View> settling = new ArrayList<>();
        if (front() != null) {
            // mScrollState is ViewPager's private field; SCROLL_STATE_SETTLING means a smooth
            // scroll is under way.
            collect(front().getWindow().getDecorView(), v -> v instanceof ViewPager
                    && (int) ReflectionHelpers.getField(v, "mScrollState") == ViewPager.SCROLL_STATE_SETTLING, settling);
        }
        if (!settling.isEmpty()) {
            // Each round advances the main looper 16 ms and gives each settling pager one
            // computeScroll; settle keeps calling while any pager is still settling.
            looper.idleFor(Duration.ofMillis(16));
            settling.forEach(View::computeScroll);
        }
        return !settling.isEmpty();
    }

    private boolean runDue() throws Exception {
        boolean ran = false;
        long end = System.currentTimeMillis() + BUSY_LIMIT_MS;
        // Runs tasks due now, one at a time, including any a task posts for now, under its own 10
        // s wall cap.
        while (!looper.isIdle() && System.currentTimeMillis() < end) {
            looper.runOneTask();
            ran = true;
        }
        return ran;
    }

    /**
     * The phone runs onStartCommand of the app's own services that were started, not bound (a
     * media button handed on by MediaButtonReceiver), on the instance bound already if there is one.
     */
    private boolean startServices() throws Exception {
        // Reads Robolectric's private record of real bound services, present because the
        // constructor sets robolectric.bindRealServices, to reuse the instances it built.
        Object bound = ReflectionHelpers.getField(Shadow.extract(org.robolectric.shadows.ShadowInstrumentation.getInstrumentation()), "realBoundServices");
        Map<ComponentName, Object> records = ReflectionHelpers.getField(bound, "records");
        boolean ran = false;
        for (Intent i : shadowOf(app).getAllStartedServices()) {
            // add returns false for an Intent object handled before; intents naming no component
            // or another package's are skipped.
            if (!servedStarts.add(i) || i.getComponent() == null || !i.getComponent().getPackageName().equals(app.getPackageName())) {
                continue;
            }
            Object r = records.get(i.getComponent());
            Map<Intent.FilterComparison, IBinder> binders = r == null ? null : ReflectionHelpers.getField(r, "binders");
            // A started intent registered as a bind under the same filter comparison came from
            // bindService, which Robolectric serves itself.
            if (binders != null && binders.containsKey(new Intent.FilterComparison(i))) {
                continue; // a bind, served by Robolectric
            }
            // The instance Robolectric bound is reused when it has one, else the launcher's own
            // from service.
            Service s = r != null && ReflectionHelpers.getField(r, "service") != null ? ReflectionHelpers.getField(r, "service") : service(i.getComponent(), i);
            // The start id is the count of start intents looked at so far, skipped ones included,
            // so it only grows.
            s.onStartCommand(i, 0, servedStarts.size());
            ran = true;
        }
        return ran;
    }

    /** The app's notifications (a line each, with their buttons); with a button's label, a tap on it. */
    private void notification(String button) throws Exception {
        // With no label every notification is listed and a refusal follows only when none is
        // shown; with a label the first action whose title matches, ignoring case, is fired and
        // the scan stops.
        List<android.app.Notification> shown = shadowOf(app.getSystemService(android.app.NotificationManager.class)).getAllNotifications();
        for (android.app.Notification n : shown) {
            StringBuilder s = new StringBuilder("notification: " + n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)
                    + " / " + n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
            for (android.app.Notification.Action b : n.actions == null ? new android.app.Notification.Action[0] : n.actions) {
                if (b.title.toString().equalsIgnoreCase(button)) {
                    // Sends the action's PendingIntent as a tap would; the settle after the
                    // command runs whatever it started.
                    b.actionIntent.send();
                    events.add("tapped " + b.title + " on the notification " + n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE));
                    return;
                }
                s.append(" [").append(b.title).append(']');
            }
            events.add(s.toString());
        }
        if (shown.isEmpty() || !button.isEmpty()) {
            // The refusal still leaves the listed notification lines in events, so they print with
            // the screen.
            throw new Refused(shown.isEmpty() ? "the app shows no notification" : "no notification has a button " + button);
        }
    }

    /**
     * The phone's download service, for what the app queued with DownloadManager: it fetches each
     * download, reports it running at half its size, and a second later on the app's clock writes
     * the file to its destination and reports it successful (failed when the fetch fails).
     */
    private boolean downloads() throws Exception {
        // requestMap is ShadowDownloadManager's private static map of queued requests; it is
        // iterated over a copy.
        Map<Long, DownloadManager.Request> queued = ReflectionHelpers.getStaticField(ShadowDownloadManager.class, "requestMap");
        boolean changed = false;
        for (DownloadManager.Request r : new ArrayList<>(queued.values())) {
            ShadowDownloadManager.ShadowRequest d = shadowOf(r);
            long id = d.getId();
            // Finished downloads are skipped, so each passes through fetch and completion once.
            if (d.getStatus() == DownloadManager.STATUS_SUCCESSFUL || d.getStatus() == DownloadManager.STATUS_FAILED) {
                continue;
            }
            if (!fetched.containsKey(id)) {
                // The whole body is fetched on the launcher's thread the first time the download
                // is seen.
                try (InputStream in = new URL(d.getUri().toString()).openStream()) {
                    fetched.put(id, in.readAllBytes());
                } catch (IOException e) {
                    d.setStatus(DownloadManager.STATUS_FAILED);
                    events.add("download " + id + " failed: " + e);
                    changed = true;
                    continue;
                }
                // Stamped on the app's clock, so completion follows wait and pass, not wall time:
                // fetched at 5000 ms uptime, it completes on the first round at 6000 ms or later.
                fetchedAt.put(id, SystemClock.uptimeMillis());
                d.setTotalSize(fetched.get(id).length);
                // Reports half while running: a 10000-byte file shows 5000 bytes so far.
                d.setBytesSoFar(fetched.get(id).length / 2);
                d.setStatus(DownloadManager.STATUS_RUNNING);
                changed = true;
            } else if (SystemClock.uptimeMillis() - fetchedAt.get(id) >= 1000) {
                // The destination Uri's path is written as a plain file, parent directories
                // created first.
                File file = new File(d.getDestination().getPath());
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), fetched.get(id));
                d.setBytesSoFar(d.getTotalSize());
                d.setStatus(DownloadManager.STATUS_SUCCESSFUL);
                events.add("download " + id + " done: " + file);
                changed = true;
            }
        }
        return changed;
    }

    /** A thread of the app's network or background work that is still running, or null. */
    private static String busyThread() {
        // Climbs to the root thread group so every live thread in the JVM is enumerated.
        ThreadGroup g = Thread.currentThread().getThreadGroup();
        while (g.getParent() != null) {
            g = g.getParent();
        }
        // Sixteen spare slots because activeCount is an estimate; enumerate drops threads that do
        // not fit.
        Thread[] threads = new Thread[g.activeCount() + 16];
        for (int i = 0, n = g.enumerate(threads, true); i < n; i++) {
            String name = threads[i].getName();
            boolean working = threads[i].getState() == Thread.State.RUNNABLE;
            // OkHttp request threads count whatever their state; coroutine, AsyncTask and Glide
            // threads count only while RUNNABLE, so a pool thread waiting for work does not keep
            // settle busy.
            if (name.startsWith("OkHttp http") || working && (name.startsWith("DefaultDispatcher-worker")
                    || name.startsWith("AsyncTask #") || name.startsWith("glide-"))) {
                return name;
            }
        }
        return null;
    }

    /** Lets time pass on the app's clock, a step at a time, letting network calls finish between steps. */
    private void pass(long ms) throws Exception {
        // Alternates a full settle every 100 ms of app time with runDue and follow in between;
        // waiting 250 ms from 0 settles at 0, 100 and 200, then at 250 runs due tasks and follow
        // once and returns.
        long target = SystemClock.uptimeMillis() + ms;
        long nextSettle = 0;
        while (true) {
            long now = SystemClock.uptimeMillis();
            if (now >= nextSettle) {
                settle();
                nextSettle = now + 100;
            } else {
                runDue();
                follow();
            }
            if (now >= target) {
                return;
            }
            Duration next = looper.getNextScheduledTaskTime();
            long to = Math.min(target, nextSettle);
            // A zero duration means nothing is queued; otherwise the clock stops at the next task
            // if it comes sooner, and max keeps the step from going negative for an overdue task.
            if (!next.isZero() && next.toMillis() < to) {
                to = Math.max(now, next.toMillis());
            }
            // Moves only the app's clock; wall time is spent only inside settle.
            ShadowSystemClock.advanceBy(Duration.ofMillis(to - now));
        }
    }

    // ---- the user's part ----

    /** The front window: a showing popup or dialog, else the front activity's. */
    private View frontWindow() {
        // Refused when no app activity is in front; a showing popup wins over dialogs, and among
        // dialogs the last in ShadowDialog's shown order.
        if (front() == null) {
            throw new Refused(task.isEmpty() ? "the app is closed (launch starts it)"
                    : "an outside app is in front (back returns to the app)");
        }
        // Only the latest popup is checked; one shown earlier and still open is not found.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            return popup.getContentView().getRootView();
        }
        List<Dialog> dialogs = dialogs();
        return dialogs.isEmpty() ? front().getWindow().getDecorView() : dialogs.get(dialogs.size() - 1).getWindow().getDecorView();
    }

    /** The showing dialogs of the activity in front (a closed activity's windows went with it). */
    private List<Dialog> dialogs() {
        List<Dialog> showing = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context owner = d.getContext();
            // Unwraps ContextWrappers, such as a theme wrapper, to reach the owning activity; a
            // dialog whose context leads to no activity is kept whatever is in front.
            while (!(owner instanceof Activity) && owner instanceof android.content.ContextWrapper) {
                owner = ((android.content.ContextWrapper) owner).getBaseContext();
            }
            if (d.isShowing() && (!(owner instanceof Activity) || owner == front())) {
                showing.add(d);
            }
        }
        return showing;
    }

    private static boolean shown(View v) {
        // Visible up its parent chain and with some part inside the window; a view scrolled fully
        // off the window is not shown.
        return v.isShown() && v.getGlobalVisibleRect(new Rect());
    }

    private static void collect(View v, Predicate<View> match, List<View> found) {
        // A view that is not shown ends the search of its whole subtree; matches come depth-first,
        // parent before children.
        if (!shown(v)) {
            return;
        }
        if (match.test(v)) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), match, found);
            }
        }
    }

    private View find(String idName, int n) {
        List<View> found = new ArrayList<>();
        collect(frontWindow(), v -> idName.equals(idName(v)), found);
        // n counts from 1 in collect's order; asking for #3 when two match is refused.
        if (found.size() < n) {
            throw new Refused("no visible view with id " + idName + (n > 1 ? " #" + n : ""));
        }
        return found.get(n - 1);
    }

    private View findText(String text) {
        List<View> found = new ArrayList<>();
        // A trimmed, whole-text match ignoring case is preferred; only if none exists does a
        // substring match count, and the first in depth-first order is taken, so "play" picks
        // "Play" over an earlier "Playlist".
        collect(frontWindow(), v -> v instanceof TextView && ((TextView) v).getText().toString().trim().equalsIgnoreCase(text), found);
        if (found.isEmpty()) {
            collect(frontWindow(), v -> v instanceof TextView && ((TextView) v).getText().toString().toLowerCase().contains(text.toLowerCase()), found);
        }
        if (found.isEmpty()) {
            throw new Refused("no visible view shows \"" + text + "\"");
        }
        return found.get(0);
    }

    /** Clicks the view, or the nearest one holding it that takes clicks (a list row, a button's frame). */
    /** A finger on the words: a link (ClickableSpan) holding them takes the tap, else the view does. */
    private static void tapText(View v, String text) {
        // findText returns only TextViews, so the cast holds.
        CharSequence shown = ((TextView) v).getText();
        if (shown instanceof android.text.Spanned) {
            android.text.Spanned spanned = (android.text.Spanned) shown;
            for (android.text.style.ClickableSpan link : spanned.getSpans(0, spanned.length(), android.text.style.ClickableSpan.class)) {
                // The first ClickableSpan whose covered text contains the words, ignoring case,
                // gets onClick; "tap-text policy" on a span covering "Privacy Policy" clicks that
                // link.
                if (spanned.subSequence(spanned.getSpanStart(link), spanned.getSpanEnd(link)).toString().toLowerCase().contains(text.toLowerCase())) {
                    link.onClick(v);
                    return;
                }
            }
        }
        click(v, false);
    }

    private static void click(View v, boolean longClick) {
        // Walks from the view up through its parents to the first that takes the gesture (for a
        // tap, clickable or with a listener); if none does, the view itself gets it.
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (longClick ? p.isLongClickable() : p.isClickable() || p.hasOnClickListeners()) {
                v = p;
                break;
            }
        }
        if (longClick) {
            v.performLongClick();
        } else {
            v.performClick();
        }
    }

    /** Sets the date picker shown to YYYY-MM-DD, as the user would by paging to the month and tapping the day. */
    private void pickDate(String date) {
        List<View> found = new ArrayList<>();
        collect(frontWindow(), v -> v instanceof DatePicker, found);
        // The month becomes DatePicker's 0-based form: "2020-03-15" gives updateDate(2020, 2, 15);
        // only the first picker found is set, and a non-numeric part raises NumberFormatException,
        // which report prints as a refusal.
        String[] ymd = date.split("-");
        if (found.isEmpty() || ymd.length != 3) {
            throw new Refused(found.isEmpty() ? "no date picker is shown" : "date YYYY-MM-DD");
        }
        ((DatePicker) found.get(0)).updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
    }

    private static void type(View v, String text) {
        if (!(v instanceof EditText)) {
            throw new Refused(idName(v) + " is not a text field");
        }
        // Focus first, as a tap on the field would give, then the text with the cursor at its end.
        v.requestFocus();
        ((EditText) v).setText(text);
        ((EditText) v).setSelection(text.length());
    }

    /** The keyboard's action key (search, go, done) on a text field, as its imeOptions name it. */
    private static void enter(View v) {
        // IME_MASK_ACTION keeps only the action bits of imeOptions, so actionSearch with extra
        // flags still gives the search action; onEditorAction hands it to the field's
        // editor-action listener.
        if (!(v instanceof EditText)) {
            throw new Refused(idName(v) + " is not a text field");
        }
        ((EditText) v).onEditorAction(((EditText) v).getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION);
    }

    private void back() {
        if (task.isEmpty()) {
            throw new Refused("the app is closed");
        }
        // Back on an outside screen closes it: a permission dialog answers OK with each
        // permission's current state (denied unless granted), anything else answers cancelled with
        // no data.
        if (top() instanceof Outside) {
            Outside o = (Outside) top();
            close(o, o.asksPermission() ? Activity.RESULT_OK : Activity.RESULT_CANCELED, o.asksPermission() ? permissionAnswer(o) : null);
            return;
        }
        List<Dialog> dialogs = dialogs();
        // The last showing dialog takes back before the activity under it.
        if (!dialogs.isEmpty()) {
            dialogs.get(dialogs.size() - 1).onBackPressed();
        } else {
            front().onBackPressed();
        }
    }

    /** A pager named turns a page, a pull-to-refresh list refreshes, anything else gets a finger's drag. */
    private void swipe(View v, String direction) {
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            // Only the named view itself is treated as a pager: left goes to the next page and
            // right to the previous, without animation; setCurrentItem keeps the index within the
            // adapter.
            if (p == v && p instanceof ViewPager && !direction.equals("down")) {
                ViewPager pager = (ViewPager) p;
                pager.setCurrentItem(pager.getCurrentItem() + (direction.equals("left") ? 1 : -1), false);
                return;
            }
            // A pull-down reaches the nearest SwipeRefreshLayout holding the view; setRefreshing
            // does not notify the listener, so it is called directly.
            if (p instanceof SwipeRefreshLayout && direction.equals("down")) {
                SwipeRefreshLayout s = (SwipeRefreshLayout) p;
                s.setRefreshing(true);
                // mListener is the layout's private refresh listener; with none set only the
                // spinner shows.
                SwipeRefreshLayout.OnRefreshListener l = ReflectionHelpers.getField(s, "mListener");
                if (l != null) {
                    l.onRefresh();
                }
                return;
            }
        }
        // Otherwise a finger drag across 80% of the view: left from 90% to 10% of the width at mid
        // height, right the reverse, down from 10% to 90% of the height.
        float w = v.getWidth();
        float h = v.getHeight();
        switch (direction) {
            case "left":
                drag(v, w * 0.9f, h / 2, -w * 0.8f, 0);
                break;
            case "right":
                drag(v, w * 0.1f, h / 2, w * 0.8f, 0);
                break;
            case "down":
                drag(v, w / 2, h * 0.1f, 0, h * 0.8f);
                break;
            default:
                throw new Refused("swipe ID left|right|down");
        }
    }

    private static void drag(View v, float x, float y, float dx, float dy) {
        int[] at = new int[2];
        // Points are made window-relative and sent to the root, so the touch passes through normal
        // dispatch and parent interception.
        v.getLocationInWindow(at);
        View root = v.getRootView();
        long down = SystemClock.uptimeMillis();
        x += at[0];
        y += at[1];
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 10 ms apart on the app's clock: a 300-px view dragged left moves 24 px a step,
        // 100 ms in all.
        for (int i = 1; i <= 10; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + dx * i / 10, y + dy * i / 10, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    private static void scroll(View v, int n) {
        // For lists n is an adapter position; for any other view it is in dp times the density, so
        // at this configuration's xhdpi (2.0) "scroll x 100" scrolls 200 px.
        if (v instanceof RecyclerView) {
            ((RecyclerView) v).scrollToPosition(n);
        } else if (v instanceof AbsListView) {
            ((AbsListView) v).setSelection(n);
        } else {
            v.scrollBy(0, (int) (n * v.getResources().getDisplayMetrics().density));
        }
    }

    private void shot(String name) throws Exception {
        // Pixels are drawn only in native graphics mode; otherwise the command is refused.
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
            throw new Refused("a screenshot needs Robolectric's native graphics (-Drobolectric.graphicsMode=NATIVE, "
                    + "which start.sh sets where Robolectric has it: not on Linux on Arm)");
        }
        View root = front() != null ? front().getWindow().getDecorView() : null;
        if (root == null) {
            throw new Refused("no activity of the app is in front");
        }
        // The bitmap takes the front activity's window size; each showing dialog is then drawn
        // centred over a translucent black scrim, one scrim per dialog.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (Dialog d : dialogs()) {
            View window = d.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.save();
            canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        File file = new File(name);
        // Relative names go under LAUNCHER_DIR, or the working directory when it is unset.
        if (!file.isAbsolute()) {
            file = new File(System.getenv().getOrDefault("LAUNCHER_DIR", "."), name);
        }
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        events.add("saved " + file);
    }

    // ---- the host's part ----

    private void install(String pkg, String action, String... schemes) {
        // Adds an activity named pkg.Main with a DEFAULT and BROWSABLE filter for the action and
        // every given scheme.
        ComponentName c = new ComponentName(pkg, pkg + ".Main");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(c);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        for (String scheme : schemes) {
            filter.addDataScheme(scheme);
        }
        pm.addIntentFilterForActivity(c, filter);
    }

    private void focus(String change) {
        int focus;
        switch (change) {
            case "gain":
                focus = AudioManager.AUDIOFOCUS_GAIN;
                break;
            case "loss":
                focus = AudioManager.AUDIOFOCUS_LOSS;
                break;
            case "loss-transient":
                focus = AudioManager.AUDIOFOCUS_LOSS_TRANSIENT;
                break;
            default:
                throw new Refused("focus gain|loss|loss-transient");
        }
        // Only the latest focus request's listener hears the change, through the plain listener or
        // the AudioFocusRequest's, whichever the app used.
        org.robolectric.shadows.ShadowAudioManager.AudioFocusRequest holder =
                shadowOf(app.getSystemService(AudioManager.class)).getLastAudioFocusRequest();
        if (holder == null) {
            throw new Refused("the app holds no audio focus");
        }
        (holder.listener != null ? holder.listener : holder.audioFocusRequest.getOnAudioFocusChangeListener()).onAudioFocusChange(focus);
    }

    /** Firebase hands a message to the service while the app is in front; else it shows the notification. */
    private void push(Map<String, String> values) throws Exception {
        Bundle bundle = new Bundle();
        // title and body become gcm.n. notification keys and gcm.n.e=1 marks a notification
        // message; other pairs stay data, so "push title=Hi id=7" is a notification with data
        // id=7.
        values.forEach((k, v) -> bundle.putString(k.equals("title") || k.equals("body") ? "gcm.n." + k : k, v));
        if (values.containsKey("title") || values.containsKey("body")) {
            bundle.putString("gcm.n.e", "1");
        }
        RemoteMessage message = new RemoteMessage(bundle);
        // A notification with no app activity in front is only reported, with the launch line a
        // tap would amount to; data messages and notifications while the app is in front reach the
        // service.
        if (message.getNotification() != null && front() == null) {
            events.add("notification shown: " + values.get("title") + " / " + values.get("body")
                    + " (a tap on it: launch " + String.join(" ", pairsOf(message.getData())) + ")");
            return;
        }
        MyFcmListenerService fcm = (MyFcmListenerService) service(new ComponentName(app, MyFcmListenerService.class),
                new Intent("com.google.firebase.MESSAGING_EVENT"));
        Throwable[] failed = new Throwable[1];
        // The handler runs off the main thread on its own named thread, joined at once; anything
        // it throws is rethrown here and reported as an app failure.
        Thread t = new Thread(() -> {
            try {
                fcm.onMessageReceived(message);
            } catch (Throwable e) {
                failed[0] = e;
            }
        }, "Firebase-Messaging-Intent-Handle");
        t.start();
        t.join();
        if (failed[0] != null) {
            throw new RuntimeException(failed[0]);
        }
    }

    /** The user allows a permission, in the app's permission dialog if one is open. */
    private void grant(String permission) {
        // A short name gets the android.permission. prefix: "grant CAMERA" grants
        // android.permission.CAMERA.
        shadowOf(app).grantPermissions(permission.contains(".") ? permission : "android.permission." + permission);
        // An open permission dialog then closes at once, answering for every permission it asked
        // with its current state.
        if (!task.isEmpty() && top() instanceof Outside && ((Outside) top()).asksPermission()) {
            close((Outside) top(), Activity.RESULT_OK, permissionAnswer((Outside) top()));
        }
    }

    private static String[] permissions(Outside o) {
        return o.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
    }

    private Intent permissionAnswer(Outside o) {
        // Results come from checkSelfPermission: asking for two with one granted answers one
        // granted and one denied.
        String[] names = permissions(o);
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            results[i] = app.checkSelfPermission(names[i]);
        }
        return new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
    }

    /** Answers the screen the app started for a result; the Play purchase screen answers as its stand-in does. */
    private void answer(int code) {
        Outside o = !task.isEmpty() && top() instanceof Outside ? (Outside) top() : null;
        // Refused unless an outside screen waiting for a result, other than a permission dialog,
        // is on top.
        if (o == null || o.requestCode < 0 || o.asksPermission()) {
            throw new Refused("no screen is waiting to answer the app");
        }
        Intent data = new Intent();
        // For the purchase screen the billing object's answer replaces the user's ok or cancel.
        if (PlayStoreBillingStandIn.isBuyScreen(o.intent)) {
            code = billing.buyScreenResultCode();
            data = billing.buyScreenResultData();
            events.add("the purchase screen (stand-in) answers " + (code == Activity.RESULT_OK ? "ok" : "cancelled"));
        }
        close(o, code, data);
    }

    /** The outside activity finishes: the app's activity below comes back, with the result it waited for. */
    private void close(Outside o, int code, Intent data) {
        // The Outside is always removed; its caller resumes only if it is now in front, so a
        // screen whose caller is gone or covered is just dropped.
        task.remove(o);
        ActivityController<?> c = o.caller;
        if (c == null || front() != c.get()) {
            return;
        }
        // Restarted only after a covering screen, matching open, which stopped the caller only
        // then.
        if (o.covers()) {
            c.restart();
        }
        // Permission answers go through the requestPermissions result path, others through
        // onActivityResult; a negative request code skips both.
        if (o.requestCode >= 0 && o.asksPermission()) {
            shadowOf(c.get()).internalCallDispatchActivityResult("@android:requestPermissions:", o.requestCode, code, data);
        } else if (o.requestCode >= 0) {
            shadowOf(c.get()).callOnActivityResult(o.requestCode, code, data);
        }
        c.resume().topActivityResumed(true);
    }

    /** Android Auto: a media browser connected to the app's MusicService, and its session's controller. */
    private void auto(String what, String arg) throws Exception {
        // One browser is kept and connected lazily to MusicService; settle lets the bind and
        // connection callback run, and a failure to connect is an error, not a refusal.
        if (browser == null || !browser.isConnected()) {
            browser = new MediaBrowserCompat(app, new ComponentName(app, MusicService.class),
                    new MediaBrowserCompat.ConnectionCallback(), null);
            browser.connect();
            settle();
            if (!browser.isConnected()) {
                throw new IllegalStateException("the media browser did not connect to MusicService");
            }
        }
        // A fresh controller each command, built from the connected session's token.
        MediaControllerCompat controller = new MediaControllerCompat(app, browser.getSessionToken());
        MediaControllerCompat.TransportControls controls = controller.getTransportControls();
        List<String> got = new ArrayList<>();
        switch (what) {
            case "browse":
                // An empty argument browses the root.
                String parent = arg.isEmpty() ? browser.getRoot() : arg;
                browser.subscribe(parent, new MediaBrowserCompat.SubscriptionCallback() {
                    @Override
                    public void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> children) {
                        children.forEach(i -> got.add(item(i)));
                        got.add(children.size() + " items in " + parentId);
                    }

                    @Override
                    public void onError(String parentId) {
                        got.add("error loading " + parentId);
                    }
                });
                // Children load during settle; unsubscribing afterwards keeps the subscription
                // from outliving the command.
                settle();
                browser.unsubscribe(parent);
                break;
            case "search":
                browser.search(arg, null, new MediaBrowserCompat.SearchCallback() {
                    @Override
                    public void onSearchResult(String query, Bundle extras, List<MediaBrowserCompat.MediaItem> items) {
                        items.forEach(i -> got.add(item(i)));
                        got.add(items.size() + " found for " + query);
                    }

                    @Override
                    public void onError(String query, Bundle extras) {
                        got.add("search error for " + query);
                    }
                });
                break;
            case "play-search":
                controls.playFromSearch(arg, new Bundle());
                break;
            case "play":
                controls.playFromMediaId(arg, new Bundle());
                break;
            case "command":
                // A name without a dot gets the com.ixmeto.android.auto.COMMAND. prefix.
                controller.sendCommand(arg.contains(".") ? arg : "com.ixmeto.android.auto.COMMAND." + arg, new Bundle(),
                        new ResultReceiver(new Handler(Looper.getMainLooper())) {
                            @Override
                            protected void onReceiveResult(int resultCode, Bundle resultData) {
                                got.add("command result " + resultCode + " " + resultData);
                            }
                        });
                break;
            case "transport":
                String[] t = arg.split("\\s+");
                switch (t[0]) {
                    case "play": controls.play(); break;
                    case "pause": controls.pause(); break;
                    case "next": controls.skipToNext(); break;
                    case "previous": controls.skipToPrevious(); break;
                    case "stop": controls.stop(); break;
                    // seek needs the position in milliseconds as a second word.
                    case "seek": controls.seekTo(Long.parseLong(need(t, 2)[1])); break;
                    default: throw new Refused("auto transport play|pause|next|previous|seek MS|stop");
                }
                break;
            default:
                throw new Refused("auto browse [ID] | play MEDIA_ID | search QUERY | play-search QUERY | command NAME | transport ...");
        }
        // One settle after the action, then the lines callbacks gathered, then a summary of the
        // session's state and item.
        settle();
        got.forEach(s -> out.append("auto: ").append(s).append('\n'));
        PlaybackStateCompat state = controller.getPlaybackState();
        MediaMetadataCompat playing = controller.getMetadata();
        // The error message and the current item are added only when present.
        out.append("auto: session " + (state == null ? "no state" : STATES[Math.min(state.getState(), STATES.length - 1)]
                + " at " + state.getPosition() + " ms" + (state.getErrorMessage() == null ? "" : " \"" + state.getErrorMessage() + "\""))
                + (playing == null ? "" : ", item " + playing.getDescription().getMediaId() + " \"" + playing.getDescription().getTitle() + "\"") + "\n");
    }

    private static String item(MediaBrowserCompat.MediaItem i) {
        // Flags come first, then the media id, the quoted title and the subtitle when there is
        // one.
        return (i.isBrowsable() ? "[folder] " : "") + (i.isPlayable() ? "[playable] " : "") + i.getMediaId()
                + " \"" + i.getDescription().getTitle() + "\"" + (i.getDescription().getSubtitle() == null ? "" : " " + i.getDescription().getSubtitle());
    }

    // ---- what the screen shows ----

    private void screen() {
        StringBuilder s = new StringBuilder();
        // Order: events, a new toast, then either the outside screen or the activity with its
        // visible fragments, view tree, dialogs and latest popup.
        events.forEach(e -> s.append("* ").append(e).append('\n'));
        events.clear();
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            s.append("toast: \"").append(ShadowToast.getTextOfLatestToast()).append("\"\n");
        }
        Activity a = front();
        if (a == null) {
            // With no front activity, a non-empty task has an Outside on top.
            Outside o = task.isEmpty() ? null : (Outside) top();
            s.append(o == null ? "screen: (the app is closed)\n" : o.asksPermission()
                    ? "screen: permission dialog: " + String.join(", ", permissions(o)) + " (grant allows, back denies)\n"
                    : "screen: outside the app: " + describe(o.intent) + "\n");
            out.append(s);
            return;
        }
        s.append("screen: ").append(a.getClass().getSimpleName()).append('\n');
        if (a instanceof FragmentActivity) {
            StringBuilder f = new StringBuilder();
            fragments(((FragmentActivity) a).getSupportFragmentManager().getFragments(), f);
            if (f.length() > 0) {
                s.append("fragments:").append(f).append('\n');
            }
        }
        walk(a.getWindow().getDecorView(), "  ", s);
        for (Dialog d : dialogs()) {
            s.append("dialog:\n");
            walk(d.getWindow().getDecorView(), "  ", s);
        }
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            s.append("popup:\n");
            walk(popup.getContentView(), "  ", s);
        }
        out.append(s);
    }

    private static void fragments(List<Fragment> list, StringBuilder s) {
        for (Fragment f : list) {
            // Only visible fragments with a view on screen are listed, children in braces after
            // their parent; tags beginning android:switcher:, which pager adapters make, are left
            // out.
            if (f.isVisible() && f.getView() != null && f.getView().getGlobalVisibleRect(new Rect())) {
                s.append(' ').append(f.getClass().getSimpleName());
                if (f.getTag() != null && !f.getTag().startsWith("android:switcher:")) {
                    s.append('[').append(f.getTag()).append(']');
                }
                StringBuilder children = new StringBuilder();
                fragments(f.getChildFragmentManager().getFragments(), children);
                if (children.length() > 0) {
                    s.append(" {").append(children).append(" }");
                }
            }
        }
    }

    private static void walk(View v, String indent, StringBuilder s) {
        if (!shown(v)) {
            return;
        }
        // Only a named view adds a line and indents its children; plain layout adds neither.
        String line = describe(v);
        if (line != null) {
            s.append(indent).append(line).append('\n');
            indent += "  ";
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                walk(((ViewGroup) v).getChildAt(i), indent, s);
            }
        }
    }

    /** One line for a view worth naming: its id name, class, text or state; null for plain layout. */
    private static String describe(View v) {
        String id = idName(v);
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
        // A view is named when it shows text, is a field, toggle, progress bar or web view, or has
        // a resource id and is clickable, a list, pager or scroller, or a plain non-group view; an
        // id'd TextView with no text and no click is skipped.
        boolean list = v instanceof RecyclerView || v instanceof AdapterView || v instanceof ViewPager
                || v instanceof ScrollView || v instanceof NestedScrollView || v instanceof SwipeRefreshLayout;
        boolean named = text != null && text.length() > 0 || v instanceof EditText || v instanceof CompoundButton
                || v instanceof ProgressBar || v instanceof WebView
                || id != null && (v.isClickable() || v.isLongClickable() || list || !(v instanceof ViewGroup) && !(v instanceof TextView));
        if (!named) {
            return null;
        }
        // Anonymous classes have an empty simple name, so the superclass's is used.
        String cls = v.getClass().getSimpleName().isEmpty() ? v.getClass().getSuperclass().getSimpleName() : v.getClass().getSimpleName();
        StringBuilder s = new StringBuilder(id == null ? cls : id + " " + cls);
        if (text != null && text.length() > 0) {
            // Newlines print as \n so each view stays on one line.
            s.append(" \"").append(text.toString().replace("\n", "\\n")).append('"');
        } else if (v instanceof EditText && ((EditText) v).getHint() != null) {
            s.append(" hint \"").append(((EditText) v).getHint()).append('"');
        }
        if (v instanceof CompoundButton) {
            s.append(((CompoundButton) v).isChecked() ? " checked" : " unchecked");
        }
        if (v.isSelected()) {
            s.append(" selected");
        }
        if (!v.isEnabled()) {
            s.append(" disabled");
        }
        if (v instanceof ProgressBar) {
            ProgressBar p = (ProgressBar) v;
            s.append(p.isIndeterminate() ? " busy" : " progress " + p.getProgress() + "/" + p.getMax());
        }
        if (v instanceof WebView) {
            s.append(" url ").append(((WebView) v).getUrl());
        }
        if (v instanceof ViewPager) {
            // Pages print 1-based: item 0 of five reads "page 1/5"; a pager with no adapter shows
            // /0.
            s.append(" page ").append(((ViewPager) v).getCurrentItem() + 1).append('/')
                    .append(((ViewPager) v).getAdapter() == null ? 0 : ((ViewPager) v).getAdapter().getCount());
        }
        return s.toString();
    }

    private static String idName(View v) {
        // The mask keeps the package byte of the id: 0x7f0a0012 passes, 42 does not.
        if (v.getId() == View.NO_ID || (v.getId() & 0xff000000) == 0) {
            return null; // View.NO_ID or an id made in code, not a resource
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException notAResource) {
            return null;
        }
    }

    private static String describe(Intent i) {
        // A chooser is described by its title and, recursively, the intent it wraps.
        if (Intent.ACTION_CHOOSER.equals(i.getAction()) && i.getParcelableExtra(Intent.EXTRA_INTENT) != null) {
            return "share chooser \"" + i.getCharSequenceExtra(Intent.EXTRA_TITLE) + "\": "
                    + describe((Intent) i.getParcelableExtra(Intent.EXTRA_INTENT));
        }
        StringBuilder s = new StringBuilder(String.valueOf(i.getAction()));
        if (i.getData() != null) {
            s.append(' ').append(i.getData());
        }
        if (i.getType() != null) {
            s.append(" type ").append(i.getType());
        }
        if (i.getPackage() != null) {
            s.append(" package ").append(i.getPackage());
        }
        Bundle extras = i.getExtras();
        if (extras != null) {
            // Extras print sorted by key, so the same intent always gives the same line.
            for (String k : new TreeSet<>(extras.keySet())) {
                s.append(' ').append(k).append('=').append(extras.get(k));
            }
        }
        return s.toString();
    }

    // ---- input and errors ----

    private static String[] need(String[] a, int n) {
        // Returns the same array so callers can index it in one expression.
        if (a.length < n) {
            throw new Refused("this command needs " + n + " argument" + (n > 1 ? "s" : ""));
        }
        return a;
    }

    /** key=value pairs; a value runs on over spaces up to the next key=. */
    private static Map<String, String> pairs(String arg) {
        Map<String, String> values = new LinkedHashMap<>();
        String key = null;
        for (String word : arg.isEmpty() ? new String[0] : arg.split("\\s+")) {
            int eq = word.indexOf('=');
            // A word without "=" (or starting with it) extends the last value with a space:
            // "title=Big news id=3" gives title "Big news" and id "3"; a word before any key is
            // refused, and a repeated key keeps its first place with the last value.
            if (eq > 0) {
                key = word.substring(0, eq);
                values.put(key, word.substring(eq + 1));
            } else if (key != null) {
                values.put(key, values.get(key) + " " + word);
            } else {
                throw new Refused("expected key=value, got " + word);
            }
        }
        return values;
    }

    private static List<String> pairsOf(Map<String, String> values) {
        List<String> out = new ArrayList<>();
        values.forEach((k, v) -> out.add(k + "=" + v));
        return out;
    }

    /** A refusal is one line; anything else came out of the app (or its host) and is shown with where. */
    private void report(Throwable t) {
        // NumberFormatException counts as a refusal, so "wait x" prints "?" rather than a failure.
        if (t instanceof Refused || t instanceof NumberFormatException) {
            out.append("? ").append(t.getMessage()).append('\n');
            return;
        }
        Throwable root = t;
        // Follows causes to the innermost, stopping at a self-cause, so the app's own exception
        // shows instead of its wrappers.
        while (root.getCause() != null && root.getCause() != root) {
            root = root.getCause();
        }
        out.append("! the app failed: ").append(root).append('\n');
        StackTraceElement[] stack = root.getStackTrace();
        // At most eight frames: the first two always, then only frames of com.ixmeto. classes.
        for (int i = 0, shown = 0; i < stack.length && shown < 8; i++) {
            if (i < 2 || stack[i].getClassName().startsWith("com.ixmeto.")) {
                out.append("!   at ").append(stack[i]).append('\n');
                shown++;
            }
        }
    }
}
