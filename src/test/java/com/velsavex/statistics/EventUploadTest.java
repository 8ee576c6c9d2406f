/*
 * Sends every kind of report the game can make through JniHelper and checks that each reaches the
 * backend stub as the expected JSON entry. Ad events go under ad_data of ae/ad and the others
 * under datas of ae/v2/event. initSdk logs in first, and the activity is built so the upload timer
 * and its pause hook are running. Five seconds of main-looper time pass the timer, and a final
 * report shows that pausing alone sends it.
 */
package com.velsavex.statistics;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.unity3d.player.UnityPlayerActivity;
import com.velsavex.configs.AdEvent;
import com.velsavex.configs.AdEventParameter;
import com.velsavex.configs.AdType;
import com.velsavex.host.Backend;
import com.velsavex.jni.JniHelper;
import com.velsavex.statistics.config.LevelStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** J13: the game's reports reach the backend, on the upload timer and when the activity pauses. */
@RunWith(RobolectricTestRunner.class)
public class EventUploadTest {
    private static final String APP = "YOUR_APP_ID";

    @Test
    public void reportsArriveInDatasAndAdDataWithTheirCodes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Backend.initSdk(app);
        ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // Entries are looked up by the app id and this uuid.
        String uuid = (String) JniHelper.getStaticParams(app).get("uuid");

        JniHelper.reportEventName("level_select");
        JniHelper.reportEventWithValue("shop", Collections.singletonMap("item", "sword"));
        JniHelper.reportCount("coins", 5);
        JniHelper.reportText("skin", "red");
        JniHelper.reportLevel("start", 3);
        JniHelper.reportLevelWithName(3, "complete", "forest");
        JniHelper.reportEventLevel(4, LevelStatus.FAIL);
        JniHelper.reportRevenueWithName(5, LevelStatus.SKIP, "bonus");
        JniHelper.reportAdEvent(AdType.BANNER, AdEvent.SHOW_SUCCESS);
        JniHelper.reportAdEventWithObj(AdType.REWARD_VIDEO, AdEvent.REQUEST_FAIL, new AdEventParameter("unit-7", 204, "no fill"));
        // ad_event_time is 5 s in the app's sys_data.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Ad entries carry numeric ad_type and ad_status codes, and the failed request adds its
        // unit id plus an ad_info with the code 204 and the message.
        List<String> adData = Arrays.asList("{\"ad_type\":1,\"ad_status\":3}",
                "{\"ad_type\":3,\"ad_status\":2,\"ad_id\":\"unit-7\",\"ad_info\":{\"code\":204,\"msg\":\"no fill\"}}");
        // The upload may finish after idling returns, so Backend.await retries the check.
        Backend.await(() -> Backend.entries(APP, uuid, "ae/ad", "ad_data").containsAll(adData));

        List<String> datas = Backend.entries(APP, uuid, "ae/v2/event", "datas");
        // event_value_type follows the call: 0 for a bare name, 3 for a map sent as its toString,
        // 1 for a count and 2 for text. Level reports are event_type 3 with a status code, and
        // complete and fail also carry a duration of 0.
        List<String> expected = Arrays.asList(
                "{\"event_key\":\"1123-level_select\",\"event_value_type\":0,\"event_type\":2}",
                "{\"event_key\":\"shop\",\"event_value\":\"{item=sword}\",\"event_value_type\":3,\"event_type\":2}",
                "{\"event_key\":\"coins\",\"event_value\":\"5\",\"event_value_type\":1,\"event_type\":2}",
                "{\"event_key\":\"skin\",\"event_value\":\"red\",\"event_value_type\":2,\"event_type\":2}",
                "{\"event_type\":3,\"level_id\":3,\"status\":1}",
                "{\"event_type\":3,\"level_id\":3,\"status\":2,\"duration\":0}",
                "{\"event_type\":3,\"level_id\":4,\"status\":3,\"duration\":0}",
                "{\"event_type\":3,\"level_id\":5,\"status\":4,\"module\":\"bonus\"}");
        // containsAll is used rather than equality, so other entries may also be present, and the
        // failure message lists what did arrive.
        assertTrue(datas.toString(), datas.containsAll(expected));

        // No time passes now, so no timer: the pause sends the next report.
        JniHelper.reportCount("coins", 6);
        game.pause();
        String coins6 = "{\"event_key\":\"coins\",\"event_value\":\"6\",\"event_value_type\":1,\"event_type\":2}";
        Backend.await(() -> Backend.entries(APP, uuid, "ae/v2/event", "datas").contains(coins6));
    }
}
