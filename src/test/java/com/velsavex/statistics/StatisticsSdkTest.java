/*
 * Runs one long sequence against the backend stub, using app files that turn ad and level events
 * off. Registration yields a uid, a uuid and a register date and reports the advertising id once,
 * and a second login keeps them. A count and the session's duration are uploaded while level and
 * ad events are not. An uncaught exception is reported and the process is then killed. The steps
 * share the uuid and the backend's record, so their order matters: the final id count covers both
 * logins and the crash.
 */
package com.velsavex.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.Process;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.unity3d.player.UnityPlayerActivity;
import com.velsavex.configs.AdEvent;
import com.velsavex.configs.AdType;
import com.velsavex.host.Backend;
import com.velsavex.jni.JniHelper;
import com.velsavex.statistics.util.StatisticsUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;
import java.time.Duration;
import java.util.Map;

/** J14: registration, server switches, the advertising id report, the session's duration, crashes. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsSdkTest {
    private static final String APP = "YOUR_APP_ID";

    @BeforeClass
    public static void backendTurnsAdAndLevelEventsOff() {
        // Set before any login so the backend serves the app file that switches ad and level
        // events off.
        System.setProperty("analytics.backend.apps", "src/test/resources/backend/quiet");
    }

    @Test
    public void registersReportsTheIdOnceFollowsTheSwitchesAndSendsSessionAndCrash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Backend.initSdk(app);
        ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        Map<?, ?> registered = JniHelper.getStaticParams(app);
        String uuid = (String) registered.get("uuid");
        // A positive uid and register_date show that registration assigned them.
        assertTrue((Integer) registered.get("uid") > 0 && (Long) registered.get("register_date") > 0);
        // The advertising id report arrives after registration, so the test waits for exactly one
        // before comparing its device_id.
        Backend.await(() -> Backend.requests(APP, uuid, "ae/rdid").size() == 1);
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(app).getId(), Backend.requests(APP, uuid, "ae/rdid").get(0).getString("device_id"));
        // A second login (its throttle cleared) keeps the uid and register date.
        EventManager.removeEventTime("connect");
        StatisticsManager.connect();
        // connectTask is null again once the login ends, so this waits out the second login.
        Backend.await(() -> StatisticsManager.connectTask == null);
        assertEquals(registered, JniHelper.getStaticParams(app));

        JniHelper.reportLevel("start", 1);
        JniHelper.reportAdEvent(AdType.BANNER, AdEvent.REQUEST);
        JniHelper.reportCount("coins", 7);
        // Ten seconds of main-looper time pass the upload timer and give the session the duration
        // of 10 that pausing sends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        String coins = "{\"event_key\":\"coins\",\"event_value\":\"7\",\"event_value_type\":1,\"event_type\":2}";
        Backend.await(() -> Backend.entries(APP, uuid, "ae/v2/event", "datas").contains(coins));
        game.pause();
        String session = "{\"event_type\":4,\"duration\":10,\"session_id\":\"" + StatisticsUtils.sessionId + "\"}";
        Backend.await(() -> Backend.entries(APP, uuid, "ae/v2/event", "datas").contains(session));
        // The switches held: no entry carries level_id and the banner request produced no ad
        // entry.
        assertFalse(Backend.entries(APP, uuid, "ae/v2/event", "datas").toString().contains("level_id"));
        assertFalse(Backend.entries(APP, uuid, "ae/ad", "ad_data").contains("{\"ad_type\":1,\"ad_status\":0}"));

        // The handler reports, waits 2 s for the upload timer, then ends the process: not this JVM.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        // The security manager refuses System.exit so the crash handler cannot end the test JVM,
        // and every other permission is allowed.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission permission) {
            }

            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            crashing.start();
            // The handler waits on the crashing thread while the upload timer runs on the main
            // looper, so the looper is advanced for as long as that thread lives.
            while (crashing.isAlive()) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(10);
            }
        } finally {
            System.setSecurityManager(null);
        }
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // Only the start of the crash entry is compared, the error text and the first stack line,
        // because the stack frames that follow vary.
        String crash = "{\"event_type\":1,\"error\":\"java.lang.IllegalStateException: boom\",\"error_stack\":\"java.lang.IllegalStateException: boom\\n at ";
        Backend.await(() -> Backend.entries(APP, uuid, "ae/v2/event", "datas").stream().anyMatch(entry -> entry.startsWith(crash)));
        // Still only one id report after the second login and the crash, so the advertising id is
        // sent once.
        assertEquals(1, Backend.requests(APP, uuid, "ae/rdid").size());
    }
}
