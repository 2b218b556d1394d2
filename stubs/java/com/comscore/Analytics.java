// Stand-in for comScore's com.comscore.Analytics, 5.x API (only 6.x is served here, and it lacks the
// classes the app calls). An analytics service stand-in: it takes what it is told and sends nothing.
package com.comscore;

import android.content.Context;

public class Analytics {

    private static final Configuration configuration = new Configuration();
    private static Context context;
    private static boolean inForeground;

    public static Configuration getConfiguration() {
        return configuration;
    }

    public static void start(Context context) {
        Analytics.context = context;
    }

    public static void notifyEnterForeground() {
        inForeground = true;
    }

    public static void notifyExitForeground() {
        inForeground = false;
    }
}
