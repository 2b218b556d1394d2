package com.ixmeto.android.rushlimbaugh;

import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;

/** What the job tests share: the stand-in server, a launcher for each test, and its command lines. */
public abstract class LauncherCase {
    protected Launcher launcher;

    @BeforeClass
    public static void startStandIn() throws Exception {
        Launcher.startStandIn();
    }

    @Before
    public void startPhone() {
        launcher = new Launcher();
    }

    protected String run(String... lines) {
        return launcher.run(lines);
    }

    protected static void assertShows(String screen, String... texts) {
        for (String text : texts) {
            assertTrue(text + " in\n" + screen, screen.contains(text));
        }
    }
}
