/*
 * Turns a JSON payload string into a posted system notification; tapping it opens
 * DGNotificationHandler. buildDGNotification parses the required title and message and the
 * optional uri, ean, intent type, _id and icon keys. It rejects a Nook-type payload that has no
 * ean. It then stores the raw payload and the alarm's fudi, channel and mobile context as extras
 * on an activity intent. Icons are picked from an int array carried in the caller's intent, and
 * the hash of _id serves both as the PendingIntent request code and as the notification id.
 */
package com.torlabex.dgnotifyservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.sysafen.dsoNotify.DeviceSharedObject;

import org.json.JSONException;
import org.json.JSONObject;

public class DGNotificationBuilder {
    
    public static final String TAG = "DGNotificationBuilder";
    /**
     * Values of the payload's "intent" key; DGNotificationHandler switches on these same
     * constants, so a change here changes what a tap opens.
     */
    public static final int INTENT_TYPE_VIEW = 0;
    public static final int INTENT_TYPE_NOOK = 1;
    
    /**
     * When icon_small or icon_large names a known icon, intent must carry an int array under
     * "resourceArray" long enough to read indexes up to 6.
     */
    public static void buildDGNotification(String data, DGPollService dgPollSvc, DGPollServiceAlarm dgPollSvcAlarm,Intent intent) {

        String title;
        String message;
        String uri       = "";
        String ean       = "";
        String notify_id = "";
        String icon_small = "";
        String icon_large = "";
        int intentType = INTENT_TYPE_VIEW;

        try {
            JSONObject json = new JSONObject(data);
            // title and message are read without a has() check, so a payload missing either throws
            // JSONException and nothing is posted.
            title       = json.getString("title");
            message     = json.getString("message");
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
            // Event 4 with marker "4" records a failed parse here; the handler reports the same
            // failure with marker "5".
            DeviceSharedObject.trackEvent(4, new String[]{dgPollSvcAlarm.getFudiId(),dgPollSvcAlarm.getMobileContext(),"Parsing payload JSON in DGNotificationBuilder",e.getMessage(),"4"});
            Log.e(TAG, "Message parsing failed=" + e.getMessage());
            return;
        }

        Log.d(TAG, "Received notification: " + title + " :: " + message + " :: " + uri + " :: " + intentType + " :: " + ean + " :: " + icon_small + " :: " + icon_large);
        
        // A Nook tap needs an ean to open shop details, so such a payload is dropped before any
        // intent is built.
        if (intentType == INTENT_TYPE_NOOK && ean.equals("")) {
            
            Log.d(TAG,"Invalid notification request: " + "A Nook intentType must supply an ean");
            return;
        }
        
        Intent notify_intent = new Intent(dgPollSvc.getApplicationContext(), DGNotificationHandler.class);

        notify_intent.putExtra("jsonPayload", data);
        notify_intent.putExtra("fudi", dgPollSvcAlarm.getFudiId());
        notify_intent.putExtra("channel", dgPollSvcAlarm.getChannel());
        notify_intent.putExtra("mobileContext", dgPollSvcAlarm.getMobileContext());

        notify_intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | 
                               Intent.FLAG_ACTIVITY_NEW_TASK | 
                               Intent.FLAG_ACTIVITY_MULTIPLE_TASK 
                               );
        
        // Payloads with the same _id share this request code and the notification id, so a newer
        // one replaces the older on screen and FLAG_UPDATE_CURRENT swaps in its extras; all
        // payloads without _id share one slot.
        PendingIntent pending_intent = PendingIntent.getActivity(dgPollSvc, notify_id.hashCode(), notify_intent, 
                PendingIntent.FLAG_UPDATE_CURRENT 
            );

        // Small Icon
        int icon_id = 0;

        int resourceArray[] = intent.getIntArrayExtra("resourceArray");
        
        // Small icons use indexes 1 (dg), 2 (how) and 3 (dragon); an absent or unknown name leaves
        // icon_id at 0.
        if (icon_small.equals("dg")) {
        	icon_id = resourceArray[1];
        }
        else if (icon_small.equals("dragon")) {
        	icon_id = resourceArray[3];
        }
        else if (icon_small.equals("how")) {
        	icon_id = resourceArray[2];
        }
        
        // Large Icon
        int large_icon_id = 0;
        if (!icon_large.equals("")) {
            // Large icons use indexes 4 (dg), 5 (how) and 6 (dragon); any other name leaves
            // large_icon_id at 0, which skips the bitmap decode below.
            if (icon_large.equals("dg")) {
                large_icon_id = resourceArray[4];
            }
            else if (icon_large.equals("dragon")) {
                large_icon_id = resourceArray[6];
            }
            else if (icon_large.equals("how")) {
                large_icon_id = resourceArray[5];
            }
        }

        Notification notification = new Notification(icon_id, message, System.currentTimeMillis());
        if (large_icon_id != 0) {
            notification.largeIcon = BitmapFactory.decodeResource(dgPollSvc.getResources(), large_icon_id);
        }

        // The pending intent becomes the content intent, so a tap launches DGNotificationHandler
        // with the extras set above.
        notification.setLatestEventInfo(dgPollSvc, title, message, pending_intent);
        
        notification.defaults |= Notification.DEFAULT_SOUND;
        // FLAG_AUTO_CANCEL removes the notification once it is tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        
        // Event 8 is recorded before notify() runs, so it is logged even if posting fails.
        DeviceSharedObject.trackEvent(8, new String[]{dgPollSvcAlarm.getFudiId(),dgPollSvcAlarm.getMobileContext()});
        
        Log.d(TAG,"Send notification: " + notify_id.hashCode());
        
        NotificationManager nmgr = (NotificationManager) dgPollSvc.getSystemService(Context.NOTIFICATION_SERVICE);

        nmgr.notify(notify_id.hashCode(), notification);
        
        Log.d(TAG,"Sent!");
        
   }
}
