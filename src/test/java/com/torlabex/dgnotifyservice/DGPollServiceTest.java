/*
 * Exercises DGPollService and DGNotificationHandler under Robolectric against a local
 * StandInServer. Setup presses Start A and captures the intent of the alarm that press scheduled.
 * Each poll replays that intent into a fresh service, as a fired alarm would. Tests vary what the
 * server returns for channelA's poll path and check the posted notifications, or build the handler
 * directly from a click intent and check what it opens.
 */
package com.torlabex.dgnotifyservice;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DGPollServiceTest {
    /**
     * The path of the poll URL once %CHANNEL% becomes channelA's name; the fudi and context go in
     * the query string.
     */
    private static final String CHANNEL_A_POLL = "/poll/com.torlabex.somegame3.channelA.json";
    private StandInServer server;
    private Intent alarmIntent;

    /** Starts the stand-in server and presses Start A, which sets channelA's alarm. */
    @Before
    public void startChannelA() throws Exception {
        server = new StandInServer();
        // poll reads this property in place of its built-in template, so requests reach
        // StandInServer.
        System.setProperty("dgnotify.poll_uri", server.url("/poll/%CHANNEL%.json?fudi=%FUDI%&context=%CONTEXT%"));
        // Start A is the button under com.sysafen.sdk.R.integer.google_play_services_version, as
        // MainActivityTest checks by its text.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((Button) activity.findViewById(com.sysafen.sdk.R.integer.google_play_services_version)).performClick();
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // The saved intent carries the channel and context extras that checkPollService put on the
        // alarm.
        alarmIntent = shadowOf(shadowOf(alarmManager).peekNextScheduledAlarm().operation).getSavedIntent();
    }

    @After
    public void stopServer() {
        System.clearProperty("dgnotify.poll_uri");
        server.stop();
    }

    /** Fires channelA's alarm as the platform would, waits for the poll to end and returns what it posted. */
    private List<Notification> pollChannelA() throws Exception {
        DGPollService service = Robolectric.buildService(DGPollService.class, alarmIntent).create().startCommand(0, 1).get();
        // An IntentService stops itself once onHandleIntent returns, so isStoppedBySelf marks the
        // end of the poll and of any notification it posted.
        StandInServer.waitFor(() -> shadowOf(service).isStoppedBySelf());
        return shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void pollPostsTheNotificationWhoseClickOpensItsUri() throws Exception {
        server.serve(CHANNEL_A_POLL, ("{\"title\":\"New level\",\"message\":\"Play it now\","
                + "\"uri\":\"http://levels.example/7\",\"_id\":\"n7\",\"icon_small\":\"dg\"}").getBytes());

        List<Notification> posted = pollChannelA();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("New level", shadowOf(notification).getContentTitle());
        assertEquals("Play it now", shadowOf(notification).getContentText());
        assertEquals(android.support.v7.appcompat.R.drawable.abc_ab_bottom_solid_light_holo, notification.icon);

        // a newer notification leaves the older one's click working
        server.serve(CHANNEL_A_POLL, "{\"title\":\"t\",\"message\":\"m\",\"uri\":\"http://levels.example/8\",\"_id\":\"n8\"}".getBytes());
        // A different _id makes a second notification rather than replacing the first.
        assertEquals(2, pollChannelA().size());
        // The first notification's click is sent after the second poll and must still open the
        // first payload's URI.
        notification.contentIntent.send();
        Intent click = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        DGNotificationHandler handler = Robolectric.buildActivity(DGNotificationHandler.class, click).create().get();
        Intent opened = shadowOf(handler).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("http://levels.example/7"), opened.getData());
        // The handler opens the URI with ACTION_VIEW and then finishes itself.
        assertTrue(handler.isFinishing());
    }

    @Test
    public void answersThatAreNotANotificationPostNothing() throws Exception {
        // No body is served yet, so poll returns null and DGNotificationBuilder is never called.
        assertEquals(0, pollChannelA().size()); // 404

        server.serve(CHANNEL_A_POLL, "not json".getBytes());
        // A 2xx body that is not JSON reaches the builder but posts nothing.
        assertEquals(0, pollChannelA().size());

        server.serve(CHANNEL_A_POLL, "{\"title\":\"t\",\"message\":\"m\",\"intent\":1}".getBytes());
        assertEquals(0, pollChannelA().size());
    }

    @Test
    public void handlerOpensTheShopDetailsOfANookPayload() {
        Intent click = new Intent(RuntimeEnvironment.getApplication(), DGNotificationHandler.class)
                .putExtra("jsonPayload", "{\"intent\":1,\"ean\":\"9781234567897\"}");
        DGNotificationHandler handler = Robolectric.buildActivity(DGNotificationHandler.class, click).create().get();
        Intent opened = shadowOf(handler).getNextStartedActivity();
        // A payload with intent 1 and an ean opens the shop-details action carrying that ean, not
        // a URI.
        assertEquals("com.bn.sdk.shop.details", opened.getAction());
        assertEquals("9781234567897", opened.getStringExtra("product_details_ean"));
    }

    @Test
    public void handlerWithNothingToOpenFinishesWithoutCrashing() {
        // Activity checking makes any start with no matching activity throw. The payload has
        // neither uri nor intent, and the handler must finish without crashing either way.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent click = new Intent(RuntimeEnvironment.getApplication(), DGNotificationHandler.class)
                .putExtra("jsonPayload", "{\"title\":\"t\",\"message\":\"m\"}");
        assertTrue(Robolectric.buildActivity(DGNotificationHandler.class, click).create().get().isFinishing());
    }
}
