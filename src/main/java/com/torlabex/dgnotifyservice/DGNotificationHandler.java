/*
 * Activity that handles a tap on a notification built by DGNotificationBuilder. onCreate reads
 * back the payload and extras the builder stored and re-parses the JSON. It records a click event
 * and starts either a Nook shop-details activity for the ean or an ACTION_VIEW on the uri, then
 * finishes. The other overrides pass each lifecycle, back-press, activity-result and broadcast
 * callback to the sysafen SDK managers first. Each calls InjectionUtils.END_INJECTION() right
 * before its superclass call, so the Activity default runs after the SDK hooks.
 */
package com.torlabex.dgnotifyservice;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.sysafen.dsoNotify.DeviceSharedObject;
import com.sysafen.sdk.AdsorbUtils;
import com.sysafen.sdk.AppJoltManager;
import com.sysafen.sdk.FGLReceiver;
import com.sysafen.sdk.PlacedManager;
import com.sysafen.sdk.PostitialManager;
import com.sysafen.sdk.tools.Inject;
import com.sysafen.sdk.tools.InjectionMethod;
import com.sysafen.sdk.tools.InjectionUtils;
import com.sysafen.sdk.tools.InsertionLocation;

import org.json.JSONException;
import org.json.JSONObject;

/*************************************************
 * This is the activity that gets loaded once
 * a Notification is clicked.  This will load
 * and onCreate will parse the data and generate
 * the arguments.
 *************************************************/
public class DGNotificationHandler extends Activity {

    public static final String TAG = "DGNotificationHandler";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();
        
        onHandleNestedIntent(intent);
        
        // finish() only asks for the activity to end, so the SDK onCreate calls below still run on
        // this instance; the builder's FLAG_ACTIVITY_NO_HISTORY also keeps it out of the back
        // stack.
        finish();
        
