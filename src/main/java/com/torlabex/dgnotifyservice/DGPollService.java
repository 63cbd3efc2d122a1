/*
 * Keeps one repeating alarm per notification channel and, each time an alarm fires, fetches that
 * channel's pending notification over HTTP. checkPollService records channels in a private
 * preference set so that each channel is scheduled once, and clearAllAlarms cancels from that same
 * set. Both build the alarm's PendingIntent through pollIntent, so their request codes match. The
 * fired intent reaches onHandleIntent on IntentService's worker thread. There DGPollServiceAlarm
 * gathers the URL values, poll fetches the body, and a non-empty answer goes to
 * DGNotificationBuilder.
 */
package com.torlabex.dgnotifyservice;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.ByteArrayOutputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * Polls the notification server for one channel each time that channel's alarm starts it, and
 * hands an answer to DGNotificationBuilder.
 */
public class DGPollService extends IntentService {

    public static final String TAG = "DGPollService";
    public static final String PREFS = "DGPollService";
    private static final String PREF_CHANNELS = "channels";
    /**
     * The three placeholders are replaced in poll. The system property dgnotify.poll_uri overrides
     * this template, which the tests use to reach a local server.
     */
    private static String POLL_URI = "http://notify.poll.example/poll/%CHANNEL%.json?fudi=%FUDI%&context=%CONTEXT%";

    public DGPollService() {
        super(TAG);
    }

    /**
     * Sets the repeating alarm that polls this channel, unless the channel already has one.
     */
    public static void checkPollService(Context context, String channel, String mobileContext, int[] resourceArray) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // The set returned by getStringSet must not be modified in place, so it is copied first.
        // add returns false for a channel already stored, for example on a second Start A press.
        Set<String> channels = new HashSet<String>(prefs.getStringSet(PREF_CHANNELS, new HashSet<String>()));
        if (!channels.add(channel)) {
            Log.d(TAG, "already polling " + channel);
            return;
        }
        Intent intent = new Intent(context, DGPollService.class);
        intent.putExtra("channel", channel);
        intent.putExtra("mobileContext", mobileContext);
        intent.putExtra("resourceArray", resourceArray);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The first poll is immediate, then every fifteen minutes by the elapsed-time clock, which
        // does not wake the device.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(),
                AlarmManager.INTERVAL_FIFTEEN_MINUTES, pollIntent(context, channel, intent));
        prefs.edit().putStringSet(PREF_CHANNELS, channels).commit();
        Log.d(TAG, "polling " + channel);
    }

    /**
     * Cancels the alarm of every channel set so far and forgets them.
     */
    public static void clearAllAlarms(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (String channel : prefs.getStringSet(PREF_CHANNELS, new HashSet<String>())) {
            // A bare intent is enough: PendingIntent matching ignores extras, so the same
            // component and the channel's request code find the alarm set earlier.
            alarmManager.cancel(pollIntent(context, channel, new Intent(context, DGPollService.class)));
            Log.d(TAG, "stopped polling " + channel);
        }
        prefs.edit().remove(PREF_CHANNELS).commit();
    }

    // Each channel's alarm is told apart by its request code.
    private static PendingIntent pollIntent(Context context, String channel, Intent intent) {
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent rather
        // than keeping the old ones.
        return PendingIntent.getService(context, channel.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        DGPollServiceAlarm alarm = new DGPollServiceAlarm(this, intent);
        String answer = poll(alarm);
        if (answer != null && answer.length() > 0)
            DGNotificationBuilder.buildDGNotification(answer, this, alarm, intent);
    }

    private String poll(DGPollServiceAlarm alarm) {
        try {
            // A missing channel or context extra makes replace throw on null, and the catch turns
            // that into no answer.
            String url = System.getProperty("dgnotify.poll_uri", POLL_URI)
                    .replace("%CHANNEL%", alarm.getChannel())
                    .replace("%FUDI%", alarm.getFudiId())
                    .replace("%CONTEXT%", alarm.getMobileContext());
            Log.d(TAG, "poll: " + url);

            HttpClient client = new DefaultHttpClient();
            HttpGet get = new HttpGet(url);
            HttpResponse response = client.execute(get);
            int status = response.getStatusLine().getStatusCode();
            Log.d(TAG, "poll response: " + status);
            HttpEntity entity = response.getEntity();
            // Only 2xx answers with a body count; a 404 or a network failure both end as null, so
            // nothing is posted.
            if (status >= 200 && status <= 299 && entity != null) {
                ByteArrayOutputStream content = new ByteArrayOutputStream();
                entity.writeTo(content);
                entity.consumeContent();
                return content.toString();
            }
        } catch (Exception e) {
            Log.d(TAG, "poll: exception: " + e.toString());
        }
        return null;
    }
}
