/*
 * Starts with one native interstitial unit, a gate of one click and an interval of 2. It then
 * follows three showInterstitial calls: shown and clicked, held back, shown. The idles between
 * calls leave time for the ad to load again.
 */
package com.ad.applovin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.velsavex.GameTest;
import com.velsavex.jni.JniHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J6 click gate: after native_insert_ad_click_count clicks, only every interval-th call shows. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialClickGateTest extends GameTest {

    @Test
    public void aClickedNativeInterstitialHoldsBackTheNextCall() throws Exception {
        // interstitial_show_interval -1: the plugin's own interval between shows is off.
        startGame("{\"native_show_insert_ad_interval\":2,\"native_insert_ad_click_count\":1,\"interstitial_show_interval\":-1,"
                + "\"interstitial_preload_time\":0,\"interstitial_configs\":[{\"type\":\"native\",\"id\":\"GATE_NATIVE\"}]}");
        idle(2);
        JniHelper.showInterstitial();
        idle(1);
        // A click on the native interstitial counts and closes it.
        activity.findViewById(com.velsavex.R.id.a).performClick();
        // clickCount counts the clicks reported to the game. The last assertion expects it back at
        // 0 once the gated call has let the ad show.
        assertEquals(1, JniHelper.clickCount);
        assertNull(shownText("Test native ad"));

        idle(2);
        JniHelper.showInterstitial();
        idle(4);
        assertNull(shownText("Test native ad"));

        JniHelper.showInterstitial();
        idle(4);
        assertNotNull(shownText("Test native ad"));
        assertEquals(0, JniHelper.clickCount);
    }
}
