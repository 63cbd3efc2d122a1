/*
 * Mostly a stand-in for the SDK engine, which is not rebuilt here: the lifecycle calls only write
 * what they are handed to the log, and onBackPressed claims nothing. onReceive is real: "showAd"
 * shows the cross-promotion interstitial when one is ready; "quickLaunch" belongs to the SDK's
 * quick-launch service, which this product does not hold, so it logs the function asked for.
 */
package com.sysafen.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sysafen.sdk.crosspromo.CrossPromoClient;

public class FGLReceiver extends BroadcastReceiver {
    private static final String TAG = "FGLReceiver";

    /**
     * Hands an intent sent in-process to onReceive, as the platform would deliver a broadcast.
     */
    public static void emulateReceive(Context context, Intent intent) {
        new FGLReceiver().onReceive(context, intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String command = intent.getStringExtra("command");
        if ("showAd".equals(command)) {
            if (CrossPromoClient.getInstance().isAdReady())
                CrossPromoClient.getInstance().showAdWithActivity();
            else
                Log.d(TAG, "showAd: no ad is ready");
        } else if ("quickLaunch".equals(command)) {
            Log.d(TAG, "quickLaunch: " + intent.getStringExtra("function"));
        } else {
            Log.d(TAG, "unknown command: " + command);
        }
    }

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

    public static void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy " + activity);
    }

    public static boolean onBackPressed(Activity activity) {
        Log.d(TAG, "onBackPressed " + activity);
        return false;
    }
}
