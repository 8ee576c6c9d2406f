/*
 * Drives the game's calls into JniHelper against a live UnityPlayerActivity: the praise dialog,
 * the welcome and splash pages, intents for URLs, store pages and settings, orientation, toasts,
 * vibration, network state, Logger's debug log panel and the web interstitial. startGame builds
 * the activity before each test and lets five seconds of main-looper time pass, so start-up delays
 * have run out before the test acts. nextStarted pops the launched activities in order, so each
 * check reads the intent of the call just made.
 */
package com.velsavex.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import com.unity3d.player.UnityPlayerActivity;
import com.velsavex.GameTest;
import com.velsavex.R;
import com.velsavex.advertise.Logger;
import com.velsavex.cache.PrefsHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/** J10 dialogs and pages, J11 device actions, J12 the debug log panel, the backup web interstitial. */
@RunWith(RobolectricTestRunner.class)
public class GameCallsTest extends GameTest {

    @Before
    public void startGame() {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Five seconds is longer than the built-in 4-second welcome page, so that page is gone
        // before a test looks for its own views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /**
     * Each call removes one intent from the queue, so a call that launched nothing would make the
     * next check read another call's intent, or null.
     */
    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void praiseDialogOpensTheStoreAndIsNotOfferedAgain() {
        // The first click stores show_praise_click true, opens the store page built from the
        // package id and removes the dialog.
        JniHelper.showPraiseDialog("com.other.game");
        View dialog = activity.findViewById(R.id.g);
        assertTrue(dialog.isShown());
        dialog.performClick();
        assertEquals("market://details?id=com.other.game", nextStarted().getDataString());
        assertTrue(PrefsHelper.getBoolean("show_praise_click"));
        assertNull(activity.findViewById(R.id.g));

        // A second dialog is needed because the first was removed, and its other click path stores
        // false and removes the dialog as well.
        JniHelper.showPraiseDialog("com.other.game");
        activity.findViewById(R.id.o).performClick();
        assertFalse(PrefsHelper.getBoolean("show_praise_click"));
        assertNull(activity.findViewById(R.id.o));
    }

    @Test
    public void welcomePageWithCallbackAndSplashWelcome() throws Exception {
        final boolean[] called = new boolean[1];
        // The page lasts 1 second, so 2 seconds of idling is enough for the callback to fire.
        JniHelper.showWelcomePage(activity, 1, json -> called[0] = true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // With a callback, removing the page is left to the callback.
        assertTrue(called[0]);
        assertNotNull(activity.findViewById(R.id.m));

        // show_load_splash is merged first so that showSplashWelcome finds it true.
        JniHelper.fillAbTestConfig(new JSONObject("{\"show_load_splash\":true}"));
        JniHelper.showSplashWelcome();
        // Idling runs any work showSplashWelcome posted to the main looper before the check, while
        // hiding takes effect at once with no idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.k).isShown());
        JniHelper.hideSplashWelcome();
        assertFalse(activity.findViewById(R.id.k).isShown());
    }

    @Test
    public void deviceActionsStartTheirIntents() {
        JniHelper.openUrl("https://example.com/page");
        assertEquals("https://example.com/page", nextStarted().getDataString());
        JniHelper.openMarketSelf();
        assertEquals("market://details?id=com.velsavex", nextStarted().getDataString());
        JniHelper.openMarketApp("com.other.game");
        assertEquals("market://details?id=com.other.game", nextStarted().getDataString());
        // openMarketApp also sets the static returnedFromMarket flag.
        assertTrue(JniHelper.returnedFromMarket);
        JniHelper.openWirelessSettings();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, nextStarted().getAction());

        // An unknown class name starts nothing and leaves the activity running, while a real one
        // starts and the current activity finishes.
        JniHelper.startActivityByPath(activity, "com.velsavex.NoSuchActivity");
        assertFalse(activity.isFinishing());
        JniHelper.startActivityByPath(activity, UnityPlayerActivity.class.getName());
        assertEquals(UnityPlayerActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deviceActionsChangeTheScreenAndAnswerTheGame() {
        JniHelper.showToast("hello");
        // The toast is posted to the main looper, so idle() runs it before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());

        // setOrientation maps portrait and landscape to fixed orientations, and
        // setSensorOrientation maps portrait to the sensor-driven one.
        JniHelper.setOrientation("portrait");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        JniHelper.setOrientation("landscape");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        JniHelper.setSensorOrientation("portrait");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
        JniHelper.setDisplayCutout(activity);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
        // getOrientation answers 1 in the default portrait configuration and 0 once the +land
        // qualifier switches the configuration to landscape.
        assertEquals(1, JniHelper.getOrientation(activity));
        RuntimeEnvironment.setQualifiers("+land");
        assertEquals(0, JniHelper.getOrientation(activity));

        // These two calls vibrate for 400 ms and then 50 ms, and the shadow keeps only the latest
        // duration.
        JniHelper.showBannerSmall();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(400, shadowOf(vibrator).getMilliseconds());
        JniHelper.showBannerMedium();
        assertEquals(50, shadowOf(vibrator).getMilliseconds());

        assertTrue(JniHelper.isNetworkConnected());
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both the active network info and the network list are cleared, so the check fails
        // whichever of them isNetworkConnected reads.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(cm).clearAllNetworks();
        assertFalse(JniHelper.isNetworkConnected());

        Map params = JniHelper.getStaticParams(activity);
        // The uuid has 32 characters and comes back equal on a second call, so it is made once and
        // kept rather than made on each call.
        assertEquals(32, params.get("uuid").toString().length());
        assertEquals(params.get("uuid"), JniHelper.getStaticParams(activity).get("uuid"));
    }

    @Test
    public void debugPanelButtonsWork() {
        // Panel logging is turned on here and off again at the end, so other tests run without it.
        Logger.setPanelEnabled(true);
        Logger.log("test", "first line");
        shadowOf(Looper.getMainLooper()).idle();
        TextView log = activity.findViewById(R.id.debug_log_text);
        assertTrue(log.getText().toString().contains("first line"));

        activity.findViewById(R.id.debug_toggle).performClick();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.debug_log_container).getVisibility());
        activity.findViewById(R.id.debug_toggle).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.debug_log_container).getVisibility());
        // 200 more lines make the text taller than the scroll view, so the bottom and top offsets
        // differ.
        for (int i = 0; i < 200; i++) {
            Logger.log("test", "line " + i);
        }
        shadowOf(Looper.getMainLooper()).idle();
        ScrollView scroll = activity.findViewById(R.id.debug_log_scroll);
        activity.findViewById(R.id.debug_scroll_bottom).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The scroll is smooth: a frame drawn once it has ended shows where it went.
        scroll.computeScroll();
        // The bottom is the child's height minus the visible height, which is the largest offset
        // the scroll view can reach.
        assertEquals(scroll.getChildAt(0).getHeight() - scroll.getHeight(), scroll.getScrollY());
        activity.findViewById(R.id.debug_scroll_top).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        scroll.computeScroll();
        assertEquals(0, scroll.getScrollY());

        // Copy puts the whole log on the clipboard, including the first line, and shows a toast.
        activity.findViewById(R.id.debug_copy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("first line"));
        assertEquals("复制成功！", ShadowToast.getTextOfLatestToast());

        // Clear empties the text view at once, with no idle.
        activity.findViewById(R.id.debug_clear).performClick();
        assertEquals("", log.getText().toString());
        Logger.setPanelEnabled(false);
    }

    @Test
    public void backupWebInterstitialOpensItsPageAndCloses() throws Exception {
        // web_ad_url is the page that a click on the interstitial opens.
        JniHelper.fillAbTestConfig(new JSONObject("{\"web_ad_url\":\"https://web.example/ad\"}"));
        JniHelper.showWebInterstitial();
        View click = activity.findViewById(R.id.ad_click_area);
        assertTrue(click.isShown());
        // A click opens the page and hides the interstitial, and the second showing reuses the
        // same click view, so the close button is checked on that view.
        click.performClick();
        assertEquals("https://web.example/ad", nextStarted().getDataString());
        assertFalse(click.isShown());

        JniHelper.showWebInterstitial();
        assertTrue(click.isShown());
        activity.findViewById(R.id.ad_close_button).performClick();
        assertFalse(click.isShown());
    }
}
