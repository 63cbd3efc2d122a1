/*
 * Stand-in for the notification service's event tracking, a server that can't be had here.
 * It only writes what it is handed to the log.
 */
package com.sysafen.dsoNotify;

import android.util.Log;

import java.util.Arrays;

public class DeviceSharedObject {
    private static final String TAG = "DeviceSharedObject";

    public static void trackEvent(int event, String[] args) {
        Log.d(TAG, "trackEvent " + event + " " + Arrays.toString(args));
    }
}
