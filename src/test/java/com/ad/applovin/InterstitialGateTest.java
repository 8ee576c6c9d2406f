/*
 * Starts with a 30 s show interval and two interstitial configs, a default one that is not
 * preloaded and a native template one. Two calls follow in a row: the first shows the template ad,
 * and the second falls inside the interval and is rejected. Closing the shown ad by clicking every
 * clickable image must leave the screen empty, so the default ad that finished loading after the
 * first call is not shown for the rejected call.
 */
package com.ad.applovin;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.ImageView;

import com.velsavex.GameTest;
import com.velsavex.jni.JniHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J6: an ad that loads after a call the interval gate rejected waits for the next call. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialGateTest extends GameTest {

    @Test
    public void aLoadAfterARejectedCallShowsNoAd() throws Exception {
        startGame("{\"interstitial_show_interval\":30,\"interstitial_preload_time\":0,\"interstitial_retry_time\":0.2,\"interstitial_configs\":["
                + "{\"type\":\"default\",\"id\":\"GATE_DEFAULT\",\"is_preload\":false},{\"type\":\"native_template\",\"id\":\"GATE_TEMPLATE\"}]}");
        idle(2);
        // Call 1: the preloaded template ad shows; the default one loads after the 0.2 s comparison.
        JniHelper.showInterstitial();
        idle(1);
        assertNotNull(shownText("Test native ad"));

        // Call 2, within the interval: rejected. Closed, the template ad loads again.
        JniHelper.showInterstitial();
        for (ImageView view : shown(ImageView.class)) {
            if (view.hasOnClickListeners()) {
                view.performClick();
            }
        }
        idle(1);
        assertNull(shownText("Test native ad"));
        assertNull(shownText("Test ad: Interstitial"));
    }
}
