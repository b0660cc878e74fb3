/*
 * Stand-in for Flurry Analytics (com.flurry.android:analytics), which is not served. The project
 * only reports page views and named events (some with parameters, some timed). Nothing is sent
 * anywhere: each report is written to the Android log under the tag "FlurryAgent", and a timed
 * event logs its duration when endTimedEvent is called. Only the members the project calls.
 */
package com.flurry.android;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";
    private static final Map<String, Long> timedEvents = new HashMap<>();

    private FlurryAgent() {
    }

    public static void onPageView() {
        Log.d(TAG, "page view");
    }

    public static void logEvent(String eventId) {
        logEvent(eventId, null, false);
    }

    public static void logEvent(String eventId, boolean timed) {
        logEvent(eventId, null, timed);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        logEvent(eventId, parameters, false);
    }

    public static void logEvent(String eventId, Map<String, String> parameters, boolean timed) {
        if (timed) {
            synchronized (timedEvents) {
                timedEvents.put(eventId, SystemClock.elapsedRealtime());
            }
        }
        Log.d(TAG, "event " + eventId + (parameters != null ? " " + parameters : "") + (timed ? " (timed)" : ""));
    }

    public static void endTimedEvent(String eventId) {
        Long start;
        synchronized (timedEvents) {
            start = timedEvents.remove(eventId);
        }
        if (start != null)
            Log.d(TAG, "event " + eventId + " ended after " + (SystemClock.elapsedRealtime() - start) + " ms");
    }
}
