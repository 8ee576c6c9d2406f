/*
 * Shows a banner at location 1 and hides it, then shows and hides it again with no idle in
 * between, so the second load can only end after the hide. The final check expects no banner text
 * on screen.
 */
package com.ad.applovin;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.velsavex.GameTest;
import com.velsavex.jni.JniHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J5: a banner the game hides stays hidden when a load it started ends later. */
@RunWith(RobolectricTestRunner.class)
public class BannerHideTest extends GameTest {

    @Test
    public void aBannerHiddenWhileItLoadsStaysHidden() throws Exception {
        startGame("{\"is_hide_banner\":true,\"banner_configs\":[{\"type\":\"default\",\"id\":\"BANNER_UNIT\"}]}");
        JniHelper.showBanner("{\"location\":\"1\"}");
        idle(1);
        assertNotNull(shownText("Test banner ad"));
        JniHelper.hideBanner("{\"location\":\"1\"}");
        // Shown again, the banner loads anew; hidden before that load ends.
        JniHelper.showBanner("{\"location\":\"1\"}");
        JniHelper.hideBanner("{\"location\":\"1\"}");
        idle(1);
        assertNull(shownText("Test banner ad"));
    }
}
