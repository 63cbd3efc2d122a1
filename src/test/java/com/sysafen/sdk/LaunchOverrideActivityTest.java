/*
 * Clicks LaunchOverrideActivity's five buttons and checks, through the log lines tagged with SDK
 * manager names, that each click reaches FGLReceiver and no other manager.
 */
package com.sysafen.sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LaunchOverrideActivityTest {

    @Test
    public void buttonsReachFGLReceiverAlone() {
        LaunchOverrideActivity activity = Robolectric.setupActivity(LaunchOverrideActivity.class);
        // Clearing after setup drops the lines logged while the activity was created, so only the
        // clicks' lines are compared.
        ShadowLog.clear();
        for (int id : new int[] {R.id.resume_button, R.id.show_button, R.id.init_button, R.id.optin_button, R.id.settings_button})
            activity.findViewById(id).performClick();

        Set<String> sdkTags = Set.of("FGLReceiver", "RewardNetworkManager", "AchievementManager", "PostitialManager", "AppJoltManager");
        List<String> logged = ShadowLog.getLogs().stream().filter(l -> sdkTags.contains(l.tag))
                .map(l -> l.tag + ": " + l.msg).collect(Collectors.toList());
        // Equality fixes both count and order: one FGLReceiver line per click, in click order, and
        // any line from the other four tags fails it.
        assertEquals(List.of("FGLReceiver: onResume " + activity, "FGLReceiver: showAd: no ad is ready",
                "FGLReceiver: quickLaunch: init", "FGLReceiver: quickLaunch: optin", "FGLReceiver: quickLaunch: settings"), logged);
    }
}
