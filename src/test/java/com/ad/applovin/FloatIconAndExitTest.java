package com.ad.applovin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ImageView;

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

        JniHelper.hideFloatIcon();
        idle(0.1);
        assertFalse(icon.isShown());
    }

    @Test
    public void exitAsksAndFinishesTheGame() throws Exception {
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
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
