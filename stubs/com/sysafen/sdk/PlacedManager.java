/*
 * Stand-in for the SDK's placed-ad manager, an ad service that is not
 * rebuilt here. It only writes what the activities hand it to the log.
 */
package com.sysafen.sdk;

import android.app.Activity;
import android.util.Log;

public class PlacedManager {
    private static final String TAG = "PlacedManager";
    private static PlacedManager sInstance;

    public static synchronized PlacedManager getInstance() {
        if (sInstance == null)
            sInstance = new PlacedManager();
        return sInstance;
    }

    public void onCreate(Activity activity) {
        Log.d(TAG, "onCreate " + activity);
    }
}
