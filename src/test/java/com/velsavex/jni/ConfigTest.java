/*
 * Checks JniHelper's typed config getters against the built-in config, then how later layers merge
 * into it: an A/B test config, backup ids, a native config and initialConfig. Each getter has a
 * failure value for a missing key or a key of the wrong type, and the tests pin those values down.
 * The tests share JniHelper's static fields, so restore() puts initialConfig and isLatestSdk back
 * after each one.
 */
package com.velsavex.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velsavex.GameTest;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J4: the config getters over the built-in config and the ways later layers merge into it. */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest extends GameTest {

    @After
    public void restore() {
        // The merge test sets initialConfig, and clearing it keeps that ab_group out of the JSON
        // returned to the next test.
        JniHelper.initialConfig = null;
        // The native-config test sets this false, and restoring true makes receiveNativeConfig
        // ignore input again, as the first half of that test expects.
        JniHelper.isLatestSdk = true;
    }

    @Test
    public void gettersReadTheBuiltInConfigWithItsLocalDefaults() throws Exception {
        // Each getter reads a built-in value in its own type: text, int, boolean, double, and an
        // object inside an array.
        assertEquals("transsion", JniHelper.getStringConfig("channel"));
        assertEquals(4, JniHelper.getIntConfig("show_welcome_page"));
        assertTrue(JniHelper.getBooleanConfig("hidden_banner"));
        assertEquals(20.0, JniHelper.getDoubleConfig("float_x"), 0);
        assertEquals("YOUR_BANNER_AD_UNIT_ID", JniHelper.getJsonArrayConfig("banner_configs").getJSONObject(0).getString("id"));
        assertTrue(JniHelper.hasConfigKey("app_id"));
        assertFalse(JniHelper.isConfigNull("app_id"));
        // The unity2019 engine and the transsion channel pick the main activity and the ad plugin.
        assertEquals("com.unity3d.player.UnityPlayerActivity", JniHelper.getStringConfig("main_activity_class_path"));
        // ad_class_path is read from the JSON that getRemoteConfigJson builds, not through a
        // getter.
        assertEquals("com.ad.applovin.ApplovinAd", new JSONObject(JniHelper.getRemoteConfigJson()).getString("ad_class_path"));
    }

    @Test
    public void gettersAnswerTheirFailureValueForMissingOrMistypedKeys() {
        assertNull(JniHelper.getStringConfig("missing"));
        // A key that holds text fails as an int or a boolean, so these getters answer -1 and false
        // rather than throwing.
        assertEquals(-1, JniHelper.getIntConfig("channel"));
        assertFalse(JniHelper.getBooleanConfig("channel"));
        // getDoubleConfig answers null, not a number, for a missing key.
        assertNull(JniHelper.getDoubleConfig("missing"));
        // An array-valued key asked for as an object answers null.
        assertNull(JniHelper.getJsonObjectConfig("banner_configs"));
        assertNull(JniHelper.getJsonArrayConfig("missing"));
        // A plain text value is read as an array of that one text.
        assertEquals("[\"transsion\"]", JniHelper.getJsonArrayConfig("channel").toString());
        assertFalse(JniHelper.hasConfigKey("missing"));
        assertTrue(JniHelper.isConfigNull("missing"));
    }

    @Test
    public void mergesSkipBlankValuesAndInitialConfigWinsInTheReturnedJson() throws Exception {
        // The two-space channel is blank and skipped, so the built-in channel stays, while 2
        // replaces the built-in 4 and the new key ab_group is added.
        JniHelper.fillAbTestConfig(new JSONObject("{\"channel\":\"  \",\"show_welcome_page\":2,\"ab_group\":\"b\"}"));
        assertEquals("transsion", JniHelper.getStringConfig("channel"));
        assertEquals(2, JniHelper.getIntConfig("show_welcome_page"));
        assertEquals("b", JniHelper.getStringConfig("ab_group"));

        // initialConfig is applied when the returned JSON is built, so its ab_group value c
        // replaces the b merged just above.
        JniHelper.initialConfig = new JSONObject("{\"ab_group\":\"c\"}");
        assertEquals("c", new JSONObject(JniHelper.getRemoteConfigJson()).getString("ab_group"));
    }

    @Test
    public void backupIdsAreCopiedToTheTopLevel() throws Exception {
        // updateBackupIds copies each key of back_up_configs to the top level, where the plain
        // getter finds reward_video_pos_id.
        JniHelper.fillAbTestConfig(new JSONObject("{\"back_up_configs\":{\"reward_video_pos_id\":\"BACKUP_REWARD\"}}"));
        JniHelper.updateBackupIds();
        assertEquals("BACKUP_REWARD", JniHelper.getStringConfig("reward_video_pos_id"));
    }

    @Test
    public void nativeConfigIsTakenOnlyFromOlderSdkGames() throws Exception {
        // isLatestSdk is still true from restore, so this native config is dropped.
        JniHelper.receiveNativeConfig("{\"native_key\":\"one\"}");
        assertFalse(JniHelper.hasConfigKey("native_key"));

        JniHelper.isLatestSdk = false;
        JniHelper.receiveNativeConfig("{\"native_key\":\"one\"}");
        assertEquals("one", JniHelper.getStringConfig("native_key"));
    }
}
