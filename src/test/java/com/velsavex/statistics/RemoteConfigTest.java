/*
 * Logs in to the backend stub with initSdk, then checks that the app's remote config comes back in
 * the onSuccess callback and is merged into JniHelper's config, so the plain getter reads the
 * server's ab_group.
 */
package com.velsavex.statistics;

import static org.junit.Assert.assertEquals;

import com.velsavex.host.Backend;
import com.velsavex.jni.JniHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J4: initSdk logs in to the backend and merges the app's remote config into JniHelper's. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    @Test
    public void initSdkMergesTheAppsRemoteConfigAndAnswersTheCallback() throws Exception {
        // initSdk answers a JSON keyed by the callback that fired.
        JSONObject config = Backend.initSdk(RuntimeEnvironment.getApplication()).getJSONObject("onSuccess");

        // stubs/example/analytics/apps/YOUR_APP_ID.json: ab_group "server".
        assertEquals("server", config.getString("ab_group"));
        assertEquals("server", JniHelper.getStringConfig("ab_group"));
    }
}
