/*
 * Stand-in for the SDK's postitial ad manager, an ad service that is not
 * rebuilt here. It only writes what the activities hand it to the log.
 */
package com.sysafen.sdk;

import android.app.Activity;
import android.util.Log;

public class PostitialManager {
    private static final String TAG = "PostitialManager";
    private static PostitialManager sInstance;

    public static synchronized PostitialManager getInstance() {
        if (sInstance == null)
            sInstance = new PostitialManager();
        return sInstance;
    }

    public void onCreate(Activity activity) {
        Log.d(TAG, "onCreate " + activity);
    }

    public void onResume(Activity activity) {
        Log.d(TAG, "onResume " + activity);
    }

    public void onPause(Activity activity) {
        Log.d(TAG, "onPause " + activity);
    }
}
