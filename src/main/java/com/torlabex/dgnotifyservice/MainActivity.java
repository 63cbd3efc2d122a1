/*
 * Sets up an activity that starts and clears a polling service and forwards every lifecycle event
 * to a set of SDK managers. onCreate fills a ten-slot resource-id array, wires three buttons to
 * the polling calls and initialises the managers. Three managers are only touched when
 * AdsorbUtils.doesClassExist finds their class. Each @Inject override calls its managers first,
 * then InjectionUtils.END_INJECTION(), then the superclass method. The two sendBroadcast overrides
 * route SDK actions inside the process instead of handing them to the platform.
 */
package com.torlabex.dgnotifyservice;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.sysafen.sdk.AdsorbUtils;
import com.sysafen.sdk.AppJoltManager;
import com.sysafen.sdk.FGLReceiver;
import com.sysafen.sdk.PlacedManager;
import com.sysafen.sdk.PostitialManager;
import com.sysafen.sdk.achievement.AchievementManager;
import com.sysafen.sdk.crosspromo.CrossPromoClient;
import com.sysafen.sdk.showRewarded.RewardNetworkManager;
import com.sysafen.sdk.tools.Inject;
import com.sysafen.sdk.tools.InjectionMethod;
import com.sysafen.sdk.tools.InjectionUtils;
import com.sysafen.sdk.tools.InsertionLocation;
import com.google.android.gms.R;

public class MainActivity extends Activity {
    private Button mStartButton;
    private Button mStartButtonTwo;
    private Button mDeleteButton;
    /**
     * Holds ten resource ids that both start buttons pass to DGPollService.checkPollService. Slot
     * 0 is a layout, slots 1 to 6 are drawables and slots 7 to 9 are colours.
     */
    private int[] resourceArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Slots are assigned out of order below (3 before 2, 6 before 5), but every index from 0
        // to 9 gets a value, so no slot keeps the default 0.
        resourceArray = new int[10];
        resourceArray[0] = R.layout.credalert;
        resourceArray[1] = android.support.v7.appcompat.R.drawable.abc_ab_bottom_solid_light_holo;
        resourceArray[3] = android.support.v7.appcompat.R.drawable.abc_ab_bottom_transparent_light_holo;
        resourceArray[2] = android.support.v7.appcompat.R.drawable.abc_ab_share_pack_holo_light;
        resourceArray[4] = android.support.v7.appcompat.R.drawable.abc_ab_bottom_solid_dark_holo;
        resourceArray[6] = android.support.v7.appcompat.R.drawable.abc_ab_bottom_transparent_dark_holo;
        resourceArray[5] = android.support.v7.appcompat.R.drawable.abc_ab_share_pack_holo_dark;
        resourceArray[7] = android.support.v7.appcompat.R.color.card_action;
        resourceArray[8] = android.support.v7.appcompat.R.color.menu_background;
        resourceArray[9] = android.support.v7.appcompat.R.color.card_dismiss;

