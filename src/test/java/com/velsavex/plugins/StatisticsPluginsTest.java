/*
 * Checks the statistics plugins the app dispatches to. The Tenjin plugin starts at application
 * start and reports AppLovin ad revenue depending on track_ilrd and activation only once. The
 * Firebase remote config wins over the built-in config and only some bundled events are logged.
 * Activity lifecycle calls reach the plugins. Plugins are observed through their log lines,
 * counted with count(), and the remote config comes from a temp file whose path is set as a system
 * property before any test runs.
 */
package com.velsavex.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.unity3d.player.UnityPlayerActivity;
import com.velsavex.GameTest;
import com.velsavex.jni.JniHelper;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** J15 the TenJin and FireBase statistics plugins, J16 the plugin dispatch. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsPluginsTest extends GameTest {

    @BeforeClass
    public static void remoteConfigOfTheRun() throws Exception {
        // The property is set in @BeforeClass, before the application starts and reads it, and
        // show_welcome_page is given as the text "1".
        File file = File.createTempFile("remote_config", ".json");
        Files.write(file.toPath(), "{\"show_welcome_page\":\"1\",\"ab_test_group\":\"b\"}".getBytes());
        System.setProperty(FirebaseRemoteConfig.SOURCE_PROPERTY, file.getPath());
    }

    /**
     * Counts the log lines under tag that start with message, so a prefix matches lines that carry
     * extra values after it.
     */
    private static long count(String tag, String message) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.stream().filter(item -> item.msg.startsWith(message)).count();
    }

    @Test
    public void tenjinStartsAtApplicationReportsMaxRevenueAndActivationOnce() throws Exception {
        // The transsion channel starts Tenjin in doApplication.
        assertEquals(1, count("TenjinSDK", "connect apiKey=YOUR_TENJIN_API_KEY"));

        Map<String, Object> revenue = new HashMap<>();
        // A banner impression worth 0.001, with the other fields null.
        revenue.put("maxAd", new MaxAd("UNIT", MaxAdFormat.BANNER, 0.001, null, null));
        // With track_ilrd 1 the impression is not reported, and after track_ilrd 0 the same
        // revenue is reported once.
        JniHelper.fillAbTestConfig(new JSONObject("{\"track_ilrd\":1}"));
        JniHelper.reportEventWithValue("ad_revenue", revenue);
        assertEquals(0, count("TenjinSDK", "ad impression AppLovin"));
        JniHelper.fillAbTestConfig(new JSONObject("{\"track_ilrd\":0}"));
        JniHelper.reportEventWithValue("ad_revenue", revenue);
        assertEquals(1, count("TenjinSDK", "ad impression AppLovin"));

        // Two user_active dispatches send tt_event only once, so the activation is reported on the
        // first one alone.
        JniHelper.dispatchEventObject("user_active", new HashMap());
        JniHelper.dispatchEventObject("user_active", new HashMap());
        assertEquals(1, count("TenjinSDK", "event tt_event"));
    }

    @Test
    public void fireBaseRemoteConfigWinsAndBundledEventsAreLogged() throws Exception {
        // Idling lets the remote config arrive in initialConfig before it is read.
        idle(0.1);
        assertEquals("b", JniHelper.initialConfig.getString("ab_test_group"));
        startGame("{}");
        // The remote text "1" is read as the int 1, replacing the built-in 4, and ab_test_group
        // also reaches the returned JSON.
        assertEquals(1, JniHelper.getIntConfig("show_welcome_page"));
        assertEquals("b", new JSONObject(JniHelper.getRemoteConfigJson()).getString("ab_test_group"));

        Bundle bundle = new Bundle();
        bundle.putDouble("value", 0.5);
        Map<String, Object> params = new HashMap<>();
        params.put("bundle", bundle);
        // Only level_up is logged with its value, while singular_revenue is left out even with a
        // bundle and an event with no bundle is not logged.
        JniHelper.reportEventWithValue("level_up", params);
        JniHelper.reportEventWithValue("singular_revenue", params);
        JniHelper.reportEventWithValue("no_bundle", new HashMap());
        assertEquals(1, count("FirebaseAnalytics", "logEvent level_up value=0.5"));
        assertEquals(0, count("FirebaseAnalytics", "logEvent singular_revenue"));
        assertEquals(0, count("FirebaseAnalytics", "logEvent no_bundle"));
    }

    @Test
    public void lifecycleReachesThePlugins() {
        // setup() runs create, start and resume, then pause and stop set sdkDebugMode and restart
        // through resume clears it, which shows the lifecycle reached the plugins.
        ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        game.pause().stop();
        assertTrue(JniHelper.sdkDebugMode);
        game.restart().start().resume();
        assertFalse(JniHelper.sdkDebugMode);
    }
}
