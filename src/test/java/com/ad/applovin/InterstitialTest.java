/*
 * Gives each unit id a revenue, then starts with a level delay of 2, the praise dialog on and two
 * interstitial configs. Two showInterstitial calls follow. The first only brings up the praise
 * dialog, which the test closes through R.id.o. The second shows the ad with the higher discounted
 * revenue, and a click on R.id.l closes it.
 */
package com.ad.applovin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.applovin.mediation.StandInAds;
import com.velsavex.GameTest;
import com.velsavex.R;
import com.velsavex.jni.JniHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J6: the game's interstitial calls pass the delay and praise gates, then the best loaded ad shows. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest extends GameTest {

    @Test
    public void gatesThenTheHigherDiscountedRevenueShowsAndCloses() throws Exception {
        StandInAds.setRevenue("INT_NATIVE", 0.002);
        StandInAds.setRevenue("INT_DEFAULT", 0.004);
        startGame("{\"delay_level_interstitial\":2,\"show_praise\":1,\"interstitial_preload_time\":0,"
                + "\"interstitial_configs\":[{\"type\":\"native\",\"id\":\"INT_NATIVE\"},"
                + "{\"type\":\"default\",\"id\":\"INT_DEFAULT\",\"ecpm_discount\":0.25}]}");
        // Two seconds of idling let both configs finish loading before the first call.
        idle(2);

        // Call 1: the praise dialog (show_praise 1), but no ad before call 2 (delay level 2).
        JniHelper.showInterstitial();
        idle(1);
        assertNotNull(activity.findViewById(R.id.g));
        assertNull(shownText("Test native ad"));
        assertNull(shownText("Test ad: Interstitial"));
        activity.findViewById(R.id.o).performClick();

        // Call 2: both ads are loaded; 0.004 x 0.25 < 0.002, so the native one wins.
        JniHelper.showInterstitial();
        idle(1);
        assertNotNull(shownText("Test native ad"));
        assertNull(shownText("Test ad: Interstitial"));

        activity.findViewById(R.id.l).performClick();
        assertNull(shownText("Test native ad"));
        // Closing the ad is not counted as a click, so the count stays 0.
        assertEquals(0, JniHelper.clickCount);
    }
}