        // findViewById accepts any int, so these lookups only succeed if views in the layout carry
        // these integer and colour resource values as their ids. Otherwise they return null and
        // setOnClickListener throws.
        mStartButton = (Button) findViewById(com.sysafen.sdk.R.integer.google_play_services_version);
        mStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDGService();
            }
        });
        mStartButtonTwo = (Button) findViewById(android.support.v7.appcompat.R.color.card_white);
        mStartButtonTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDGService2();
            }
        });
        mDeleteButton = (Button) findViewById(android.support.v7.appcompat.R.color.card_shadow);
        mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAlarms();
            }
        });
        // FGLReceiver, RewardNetworkManager, AchievementManager and CrossPromoClient are always
        // initialised here. PostitialManager, PlacedManager and AppJoltManager are initialised
        // only when their class is found at runtime.
        FGLReceiver.onCreate(this);
        RewardNetworkManager.getInstance(this);
        AchievementManager.onCreate(this);
        CrossPromoClient.onCreate(this);
        if (AdsorbUtils.doesClassExist("com.sysafen.sdk.PostitialManager"))
            PostitialManager.getInstance().onCreate(this);
        if (AdsorbUtils.doesClassExist("com.sysafen.sdk.PlacedManager"))
            PlacedManager.getInstance().onCreate(this);
        if (AdsorbUtils.doesClassExist("com.sysafen.sdk.AppJoltManager"))
            AppJoltManager.getInstance().onCreate(this);
    }

    /**
     * getAction() may return null. Calling equals on the string literals handles that: a null
     * action matches none of the four actions and goes to super.sendBroadcast.
     */
    @Inject(method = InjectionMethod.INSERT_OR_APPEND,
            insertion = InsertionLocation.START_OF_METHOD)
    public void sendBroadcast(Intent intent, String permission) {
        // Routing: "com.sysafen.INVOKE" goes to FGLReceiver in-process and never reaches the system.
        // The three HOSTAPP actions are dropped with no broadcast. Only other actions go on to the
        // platform.
        if ("com.sysafen.INVOKE".equals(intent.getAction()))
            FGLReceiver.emulateReceive(this, intent);
        else if (!("com.sysafen.HOSTAPP_INITIALIZE".equals(intent.getAction()) ||
                "com.sysafen.HOSTAPP_PAUSE".equals(intent.getAction()) ||
                "com.sysafen.HOSTAPP_RESUME".equals(intent.getAction()))) {
            InjectionUtils.END_INJECTION();
            super.sendBroadcast(intent, permission);
        }
    }

    /**
     * Applies the same routing as the permission overload. For example, an intent with action
     * "com.sysafen.HOSTAPP_PAUSE" is neither passed to FGLReceiver nor broadcast, while any
     * unrelated action reaches super.sendBroadcast.
     */
    @Inject(method = InjectionMethod.INSERT_OR_APPEND,
            insertion = InsertionLocation.START_OF_METHOD)
    public void sendBroadcast(Intent intent)
    {
        if ("com.sysafen.INVOKE".equals(intent.getAction()))
            FGLReceiver.emulateReceive(this, intent);
        else if (!("com.sysafen.HOSTAPP_INITIALIZE".equals(intent.getAction()) ||
                "com.sysafen.HOSTAPP_PAUSE".equals(intent.getAction()) ||
                "com.sysafen.HOSTAPP_RESUME".equals(intent.getAction()))) {
            InjectionUtils.END_INJECTION();
            super.sendBroadcast(intent);
        }
    }

    /**
     * Differs from startDGService2 only in the channel string. Both pass "googleplay" and the same
     * resourceArray, which onCreate must already have filled.
     */
    protected void startDGService()
    {
        Toast.makeText(this,"toggle service",Toast.LENGTH_SHORT).show();
        DGPollService.checkPollService(this,"com.torlabex.somegame3.channelA",
                                       "googleplay",
                                       resourceArray);
    }
    protected void startDGService2()
    {
        Toast.makeText(this,"toggle service2",Toast.LENGTH_SHORT).show();
        DGPollService.checkPollService(this,"com.torlabex.somegame3.channelB",
                                       "googleplay",
                                       resourceArray);
    }

    /**
     * Removes all alarms through DGPollService.clearAllAlarms.
     */
    protected void deleteAlarms()
    {
        Toast.makeText(this,"delete alarms",Toast.LENGTH_SHORT).show();
        DGPollService.clearAllAlarms(this);

    }
    /**
     * Resumes FGLReceiver first, then the reward and achievement managers, then PostitialManager
     * and AppJoltManager if present. PlacedManager gets onCreate but no resume call here.
     * super.onResume runs only after every manager has been resumed.
     */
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
        InjectionUtils.END_INJECTION();
        super.onResume();
    }

    /**
     * The order differs from onResume: RewardNetworkManager pauses before FGLReceiver.
     * AppJoltManager and PlacedManager receive no pause call.
     */
    @Inject(method = InjectionMethod.INSERT_OR_APPEND,
            insertion = InsertionLocation.START_OF_METHOD)
    protected void onPause()
    {

        RewardNetworkManager.getInstance(this).onPause(this);
        FGLReceiver.onPause(this);
        AchievementManager.onPause(this);
        if (AdsorbUtils.doesClassExist("com.sysafen.sdk.PostitialManager"))
            PostitialManager.getInstance().onPause(this);
        InjectionUtils.END_INJECTION();
        super.onPause();
    }

    /**
     * Only FGLReceiver and CrossPromoClient are torn down. CrossPromoClient appears only here and
     * in onCreate.
     */
    @Inject(method = InjectionMethod.INSERT_OR_APPEND,
            insertion = InsertionLocation.START_OF_METHOD)
    protected void onDestroy()
    {

        FGLReceiver.onDestroy(this);
        CrossPromoClient.onDestroy(this);
        InjectionUtils.END_INJECTION();
        super.onDestroy();
    }

    /**
     * Starts FGLReceiver before AchievementManager, and onStop stops them in the same order.
     */
    @Inject(method = InjectionMethod.INSERT_OR_APPEND,
            insertion = InsertionLocation.START_OF_METHOD)
    protected void onStart()
    {

        FGLReceiver.onStart(this);
        AchievementManager.onStart(this);
        InjectionUtils.END_INJECTION();
        super.onStart();
    }

    @Inject(method = InjectionMethod.INSERT_OR_APPEND,
            insertion = InsertionLocation.START_OF_METHOD)
    protected void onStop()
    {

        FGLReceiver.onStop(this);
        AchievementManager.onStop(this);
        InjectionUtils.END_INJECTION();
        super.onStop();
    }

    /**
     * Gives the new configuration to the reward and achievement managers before the activity
     * applies it.
     */
    @Inject(method = InjectionMethod.INSERT_OR_APPEND,
            insertion = InsertionLocation.START_OF_METHOD)
    public void onConfigurationChanged(Configuration config)
    {

        RewardNetworkManager.getInstance(this).onConfigurationChanged(this, config);
        AchievementManager.onConfigurationChanged(this, config);
        InjectionUtils.END_INJECTION();
        super.onConfigurationChanged(config);
    }

    /**
     * Only AchievementManager sees the new intent.
     */
    @Inject(method = InjectionMethod.INSERT_OR_APPEND,
            insertion = InsertionLocation.START_OF_METHOD)
    public void onNewIntent(Intent intent)
    {
        AchievementManager.onNewIntent(this, intent);
        InjectionUtils.END_INJECTION();
        super.onNewIntent(intent);
    }

    /**
     * Asks each handler in turn, and the first one that returns true consumes the press. For
     * example, if FGLReceiver returns false and RewardNetworkManager returns true,
     * AchievementManager is never asked, and neither END_INJECTION nor super.onBackPressed runs.
     */
    @Inject(method = InjectionMethod.INSERT_OR_APPEND,
            insertion = InsertionLocation.START_OF_METHOD)
    public void onBackPressed()
    {
        if (FGLReceiver.onBackPressed(this))
            return;

        if (RewardNetworkManager.getInstance(this).onBackPressed(this))
            return;

        if (AchievementManager.onBackPressed(this))
            return;

        InjectionUtils.END_INJECTION();
        super.onBackPressed();
    }

    @Inject(method = InjectionMethod.INSERT_OR_APPEND,
            insertion = InsertionLocation.START_OF_METHOD)
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Both managers receive the same request code, result code and data, whether or not the
        // request came from them.
        RewardNetworkManager.getInstance(this).onActivityResult(this, requestCode, resultCode, data);
        AchievementManager.onActivityResult(this, requestCode, resultCode, data);
        InjectionUtils.END_INJECTION();
        super.onActivityResult(requestCode, resultCode, data);
    }

}
