package com.ixmeto.android.rushlimbaugh;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixmeto.android.standin.TestSubscriber;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;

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
