/*
 * Stand-in for the SDK's rewarded-ad network manager, an ad service that is not rebuilt here.
 * It only writes what the activities hand it to the log, and claims no back press.
 */
package com.sysafen.sdk.showRewarded;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

public class RewardNetworkManager {
    private static final String TAG = "RewardNetworkManager";
    private static RewardNetworkManager sInstance;

    public static synchronized RewardNetworkManager getInstance(Context context) {
        if (sInstance == null) {
            Log.d(TAG, "getInstance " + context);
            sInstance = new RewardNetworkManager();
        }
        return sInstance;
    }

    public void onResume(Activity activity) {
        Log.d(TAG, "onResume " + activity);
    }

    public void onPause(Activity activity) {
        Log.d(TAG, "onPause " + activity);
    }

    public void onConfigurationChanged(Activity activity, Configuration config) {
        Log.d(TAG, "onConfigurationChanged " + activity + " " + config);
    }

    public boolean onBackPressed(Activity activity) {
        Log.d(TAG, "onBackPressed " + activity);
        return false;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + activity + " " + requestCode + " " + resultCode + " " + data);
    }
}
