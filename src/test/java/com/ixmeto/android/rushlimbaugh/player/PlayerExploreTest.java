package com.ixmeto.android.rushlimbaugh.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import com.ixmeto.android.rushlimbaugh.Launcher;
import com.ixmeto.android.rushlimbaugh.helper.Prefs;
import com.ixmeto.android.rushlimbaugh.ui.activity.BaseActivity;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** TEMP exploration (jobplayer). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {Launcher.TaskShadowActivity.class, Launcher.HostMediaSession.class, Launcher.HostDownloadManager.class, Launcher.HostMediaController.class})
public class PlayerExploreTest {
    @BeforeClass
    public static void startStandIn() throws Exception {
        Launcher.startStandIn();
    }

    @Test
    public void explore() throws Exception {
        ReflectionHelpers.setStaticField(Prefs.class, "singleton", null);
        Launcher l = new Launcher();
        String script = System.getProperty("jp.script", "/tmp/jp-explore.txt");
        for (String line : java.nio.file.Files.readAllLines(java.nio.file.Paths.get(script))) {
            if (line.isBlank() || line.startsWith("#")) continue;
            if (line.equals("!notif")) {
                NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
                for (Notification n : shadowOf(nm).getAllNotifications()) {
                    System.out.println("NOTIF " + n.extras.get(Notification.EXTRA_TITLE) + " / " + n.extras.get(Notification.EXTRA_TEXT));
                    if (n.actions != null) for (Notification.Action a : n.actions) System.out.println("  action " + a.title + " " + a.actionIntent);
                }
                System.out.println("STATE " + (BaseActivity.mPlayerView == null ? null : BaseActivity.mPlayerView.getState() + " at " + BaseActivity.mPlayerView.getPosition() + " item " + BaseActivity.mPlayerView.getPlaylistIndex() + "/" + BaseActivity.mPlayerView.getPlaylist().size() + " cur " + (BaseActivity.clsFullEpisodeFeedItem == null ? null : BaseActivity.clsFullEpisodeFeedItem.getCurrentPosition())));
                continue;
            }
            if (line.equals("!video")) {
                androidx.fragment.app.Fragment f = ((androidx.fragment.app.FragmentActivity) BaseActivity.context).getSupportFragmentManager().findFragmentByTag("top_video_read_transcript_fragment");
                com.longtailvideo.jwplayer.JWPlayerView v = f == null ? null : ((com.ixmeto.android.rushlimbaugh.ui.fragment.home.TopVideoReadTranscriptFragment) f).getTopVideoView();
                System.out.println("VIDEO " + (v == null ? null : v.getState() + " at " + v.getPosition() + " item " + v.getPlaylistIndex() + "/" + v.getPlaylist().size()) + " keepOn " + ((BaseActivity.context.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0));
                continue;
            }
            if (line.equals("!top")) {
                androidx.fragment.app.Fragment f = ((androidx.fragment.app.FragmentActivity) BaseActivity.context).getSupportFragmentManager().findFragmentByTag("home_main_fragment");
                com.longtailvideo.jwplayer.JWPlayerView v = f == null ? null : ((com.ixmeto.android.rushlimbaugh.ui.fragment.home.HomeMainFragment) f).getTopVideoView().getmPlayerView();
                System.out.println("TOP " + (v == null ? null : v.getState() + " at " + v.getPosition() + " item " + v.getPlaylistIndex() + "/" + v.getPlaylist().size()) + " audio " + (BaseActivity.mPlayerView == null ? null : BaseActivity.mPlayerView.getState()));
                continue;
            }
            if (line.startsWith("!tapnotif ")) {
                NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
                for (Notification n : shadowOf(nm).getAllNotifications())
                    if (n.actions != null) for (Notification.Action a : n.actions) if (a.title.toString().equals(line.substring(10))) a.actionIntent.send();
                continue;
            }
            System.out.println("> " + line);
            System.out.println(l.execute(line));
        }
    }
}