        FGLReceiver.onCreate(this);
        com.sysafen.sdk.showRewarded.RewardNetworkManager.getInstance(this);
        com.sysafen.sdk.achievement.AchievementManager.onCreate(this);
        com.sysafen.sdk.crosspromo.CrossPromoClient.onCreate(this);
        // Each optional manager is guarded by AdsorbUtils.doesClassExist with its fully qualified
        // name, and its onCreate is called only when that check passes.
        if (AdsorbUtils.doesClassExist("com.sysafen.sdk.PostitialManager")) {
            PostitialManager.getInstance().onCreate(this);
        }
        if (AdsorbUtils.doesClassExist("com.sysafen.sdk.PlacedManager")) {
            PlacedManager.getInstance().onCreate(this);
        }
        if (AdsorbUtils.doesClassExist("com.sysafen.sdk.AppJoltManager")) {
            AppJoltManager.getInstance().onCreate(this);
        }
    }
    

    /**
     * The intent must carry an action, since getAction() is compared directly.
     * "com.sysafen.INVOKE" is handed to FGLReceiver.emulateReceive in-process instead of being
     * broadcast. The three HOSTAPP actions are dropped, and every other action reaches the real
     * sendBroadcast with the permission.
     */
    @Override
    @Inject(method = InjectionMethod.INSERT_OR_APPEND, insertion = InsertionLocation.START_OF_METHOD)
    public void sendBroadcast(Intent intent, String receiverPermission) {
        if (intent.getAction().equals("com.sysafen.INVOKE")) {
            FGLReceiver.emulateReceive(this, intent);
        } else if (intent.getAction().equals("com.sysafen.HOSTAPP_INITIALIZE") || intent.getAction().equals("com.sysafen.HOSTAPP_PAUSE") || intent.getAction().equals("com.sysafen.HOSTAPP_RESUME")) {
            return;
        } else {
            InjectionUtils.END_INJECTION();
            super.sendBroadcast(intent, receiverPermission);
        }
    }

    
    protected void onHandleNestedIntent (Intent intent) {

        // These keys match the extras the builder put on the intent; here title and message are
        // not required, and any missing key keeps its default below.
        String fudi           = intent.getStringExtra("fudi");
        String channel        = intent.getStringExtra("channel");
        String mobileContext  = intent.getStringExtra("mobileContext");

        String jsonMessage    = intent.getStringExtra("jsonPayload");
        
        String uri        = "";
        String notify_id  = "";
        String ean        = "";
        int intentType = DGNotificationBuilder.INTENT_TYPE_VIEW;
        String icon_small = "";
        String icon_large = "";
        
        try {
            JSONObject json = new JSONObject(jsonMessage);

            if (json.has("uri")) {
                uri         = json.getString("uri");
            }
            if (json.has("ean")) {
                ean         = json.getString("ean");
            }
            if (json.has("intent")) {
                intentType   = json.getInt("intent");
            }
            if (json.has("_id")) {
            	notify_id   = json.getString("_id");
            }
            if (json.has("icon_small")) {
                icon_small   = json.getString("icon_small");
            }
            if (json.has("icon_large")) {
                icon_large   = json.getString("icon_large");
            }

        } catch (JSONException e) {
            // Marker "5" tells this parse failure apart from the builder's "4"; no activity is
            // started on this path.
            DeviceSharedObject.trackEvent(4, new String[]{fudi,mobileContext,"Parsing payload JSON in DGNotificationHandler",e.getMessage(),"5"});
            Log.e(TAG, "Message parsing failed=" + e.getMessage());
            return;
        }

        Log.d(TAG, "Notification clicked:: " + notify_id + " :: " + uri + " :: " + ean + " :: " + intentType);
        
        // Event 6 records the click with the channel and both icon names, using the extras copied
        // from the alarm at build time.
        DeviceSharedObject.trackEvent(6, new String[]{fudi,mobileContext,notify_id,channel,"1.3.17",icon_small,icon_large,notify_id});
        
        Intent notificationIntent;
        // Intent type 1 opens shop details for the ean; 0 or any other value, for example
        // {"intent":5}, falls to the default and views the uri. The ean is not checked again here,
        // since the builder already refuses Nook payloads without one.
        switch (intentType) {
            case DGNotificationBuilder.INTENT_TYPE_NOOK:
                notificationIntent = new Intent("com.bn.sdk.shop.details");
                notificationIntent.putExtra("product_details_ean", ean);
                break;
            case DGNotificationBuilder.INTENT_TYPE_VIEW:
            default:
                notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                break;    
        }
        // If no installed activity resolves the intent, the failure is only logged and the tap
        // opens nothing.
        try {
            startActivity(notificationIntent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "No activity opens the notification: " + e.getMessage());
        }
    }
    
    
    /**
     * Same routing as the two-argument overload, ending in the broadcast without a permission.
     */
    @Override
    @Inject(method = InjectionMethod.INSERT_OR_APPEND, insertion = InsertionLocation.START_OF_METHOD)
    public void sendBroadcast(Intent intent) {
        if (intent.getAction().equals("com.sysafen.INVOKE")) {
            FGLReceiver.emulateReceive(this, intent);
        } else if (intent.getAction().equals("com.sysafen.HOSTAPP_INITIALIZE") || intent.getAction().equals("com.sysafen.HOSTAPP_PAUSE") || intent.getAction().equals("com.sysafen.HOSTAPP_RESUME")) {
            return;
        } else {
            InjectionUtils.END_INJECTION();
            super.sendBroadcast(intent);
        }
    }

    @Override
    @Inject(method = InjectionMethod.INSERT_OR_APPEND, insertion = InsertionLocation.START_OF_METHOD)
    protected void onResume() {
        // FGLReceiver, RewardNetworkManager and AchievementManager always resume; PostitialManager
        // and AppJoltManager resume only when their class check passes, and all of this runs
        // before super.onResume().
        FGLReceiver.onResume(this);
        com.sysafen.sdk.showRewarded.RewardNetworkManager.getInstance(this).onResume(this);
        com.sysafen.sdk.achievement.AchievementManager.onResume(this);

        if (AdsorbUtils.doesClassExist("com.sysafen.sdk.PostitialManager")) {
            com.sysafen.sdk.PostitialManager.getInstance().onResume(this);
        }

        if (AdsorbUtils.doesClassExist("com.sysafen.sdk.AppJoltManager")) {
            com.sysafen.sdk.AppJoltManager.getInstance().onResume(this);
        }
        InjectionUtils.END_INJECTION();
        super.onResume();
    }
    
    @Override
    @Inject(method = InjectionMethod.INSERT_OR_APPEND, insertion = InsertionLocation.START_OF_METHOD)
    protected void onPause() {
    	// Pause hooks run before super.onPause(); only PostitialManager is class-checked here.
    	com.sysafen.sdk.showRewarded.RewardNetworkManager.getInstance(this).onPause(this);
    	FGLReceiver.onPause(this);
    	com.sysafen.sdk.achievement.AchievementManager.onPause(this);
        if (AdsorbUtils.doesClassExist("com.sysafen.sdk.PostitialManager")) {
            com.sysafen.sdk.PostitialManager.getInstance().onPause(this);
        }
        InjectionUtils.END_INJECTION();
        super.onPause();
    }
    
    @Override
    @Inject(method = InjectionMethod.INSERT_OR_APPEND, insertion = InsertionLocation.START_OF_METHOD)
    protected void onDestroy() {
    	// FGLReceiver and CrossPromoClient, both started in onCreate, are torn down before the
    	// Activity's own onDestroy.
    	FGLReceiver.onDestroy(this);
        com.sysafen.sdk.crosspromo.CrossPromoClient.onDestroy(this);
        InjectionUtils.END_INJECTION();
        super.onDestroy();
    }
    
    @Override
    @Inject(method = InjectionMethod.INSERT_OR_APPEND, insertion = InsertionLocation.START_OF_METHOD)
    protected void onStart() {
    	// FGLReceiver and AchievementManager see the start before the Activity does.
    	FGLReceiver.onStart(this);
        com.sysafen.sdk.achievement.AchievementManager.onStart(this);
        InjectionUtils.END_INJECTION();
        super.onStart();
    }
    
    @Override
    @Inject(method = InjectionMethod.INSERT_OR_APPEND, insertion = InsertionLocation.START_OF_METHOD)
    protected void onStop() {
    	// Mirrors onStart: the same two managers are told of the stop before super.onStop().
    	FGLReceiver.onStop(this);
        com.sysafen.sdk.achievement.AchievementManager.onStop(this);
        InjectionUtils.END_INJECTION();
        super.onStop();
    }
    
    @Override
    @Inject(method = InjectionMethod.INSERT_OR_APPEND, insertion = InsertionLocation.START_OF_METHOD)
    public void onConfigurationChanged(Configuration newConfig) {    
        // Both managers receive the new configuration before the Activity applies it.
        com.sysafen.sdk.showRewarded.RewardNetworkManager.getInstance(this).onConfigurationChanged(this, newConfig);
        com.sysafen.sdk.achievement.AchievementManager.onConfigurationChanged(this, newConfig);
        InjectionUtils.END_INJECTION();
        super.onConfigurationChanged(newConfig);
    }
    
    @Override
    @Inject(method = InjectionMethod.INSERT_OR_APPEND, insertion = InsertionLocation.START_OF_METHOD)
    public void onNewIntent(Intent intent) {
        // Only AchievementManager is told of a new intent; onHandleNestedIntent is not run again
        // for it.
        com.sysafen.sdk.achievement.AchievementManager.onNewIntent(this, intent);
        InjectionUtils.END_INJECTION();
        super.onNewIntent(intent);
    }
    
    @Override
    @Inject(method = InjectionMethod.INSERT_OR_APPEND, insertion = InsertionLocation.START_OF_METHOD)
    public void onBackPressed() {
    	// Each handler returns whether it consumed the press, and the first true ends the chain.
    	// For example, if FGLReceiver returns false and RewardNetworkManager returns true,
    	// AchievementManager is never asked and super.onBackPressed() does not run. The activity
    	// closes only when all three return false.
    	if (!FGLReceiver.onBackPressed(this))
    		if (!com.sysafen.sdk.showRewarded.RewardNetworkManager.getInstance(this).onBackPressed(this))
    			if (!com.sysafen.sdk.achievement.AchievementManager.onBackPressed(this)) {
    				InjectionUtils.END_INJECTION();
    				super.onBackPressed();
    			}

    }
    
    @Override
    @Inject(method = InjectionMethod.INSERT_OR_APPEND, insertion = InsertionLocation.START_OF_METHOD)
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        // Both managers see every result, whatever its request code, before the Activity default
        // handling.
        com.sysafen.sdk.showRewarded.RewardNetworkManager.getInstance(this).onActivityResult(this, requestCode, resultCode, data);
        com.sysafen.sdk.achievement.AchievementManager.onActivityResult(this, requestCode, resultCode, data);
        InjectionUtils.END_INJECTION();
        super.onActivityResult(requestCode, resultCode, data);
    }

}
