package com.ixmeto.android.rushlimbaugh.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class MyFirebaseAnalytics {

    private static FirebaseAnalytics firebaseAnalytics;

    /**
     * sends firebase log events with the event name
     *
     * @param context   current context
     * @param eventName event name that will be sent to Firebase
     */
    public static void sendFirebaseLogEvent(Context context, String eventName) {

        //Obtain the FirebaseAnalytics instance.
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        // The static field is overwritten on every call, so it holds the instance from the latest
        // context; each event carries only DeviceType.
        Bundle bundle = new Bundle();
        bundle.putString("DeviceType", "Android");
        firebaseAnalytics.logEvent(eventName, bundle);

    }

}
