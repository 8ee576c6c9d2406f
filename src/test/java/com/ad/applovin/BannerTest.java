/*
 * Starts the game with three banner configs in order and shows a banner at location 1. After two
 * seconds of idling, the test expects the native ad text and no default banner text, so loading
 * has moved past the first config. Hiding then removes the native ad.
 */
package com.ad.applovin;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.velsavex.GameTest;
import com.velsavex.jni.JniHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J5: banners in config order, each failure falling back to the next config. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest extends GameTest {

    @Test
    public void bannerFallsBackThroughTheConfigsAndHides() throws Exception {
        startGame("{\"is_hide_banner\":true,\"banner_configs\":[{\"type\":\"default\",\"id\":\"\"},"
                + "{\"type\":\"native\",\"id\":\"\"},{\"type\":\"native_template\",\"id\":\"TEMPLATE_UNIT\"}]}");
        JniHelper.showBanner("{\"location\":\"1\"}");
        idle(2);
        assertNull(shownText("Test banner ad"));
        assertNotNull(shownText("Test native ad"));

        JniHelper.hideBanner("{\"location\":\"1\"}");
        idle(1);
        assertNull(shownText("Test native ad"));
    }
}
