/*
 * Stand-in for the SDK's analytics events, a service that is not rebuilt here. It only writes
 * what it is handed to the log.
 */
package com.sysafen.sdk;

import android.util.Log;

import com.sysafen.adsorb.tracking.ImpressionTracker;

public class AdsorbEvent {
    private static final String TAG = "AdsorbEvent";

    public static ImpressionTracker logImpression(String type, String network) {
        Log.d(TAG, "logImpression " + type + " " + network);
        return new ImpressionTracker(type, network);
    }

    public static void logEvent(ImpressionTracker tracker, String event) {
        Log.d(TAG, "logEvent " + tracker + " " + event);
    }
}
