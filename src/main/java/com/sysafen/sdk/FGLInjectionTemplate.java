/*
 * Each annotated method declares through Inject that its code goes at the start of the matching
 * host method. The call to InjectionUtils.END_INJECTION marks where that prefix ends and the
 * platform call begins. FGLReceiver, RewardNetworkManager and AchievementManager are reached on
 * every event they handle. PostitialManager, PlacedManager and AppJoltManager are called only
 * after AdsorbUtils confirms their class is present. The managers share no state here, and the
 * only ordering rule is managers first and super last, except in onCreate.
 */
package com.sysafen.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.sysafen.sdk.achievement.AchievementManager;
import com.sysafen.sdk.crosspromo.CrossPromoClient;
import com.sysafen.sdk.showRewarded.RewardNetworkManager;
import com.sysafen.sdk.tools.Inject;
import com.sysafen.sdk.tools.InjectionMethod;
import com.sysafen.sdk.tools.InjectionUtils;
import com.sysafen.sdk.tools.InsertionLocation;

/**
 * The hooks the SDK injects into a host activity, so that an activity extending this one hands its
 * lifecycle and broadcasts to the SDK managers before the platform's own handling runs.
 */
public class FGLInjectionTemplate extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Unlike the other hooks, super runs first here, so every manager receives an activity
        // whose platform onCreate has already completed.
        super.onCreate(savedInstanceState);
        FGLReceiver.onCreate(this);
        // The returned instance is dropped; the later hooks fetch it again with the same call and
        // this activity.
        RewardNetworkManager.getInstance(this);
        AchievementManager.onCreate(this);
        CrossPromoClient.onCreate(this);
        // The name strings must match the classes' names exactly, or the call is skipped silently.
        if (AdsorbUtils.doesClassExist("com.sysafen.sdk.PostitialManager"))
            PostitialManager.getInstance().onCreate(this);
        if (AdsorbUtils.doesClassExist("com.sysafen.sdk.PlacedManager"))
            PlacedManager.getInstance().onCreate(this);
        if (AdsorbUtils.doesClassExist("com.sysafen.sdk.AppJoltManager"))
            AppJoltManager.getInstance().onCreate(this);
    }

    @Inject(method = InjectionMethod.INSERT_OR_APPEND,
            insertion = InsertionLocation.START_OF_METHOD)
    public void sendBroadcast(Intent intent, String permission) {
        // "com.sysafen.INVOKE" goes to FGLReceiver in-process, the three HOSTAPP actions are dropped,
        // and only other actions go on to the platform.
        if ("com.sysafen.INVOKE".equals(intent.getAction()))
            FGLReceiver.emulateReceive(this, intent);
        else if (!("com.sysafen.HOSTAPP_INITIALIZE".equals(intent.getAction()) ||
                "com.sysafen.HOSTAPP_PAUSE".equals(intent.getAction()) ||
                "com.sysafen.HOSTAPP_RESUME".equals(intent.getAction()))) {
            // Only this branch reaches the marker and the platform call. Of an INVOKE, a
            // HOSTAPP_PAUSE and another action sent in turn, one broadcast leaves the process, as
            // MainActivityTest checks.
            InjectionUtils.END_INJECTION();
            super.sendBroadcast(intent, permission);
        }
    }

    @Inject(method = InjectionMethod.INSERT_OR_APPEND,
            insertion = InsertionLocation.START_OF_METHOD)
    public void sendBroadcast(Intent intent) {
        // The same routing as the two-argument overload; no permission is required of receivers.
        sendBroadcast(intent, null);
    }

    @Inject(method = InjectionMethod.INSERT_OR_APPEND,
            insertion = InsertionLocation.START_OF_METHOD)
    protected void onResume() {
        FGLReceiver.onResume(this);
        RewardNetworkManager.getInstance(this).onResume(this);
        AchievementManager.onResume(this);
        if (AdsorbUtils.doesClassExist("com.sysafen.sdk.PostitialManager"))
            PostitialManager.getInstance().onResume(this);
        if (AdsorbUtils.doesClassExist("com.sysafen.sdk.AppJoltManager"))
            AppJoltManager.getInstance().onResume(this);
        // Activity throws if super.onResume is not called, so this call must stay last whatever
        // changes in the hook list above it.
        InjectionUtils.END_INJECTION();
        super.onResume();
    }

    @Inject(method = InjectionMethod.INSERT_OR_APPEND,
            insertion = InsertionLocation.START_OF_METHOD)
    protected void onPause() {
        // RewardNetworkManager is paused before FGLReceiver here, the reverse of the resume order.
        RewardNetworkManager.getInstance(this).onPause(this);
        FGLReceiver.onPause(this);
        AchievementManager.onPause(this);
        if (AdsorbUtils.doesClassExist("com.sysafen.sdk.PostitialManager"))
            PostitialManager.getInstance().onPause(this);
        InjectionUtils.END_INJECTION();
        super.onPause();
    }

    @Inject(method = InjectionMethod.INSERT_OR_APPEND,
            insertion = InsertionLocation.START_OF_METHOD)
    protected void onDestroy() {
        FGLReceiver.onDestroy(this);
        // CrossPromoClient gets only onCreate and onDestroy from these hooks, so it is tied to the
        // activity for its whole life.
        CrossPromoClient.onDestroy(this);
        InjectionUtils.END_INJECTION();
        super.onDestroy();
    }

    @Inject(method = InjectionMethod.INSERT_OR_APPEND,
            insertion = InsertionLocation.START_OF_METHOD)
    protected void onStart() {
        FGLReceiver.onStart(this);
        AchievementManager.onStart(this);
        InjectionUtils.END_INJECTION();
        super.onStart();
    }

    @Inject(method = InjectionMethod.INSERT_OR_APPEND,
            insertion = InsertionLocation.START_OF_METHOD)
    protected void onStop() {
        FGLReceiver.onStop(this);
        AchievementManager.onStop(this);
        InjectionUtils.END_INJECTION();
        super.onStop();
    }

    @Inject(method = InjectionMethod.INSERT_OR_APPEND,
            insertion = InsertionLocation.START_OF_METHOD)
    public void onConfigurationChanged(Configuration config) {
        // Both managers get the new configuration before super handles it.
        RewardNetworkManager.getInstance(this).onConfigurationChanged(this, config);
        AchievementManager.onConfigurationChanged(this, config);
        InjectionUtils.END_INJECTION();
        super.onConfigurationChanged(config);
    }

    @Inject(method = InjectionMethod.INSERT_OR_APPEND,
            insertion = InsertionLocation.START_OF_METHOD)
    public void onNewIntent(Intent intent) {
        AchievementManager.onNewIntent(this, intent);
        InjectionUtils.END_INJECTION();
        super.onNewIntent(intent);
    }

    @Inject(method = InjectionMethod.INSERT_OR_APPEND,
            insertion = InsertionLocation.START_OF_METHOD)
    public void onBackPressed() {
        // The first handler that returns true has consumed the press; the platform gets it only
        // when none does.
        if (FGLReceiver.onBackPressed(this))
            return;
        // The order sets priority: if RewardNetworkManager returns true, AchievementManager is
        // never asked. The early return also skips the marker and everything after it.
        if (RewardNetworkManager.getInstance(this).onBackPressed(this))
            return;
        if (AchievementManager.onBackPressed(this))
            return;
        InjectionUtils.END_INJECTION();
        super.onBackPressed();
    }

    @Inject(method = InjectionMethod.INSERT_OR_APPEND,
            insertion = InsertionLocation.START_OF_METHOD)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The three result values pass unchanged to both managers; no result of theirs is checked,
        // so super always runs.
        RewardNetworkManager.getInstance(this).onActivityResult(this, requestCode, resultCode, data);
        AchievementManager.onActivityResult(this, requestCode, resultCode, data);
        InjectionUtils.END_INJECTION();
        super.onActivityResult(requestCode, resultCode, data);
    }
}
