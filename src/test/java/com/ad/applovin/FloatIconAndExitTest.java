/*
 * Covers the float icon and the exit dialog through the JniHelper calls the game makes. The icon
 * test finds the icon's MaxNativeAdView by walking up from the image view and reads the margins
 * one level higher. The exit tests read the latest AlertDialog that ShadowAlertDialog recorded.
 */
package com.ad.applovin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.applovin.mediation.nativeAds.MaxNativeAdView;

import com.velsavex.GameTest;
import com.velsavex.R;
import com.velsavex.jni.JniHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** J8 the native float icon, J9 the game's exit. */
@RunWith(RobolectricTestRunner.class)
public class FloatIconAndExitTest extends GameTest {

    @Test
    public void floatIconShowsAtItsPlaceAndHides() throws Exception {
        startGame("{}");
        JniHelper.showNativeIcon("{\"left\":540,\"top\":960}");
        idle(1);
        ImageView icon = activity.findViewById(R.id.native_icon_image_view);
        assertTrue(icon.isShown());
        assertNotNull(icon.getDrawable());
        // The place is given on a 1080 x 1920 design screen: (540, 960) is the middle of the device's.
        View ad = icon;
        // Walks up the parents until the ad view. Its parent is placed in a RelativeLayout, and
        // that parent's margins hold the scaled position.
        while (!(ad instanceof MaxNativeAdView)) {
            ad = (View) ad.getParent();
        }
        RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) ((View) ad.getParent()).getLayoutParams();
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        assertEquals(screen.widthPixels / 2, place.leftMargin);
        assertEquals(screen.heightPixels / 2, place.topMargin);

        JniHelper.hideFloatIcon();
        idle(0.1);
        assertFalse(icon.isShown());
    }

    @Test
    public void exitAsksAndFinishesTheGame() throws Exception {
        // With exit_ad 2, exitGame asks first, and clicking the positive button finishes the
        // activity.
        startGame("{\"exit_ad\":2}");
        JniHelper.exitGame();
        idle(0.1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0.1);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noExitAdConfigDoesNothing() throws Exception {
        startGame("{}");
        JniHelper.exitGame();
        idle(0.1);
        // Without an exit_ad key, no dialog is recorded at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
