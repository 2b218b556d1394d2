package com.ixmeto.android.standin;

/**
 * For the tests alone: a subscriber's account (status ACTIVE) on the stand-in running in this
 * process. The shipped accounts are all expired, so the app's subscription check stays in force
 * for everything but the tests.
 */
public final class TestSubscriber {
    private static final String NAME = "activelistener";

    private TestSubscriber() {
    }

    /** activelistener / active@listener.test, password Active#2024, until the test removes it. */
    public static void add() throws Exception {
        Accounts.User u = new Accounts.User();
        u.USERNAME = NAME;
        u.EMAIL = "active@listener.test";
        u.PASSWORD = Accounts.md5("Active#2024");
        u.STATUS = "ACTIVE";
        u.PROVIDER = "google";
        u.EXPIRE = "2030-12-31 23:59:59";
        synchronized (Accounts.class) {
            remove();
            Accounts.USERS.add(u);
        }
    }

    public static void remove() {
        synchronized (Accounts.class) {
            Accounts.USERS.removeIf(u -> NAME.equals(u.USERNAME));
        }
    }
}
