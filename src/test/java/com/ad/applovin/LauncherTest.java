/*
 * Runs the launch path: the ad plugin once the app has started, the splash activity with and
 * without an app-open unit, and the app-open ad shown again when the game activity returns from
 * the background. Activities are built with Robolectric's ActivityController, and the next started
 * activity is read from the activity's shadow, so no real navigation takes place.
 */
package com.ad.applovin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.startup.InitializationProvider;

import com.applovin.sdk.AppLovinSdk;
import com.unity3d.player.UnityPlayerActivity;
import com.velsavex.GameTest;
import com.velsavex.jni.JniHelper;
import com.velsavex.statistics.util.StatisticsUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J1 the ad plugin at start, J2 the launcher, J19 the app-open ad on a return to the game. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest extends GameTest {

    @Test
    public void startCreatesTheAdPluginWhichStartsStatisticsAndMax() {
        // ApplovinAd.doApplication ran: it started the statistics SDK with the config's app id.
        assertEquals(JniHelper.getSdkConfig().yw_app_id, StatisticsUtils.appKey);
        // The SDK is checked only after a short idle and is expected to have finished starting
        // within it.
        idle(0.1);
        assertTrue(AppLovinSdk.getInstance(RuntimeEnvironment.getApplication()).isInitialized());
    }

    @Test
    public void splashShowsTheWelcomePageThenStartsTheMainActivity() {
        SplashAdShowActivity splash = Robolectric.buildActivity(SplashAdShowActivity.class).setup().get();
        // With no splash_pos_id set, the splash shows only its welcome page and starts the game
        // after about 3 s of idling.
        assertNotNull(splash.findViewById(com.velsavex.R.id.m));
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(3);
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashShowsTheAppOpenAdAndStartsTheGameOnceItIsClosed() throws Exception {
        // Setting splash_pos_id in the A/B test config before the splash is built makes it show an
        // app-open ad from SPLASH_UNIT.
        JniHelper.fillAbTestConfig(new JSONObject("{\"splash_pos_id\":\"SPLASH_UNIT\"}"));
        activity = Robolectric.buildActivity(SplashAdShowActivity.class).setup().get();
        idle(1);
        assertNotNull(shownText("Test ad: App Open"));
        // Even 3.5 s after the start, the game must wait for the ad to be closed.
        idle(2.5);
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.findViewById(android.R.id.closeButton).performClick();
        // One ad was shown: none is left over the game.
        assertNull(shownText("Test ad: App Open"));
        assertEquals(UnityPlayerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void appOpenAdShowsWhenThePlayerComesBackToTheGame() throws Exception {
        // A device starts the manifest's providers with the app: androidx.startup's starts ProcessLifecycleOwner.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.velsavex.androidx-startup");
        JniHelper.fillAbTestConfig(new JSONObject("{\"splash_pos_id\":\"SPLASH_UNIT\"}"));
        ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = game.get();
        idle(1);
        // No app-open ad appears on the game's first start; one needs a return from the
        // background.
        assertNull(shownText("Test ad: App Open"));
        // pause and stop send the app to the background; restart and resume bring it back, which
        // should show the ad.
        game.pause().stop();
        idle(1);
        game.restart().resume();
        idle(0.1);
        assertNotNull(shownText("Test ad: App Open"));
        activity.findViewById(android.R.id.closeButton).performClick();
        assertNull(shownText("Test ad: App Open"));
    }
}
