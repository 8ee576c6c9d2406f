/*
 * Checks the rules the statistics code keeps: an event kind is throttled within its interval, a
 * full queue is emptied before it takes the next event, a refused upload keeps its events, blank
 * values in a later app config keep the earlier ones, and a long absence starts a new session.
 * uploaded() reads back the backend stub's entries for this device. onAppExit forces an upload,
 * and Backend.await waits for it.
 */
package com.velsavex.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.velsavex.GameTest;
import com.velsavex.host.Backend;
import com.velsavex.jni.JniHelper;
import com.velsavex.statistics.config.ServerConfig;
import com.velsavex.statistics.config.SessionConfig;
import com.velsavex.statistics.storage.SharedPrefsStore;
import com.velsavex.statistics.tracking.UsageTracker;
import com.velsavex.statistics.util.StatisticsUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the statistics jobs rest on: throttling, the queue limit, uploads, config merges, sessions. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsRulesTest extends GameTest {
    private static final String APP = "YOUR_APP_ID";

    /** The values of the device's uploaded events with this key, in arrival order. */
    private static List<String> uploaded(String key) throws Exception {
        List<String> values = new ArrayList<>();
        // The uuid comes from StatisticsManager's params, under which the uploads are filed.
        String uuid = (String) StatisticsManager.getSdkParams().get("uuid");
        for (String entry : Backend.entries(APP, uuid, "ae/v2/event", "datas")) {
            JSONObject event = new JSONObject(entry);
            // optString answers an empty string for entries with no event_key, such as level
            // events, so those are skipped.
            if (key.equals(event.optString("event_key"))) {
                values.add(event.getString("event_value"));
            }
        }
        return values;
    }

    @Test
    public void anEventKindIsThrottledWithinItsIntervalAfterTheFirst() throws Exception {
        // The first check answers false, an immediate second one is throttled, and after one
        // second it passes again, so the interval for tap is at most about a second.
        assertFalse(EventManager.isThrottled("tap"));
        assertTrue(EventManager.isThrottled("tap"));
        Thread.sleep(1000);
        assertFalse(EventManager.isThrottled("tap"));
    }

    @Test
    public void aQueueOverItsLimitIsEmptiedBeforeTheNextEvent() throws Exception {
        Backend.initSdk(RuntimeEnvironment.getApplication());
        // Sends what is queued already, such as initSdk's own event.
        EventManager.onAppExit();
        Backend.await(() -> true);
        // Values 0 to 150 are the 151 events that fill the queue, so value 151 arrives at an
        // emptied queue and only 151 to 159 are uploaded.
        for (int i = 0; i < 160; i++) {
            JniHelper.reportCount("queued", i);
        }
        EventManager.onAppExit();
        Backend.await(() -> !uploaded("queued").isEmpty());
        // 151 events fill it; the 152nd empties it first.
        assertEquals(Arrays.asList("151", "152", "153", "154", "155", "156", "157", "158", "159"), uploaded("queued"));
    }

    @Test
    public void aRefusedUploadKeepsItsEventsForTheNextOne() throws Exception {
        Backend.initSdk(RuntimeEnvironment.getApplication());
        // The backend refuses uploads under a key it doesn't know.
        StatisticsUtils.appKey = "UNKNOWN_APP_ID";
        try {
            // The upload carrying value 1 is refused, and the key is restored in finally so that
            // later uploads go under the known app.
            JniHelper.reportCount("kept", 1);
            EventManager.onAppExit();
            Backend.await(() -> true);
        } finally {
            StatisticsUtils.appKey = APP;
        }
        JniHelper.reportCount("kept", 2);
        EventManager.onAppExit();
        Backend.await(() -> !uploaded("kept").isEmpty());
        // Both values arrive in the later upload, the kept 1 before the new 2.
        assertEquals(Arrays.asList("1", "2"), uploaded("kept"));
    }

    @Test
    public void blankValuesOfALaterAppConfigKeepTheEarlierOnes() throws Exception {
        ServerConfig config = new ServerConfig(new SharedPrefsStore(RuntimeEnvironment.getApplication()));
        // The second merge's empty text and the text "null" count as blank and are skipped, so 5
        // and the URL stay, and the new key show_welcome_page is appended after them.
        config.mergeAdConfig("{\"show_praise\":5,\"web_ad_url\":\"https://h5.example/game\"}");
        config.mergeAdConfig("{\"show_praise\":\"\",\"web_ad_url\":\"null\",\"show_welcome_page\":3}");
        // The escaped slashes are how JSONObject's toString writes the URL.
        assertEquals("{\"show_praise\":5,\"web_ad_url\":\"https:\\/\\/h5.example\\/game\",\"show_welcome_page\":3}", config.getAppData().toString());
    }

    @Test
    public void aReturnAfterTheSessionTimeoutStartsANewSession() {
        UsageTracker tracker = new UsageTracker(RuntimeEnvironment.getApplication());
        tracker.onForeground(null);
        tracker.accumulateTime();
        String first = StatisticsUtils.sessionId;
        tracker.onBackground(null);
        // The player was away longer than the session timeout.
        tracker.saveEndTime(tracker.now() - SessionConfig.sessionTimeoutMillis - 1000);
        tracker.onForeground(null);
        // The new session starts at duration 0 under a fresh id.
        assertEquals(0, tracker.getSessionDuration());
        assertNotEquals(first, StatisticsUtils.sessionId);
    }
}
