/*
 * Stand-in for the SDK's AppJolt re-engagement manager, an ad service that is not
 * rebuilt here. It only writes what the activities hand it to the log.
 */
package com.sysafen.sdk;

import android.app.Activity;
import android.util.Log;

public class AppJoltManager {
    private static final String TAG = "AppJoltManager";
    private static AppJoltManager sInstance;

    public static synchronized AppJoltManager getInstance() {
        if (sInstance == null)
            sInstance = new AppJoltManager();
        return sInstance;
    }

    public void onCreate(Activity activity) {
        Log.d(TAG, "onCreate " + activity);
    }

    public void onResume(Activity activity) {
        Log.d(TAG, "onResume " + activity);
    }
}
