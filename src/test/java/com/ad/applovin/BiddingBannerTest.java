/*
 * StandInAds is given a revenue per unit id before the game starts, so each loaded banner reports
 * that revenue. The game then starts with bidding banners and no refresh wait, and showBanner is
 * called twice at location 7. The first call shows the default banner, and on the second call the
 * test expects the native banner to replace it.
 */
package com.ad.applovin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.applovin.mediation.StandInAds;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.velsavex.GameTest;
import com.velsavex.jni.JniHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J5 bidding banners: a re-bid shows the banner with the higher revenue times its discount. */
@RunWith(RobolectricTestRunner.class)
public class BiddingBannerTest extends GameTest {

    @Test
    public void rebidShowsTheHigherDiscountedRevenue() throws Exception {
        StandInAds.setRevenue("BID_DEFAULT", 0.004);
        StandInAds.setRevenue("BID_NATIVE", 0.002);
        // Discounted, the default banner is worth 0.004 × 0.25 = 0.001, half the native's 0.002;
        // undiscounted, the default would win.
        startGame("{\"is_bidding_banner\":true,\"min_refresh_banner_time\":0,\"banner_configs\":[{\"type\":\"default\",\"id\":\"BID_DEFAULT\",\"ecpm_discount\":0.25},"
                + "{\"type\":\"native\",\"id\":\"BID_NATIVE\"}]}");
        // With no banner on screen, the first banner that loads is shown at once.
        JniHelper.showBanner("{\"location\":\"7\"}");
        idle(2);
        assertNotNull(shownText("Test banner ad"));

        // With a banner on screen, the next call (after min_refresh_banner_time) compares both:
        // 0.004 x 0.25 < 0.002.
        JniHelper.showBanner("{\"location\":\"7\"}");
        idle(2);
        assertNull(shownText("Test banner ad"));
        assertNotNull(shownText("Test native ad"));
        // Location 7 has no native_banner_configs entry: in portrait the banner spans the screen.
        View container = (View) shown(MaxNativeAdView.class).get(0).getParent();
        // The banner's width is compared with the decor view's width, the whole window.
        assertEquals(activity.getWindow().getDecorView().getWidth(), container.getWidth());
    }
}
