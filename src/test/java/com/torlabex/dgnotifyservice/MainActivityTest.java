/*
 * Checks MainActivity's three buttons, its back handling, alarm scheduling through DGPollService
 * and the SDK's sendBroadcast routing under Robolectric. The buttons are found under odd resource
 * ids and identified by their text: Start A, Start B and Delete alarms.
 */
package com.torlabex.dgnotifyservice;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Button button(MainActivity activity, int id) {
        return (Button) activity.findViewById(id);
    }

    @Test
    public void opensWithItsButtonsAndBackClosesIt() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals("Start A", button(activity, com.sysafen.sdk.R.integer.google_play_services_version).getText());
        assertEquals("Start B", button(activity, android.support.v7.appcompat.R.color.card_white).getText());
        assertEquals("Delete alarms", button(activity, android.support.v7.appcompat.R.color.card_shadow).getText());

        // Back must reach the platform's handling, which finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startButtonsSetOneAlarmPerChannelAndDeleteClearsThem() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));

        button(activity, com.sysafen.sdk.R.integer.google_play_services_version).performClick();
        button(activity, android.support.v7.appcompat.R.color.card_white).performClick();
        // The second Start A press finds channelA already in the preference set and returns early,
        // so three presses leave two alarms, not three.
        button(activity, com.sysafen.sdk.R.integer.google_play_services_version).performClick();
        Set<String> channels = new HashSet<String>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent poll = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(DGPollService.class.getName(), poll.getComponent().getClassName());
            // Every alarm targets DGPollService with the same mobile context; only the channel
            // differs.
            assertEquals("googleplay", poll.getStringExtra("mobileContext"));
            channels.add(poll.getStringExtra("channel"));
        }
        assertEquals(2, alarms.getScheduledAlarms().size());
        // The set comparison ignores the order in which the alarms were stored.
        assertEquals(Set.of("com.torlabex.somegame3.channelA", "com.torlabex.somegame3.channelB"), channels);

        // Delete alarms cancels both alarms by their channel request codes and forgets the
        // channels, leaving none scheduled.
        button(activity, android.support.v7.appcompat.R.color.card_shadow).performClick();
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void sendBroadcastHandlesInvokeInProcessDropsHostAppActionsAndSendsOthers() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // INVOKE is handled in process and logs quickLaunch: init, and HOSTAPP_PAUSE is dropped.
        // Only com.torlabex.OTHER reaches the platform, so exactly one broadcast is recorded.
        activity.sendBroadcast(new Intent("com.sysafen.INVOKE").putExtra("command", "quickLaunch").putExtra("function", "init"));
        activity.sendBroadcast(new Intent("com.sysafen.HOSTAPP_PAUSE"), null);
        activity.sendBroadcast(new Intent("com.torlabex.OTHER"));

        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals("com.torlabex.OTHER", sent.get(0).getAction());
        assertTrue(ShadowLog.getLogsForTag("FGLReceiver").stream().anyMatch(l -> l.msg.equals("quickLaunch: init")));
    }
}
