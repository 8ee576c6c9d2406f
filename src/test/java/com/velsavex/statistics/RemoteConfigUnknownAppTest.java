/*
 * Points the backend stub at a directory with no apps so that the login fails. It then checks that
 * initSdk answers onFailure with the built-in config, merges nothing, and answers a second call
 * the same way.
 */
package com.velsavex.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.velsavex.host.Backend;
import com.velsavex.jni.JniHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J4 when the backend doesn't know the app: initSdk fails over to the built-in config. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigUnknownAppTest {

    @BeforeClass
    public static void backendKnowsNoApp() {
        // Set in @BeforeClass so the backend reads its apps from this directory from the first
        // login on.
        System.setProperty("analytics.backend.apps", "target/no-apps");
    }

    @Test
    public void unknownAppGetsOnFailureWithTheBuiltInConfigAndLaterCallsFailAtOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();

        // 4 is the built-in show_welcome_page, and ab_group, which only the server config would
        // bring, stays absent.
        assertEquals(4, Backend.initSdk(app).getJSONObject("onFailure").getInt("show_welcome_page"));
        assertFalse(JniHelper.hasConfigKey("ab_group"));
        // The login is over and brought no config: a later call is answered at once.
        assertEquals("transsion", Backend.initSdk(app).getJSONObject("onFailure").getString("channel"));
    }
}
