/*
 * Drives CrossPromoClient end to end under Robolectric against a local StandInServer that serves a
 * feed and its PNG images. Each test opens MainActivity and waits until the client reports an ad
 * ready. It then shows the ad as an activity or a dialog and checks which app's package it carries
 * and what happens on close, click or failure. A system property points the feed URL at the
 * server, and the client singleton is wiped by reflection around every test.
 */
package com.sysafen.sdk.crosspromo;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.torlabex.dgnotifyservice.MainActivity;
import com.torlabex.dgnotifyservice.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

import static com.torlabex.dgnotifyservice.StandInServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CrossPromoTest {
    private StandInServer server;
    private MainActivity activity;
    private CrossPromoClient client;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer();
        System.setProperty("fgl.adsorb.crosspromo_feed_uri", server.url("/feed/%FEED%.json"));
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/abc_ab_bottom_solid_light_holo.png"));
        // All four images are one PNG from the app's resources; any folder not served here, such
        // as unserved, fails to download.
        for (String path : new String[] {"/second/icon.png", "/second/promo.png", "/third/icon.png", "/third/promo.png"})
            server.serve(path, png);
    }

    /** The client is one per process: each test starts with a new one, as a new process would. */
    @Before
    @After
    public void forgetTheClient() throws Exception {
        Field instance = CrossPromoClient.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // Resetting after each test as well keeps a test class run later from meeting this class's
        // client.
        instance.set(null, null);
    }

    @After
    public void stopServer() {
        System.clearProperty("fgl.adsorb.crosspromo_feed_uri");
        server.stop();
    }

    private String app(String name, String packageName) {
        return "{\"packagename\":\"" + packageName + "\",\"icon\":\"" + server.url("/" + name + "/icon.png")
                + "\",\"promo\":\"" + server.url("/" + name + "/promo.png") + "\"}";
    }

    /**
     * Serves the manifest's feed (this app itself and the second app featured, the third in all),
     * with the second app's images in the given folder, and opens MainActivity.
     */
    private void openWithFeed(String secondAppImages) throws Exception {
        // The host's own package heads the featured list, yet the first ad expected is
        // com.example.second, so the tests rely on the client skipping the host app.
        server.serve("/feed/dgnotify.json", ("{\"featured\":[" + app("own", "com.torlabex.dgnotifyservice") + ","
                + app(secondAppImages, "com.example.second") + "],\"all\":[" + app("third", "com.example.third") + "]}").getBytes());
        activity = Robolectric.setupActivity(MainActivity.class);
        client = CrossPromoClient.getInstance();
        // isAdReady may turn true only later, so the test waits for it rather than asserting at
        // once.
        waitFor(client::isAdReady);
    }

    /** Shows the ready ad with an activity and returns that screen. */
    private CrossPromoActivity showAd(String expectedPackage) throws Exception {
        waitFor(client::isAdReady);
        client.showAdWithActivity();
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(CrossPromoActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(expectedPackage, new JSONObject(shown.getStringExtra("json")).getString("packagename"));
        // The started intent is replayed into a CrossPromoActivity, so its extras build the ad
        // view as they would on a device.
        return Robolectric.buildActivity(CrossPromoActivity.class, shown).setup().get();
    }

    private static Button closeButton(CrossPromoActivity screen) {
        ViewGroup view = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // Child 0 of the content frame is the CrossPromoAdView, and its child 2 is Close,
        // following the view's addView order.
        return (Button) view.getChildAt(2);
    }

    @Test
    public void feedAdIsShownAndClosingItQueuesTheNext() throws Exception {
        openWithFeed("second");
        CrossPromoActivity screen = showAd("com.example.second");
        ViewGroup view = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertNotNull(((BitmapDrawable) ((ImageView) view.getChildAt(0)).getDrawable()).getBitmap());
        assertNotNull(((BitmapDrawable) ((ImageView) view.getChildAt(1)).getDrawable()).getBitmap());
        assertEquals("Close", closeButton(screen).getText());

        closeButton(screen).performClick();
        assertTrue(screen.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("AdsorbEvent").stream().anyMatch(l -> l.msg.endsWith("ad_display_success")));
        // With activity checking on, starting an unresolvable intent throws
        // ActivityNotFoundException. The promo click below therefore goes through the view's catch
        // and must still finish the screen.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no store app here
        // Closing the second app's ad queues the next one, the third app from the all list.
        CrossPromoActivity third = showAd("com.example.third");
        ((ViewGroup) ((ViewGroup) third.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        assertTrue(third.isFinishing());
    }

    @Test
    public void appWithAFailedDownloadIsSkippedAndExcludedAppsComeBackWhenNoneIsLeft() throws Exception {
        openWithFeed("unserved");
        // The second app's images are in unserved, so it is skipped and the third app is shown.
        // After that ad is closed, the third app is shown again because no other app remains.
        closeButton(showAd("com.example.third")).performClick();
        showAd("com.example.third");
    }

    @Test
    public void searchEndsWhenEveryDownloadFails() throws Exception {
        server.serve("/feed/dgnotify.json", ("{\"featured\":[" + app("unserved", "com.example.second") + "],\"all\":["
                + app("unserved", "com.example.third") + "]}").getBytes());
        Robolectric.setupActivity(MainActivity.class);
        // With both apps' images missing, no app is left to pick, and the client's exit line is
        // the signal that the search ended.
        waitFor(() -> ShadowLog.getLogsForTag("FGLSDK::CrossPromoClient").stream()
                .anyMatch(l -> l.msg.equals("getAd: no app can be selected, exit")));
    }

    @Test
    public void appWithoutMetaDataOpensWithoutCrossPromotion() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData = null;
        // Without meta-data, opening MainActivity must not fail and no ad may become ready.
        Robolectric.setupActivity(MainActivity.class);
        assertFalse(CrossPromoClient.getInstance().isAdReady());
    }

    @Test
    public void dialogAdIsClosedByCloseSystemDialogs() throws Exception {
        openWithFeed("second");
        ShadowWindowManagerImpl windows = Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        client.showAdWithDialog();
        assertTrue(windows.getViews().stream().anyMatch(v -> v instanceof CrossPromoAdView));

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        // Idling the main looper delivers the broadcast. After that, the dialog's view must be
        // gone from the window manager and a next ad must become ready again.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(windows.getViews().stream().anyMatch(v -> v instanceof CrossPromoAdView));
        waitFor(client::isAdReady);
    }
}
