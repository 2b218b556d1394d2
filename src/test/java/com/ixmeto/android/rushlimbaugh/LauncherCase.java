package com.ixmeto.android.rushlimbaugh;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixmeto.android.standin.TestSubscriber;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the job tests share: the stand-in server with a subscriber's account that only the tests
 * make (activelistener / active@listener.test, Active#2024), a launcher for each test, and its command lines.
 */
public abstract class LauncherCase {
    protected Launcher launcher;
    /** Whether a command the launcher refuses ("? ...") fails the test too, not only what the app threw. */
    private final boolean refusalsFail;

    protected LauncherCase() {
        this(false);
    }

    protected LauncherCase(boolean refusalsFail) {
        this.refusalsFail = refusalsFail;
    }

    @BeforeClass
    public static void startStandIn() throws Exception {
        Launcher.startStandIn();
    }

    @Before
    public void startPhone() throws Exception {
        TestSubscriber.add();
        launcher = new Launcher();
    }

    @After
    public void removeSubscriber() {
        TestSubscriber.remove();
    }

    /**
     * The steps run while the stand-in here answers the episode lists and the live episode with a
     * server error; the result is how many of those requests it had.
     */
    protected static int withEpisodesFailing(Runnable steps) {
        Class<?> content = ReflectionHelpers.loadClass(LauncherCase.class.getClassLoader(), "com.ixmeto.android.standin.Content");
        Object episodes = ReflectionHelpers.getStaticField(content, "episodes");
        Object live = ReflectionHelpers.getStaticField(content, "live");
        AtomicInteger asked = new AtomicInteger();
        List<Object> failing = new ArrayList<Object>() {
            @Override
            public Iterator<Object> iterator() {
                asked.incrementAndGet();
                throw new IllegalStateException("the stand-in fails this request");
            }
        };
        ReflectionHelpers.setStaticField(content, "episodes", failing);
        ReflectionHelpers.setStaticField(content, "live", failing);
        try {
            steps.run();
        } finally {
            ReflectionHelpers.setStaticField(content, "episodes", episodes);
            ReflectionHelpers.setStaticField(content, "live", live);
        }
        return asked.get();
    }

    protected String run(String... lines) {
        String screen = "";
        for (String line : lines) {
            screen = launcher.run(line);
            assertFalse(line + "\n" + screen, refusalsFail && screen.startsWith("? "));
        }
        return screen;
    }

    protected static void assertShows(String screen, String... texts) {
        for (String text : texts) {
            assertTrue(text + " in\n" + screen, screen.contains(text));
        }
    }
}
