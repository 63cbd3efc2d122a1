/*
 * Gathers, for one alarm delivery, the three values the poll URL needs: a per-install id kept in
 * DGPollService's preferences, and the channel and mobile context carried in the alarm's extras.
 */
package com.torlabex.dgnotifyservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * One poll started by a channel's alarm: the device's fudi, the channel and the mobile context.
 */
public class DGPollServiceAlarm {

    private String fudiId;
    private String channel;
    private String mobileContext;

    public DGPollServiceAlarm(Context context, Intent intent) {
        // The fudi identifies this device to the notification server; it is made once and kept.
        SharedPreferences prefs = context.getSharedPreferences(DGPollService.PREFS, Context.MODE_PRIVATE);
        fudiId = prefs.getString("fudi", null);
        if (fudiId == null) {
            fudiId = UUID.randomUUID().toString();
            // commit writes synchronously, so the new id is stored before this poll sends it, and
            // later polls read the same value back.
            prefs.edit().putString("fudi", fudiId).commit();
        }
        // Both stay null when the intent lacks these extras.
        channel = intent.getStringExtra("channel");
        mobileContext = intent.getStringExtra("mobileContext");
    }

    public String getFudiId() {
        return fudiId;
    }

    public String getChannel() {
        return channel;
    }

    public String getMobileContext() {
        return mobileContext;
    }
}
