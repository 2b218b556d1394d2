package com.ixmeto.android.rushlimbaugh.analytics;

import android.content.Context;

import com.adobe.mobile.Analytics;

import java.util.HashMap;
import java.util.Map;

public class MyAdobeAnalytics {

    /**
     * sends Adobe log events with the event name
     *
     * @param context   current context
     * @param eventName event name that will be sent to Adobe
     */
    public static void sendAdobeLogEvent(Context context, String eventName) {

        // Every action carries only the fixed DeviceType entry, so Adobe events differ by name
        // alone.
        Map<String, Object> contextData = new HashMap<>();
        contextData.put("DeviceType", "Android");
        Analytics.trackAction(eventName, contextData);

    }

}
