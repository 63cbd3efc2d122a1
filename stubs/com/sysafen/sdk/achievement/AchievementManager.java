/*
 * Stand-in for the SDK's achievements service, which is not rebuilt here. It only writes what
 * the activities hand it to the log, and claims no back press.
 */
package com.sysafen.sdk.achievement;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

public class AchievementManager {
    private static final String TAG = "AchievementManager";

    public static void onCreate(Activity activity) {
        Log.d(TAG, "onCreate " + activity);
    }

    public static void onStart(Activity activity) {
        Log.d(TAG, "onStart " + activity);
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume " + activity);
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause " + activity);
    }

    public static void onStop(Activity activity) {
        Log.d(TAG, "onStop " + activity);
    }

    public static void onConfigurationChanged(Activity activity, Configuration config) {
        Log.d(TAG, "onConfigurationChanged " + activity + " " + config);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        Log.d(TAG, "onNewIntent " + activity + " " + intent);
    }

    public static boolean onBackPressed(Activity activity) {
        Log.d(TAG, "onBackPressed " + activity);
        return false;
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + activity + " " + requestCode + " " + resultCode + " " + data);
    }
}
