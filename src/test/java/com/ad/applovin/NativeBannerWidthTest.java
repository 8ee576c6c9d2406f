/*
 * Starts the game with banners hidden and a single native banner unit, asks for a banner at a
 * location the native banner configs do not cover, and checks that the native ad view's parent is
 * as wide as the window's decor view.
 */
package com.ad.applovin;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.velsavex.GameTest;
import com.velsavex.jni.JniHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J5: a native banner with no width for its location spans the portrait screen. */
@RunWith(RobolectricTestRunner.class)
public class NativeBannerWidthTest extends GameTest {

    @Test
    public void aNativeBannerWithNoWidthTakesTheScreenWidth() throws Exception {
        startGame("{\"is_hide_banner\":true,\"banner_configs\":[{\"type\":\"native\",\"id\":\"NATIVE_UNIT\"}]}");
        // native_banner_configs holds locations 1 to 6 only.
        JniHelper.showBanner("{\"location\":\"7\"}");
        idle(2);
        // get(0) throws if no native ad view is on screen after the two simulated seconds.
        View container = (View) shown(MaxNativeAdView.class).get(0).getParent();
        assertEquals(activity.getWindow().getDecorView().getWidth(), container.getWidth());
    }
}
