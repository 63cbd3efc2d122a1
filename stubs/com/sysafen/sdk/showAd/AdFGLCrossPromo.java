/*
 * Stand-in for the SDK's ad network adapter of the cross-promotion, which reports to an ad
 * mediation service that is not rebuilt here. It only writes what it is handed to the log.
 */
package com.sysafen.sdk.showAd;

import android.content.Context;
import android.util.Log;

public class AdFGLCrossPromo {
    private static final String TAG = "AdFGLCrossPromo";

    public static void onAdSucceeded(Context context) {
        Log.d(TAG, "onAdSucceeded " + context);
    }
}
