/*
 * Checks what happens when Android starts the application and then the engine's activity. The
 * first test polls for the advertising id, which start-up fetches in the background, then checks
 * its cached copy in preferences, the installed crash handler and the synchronous answer a later
 * fetch gets. The second test merges an A/B config before building the activity so that game init
 * sees it, then checks the welcome page, the full-screen flag and the H5 float view. findText
 * walks the view tree to find that float view by its text.
 */
package com.velsavex.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.unity3d.player.UnityPlayerActivity;
import com.velsavex.GameTest;
import com.velsavex.R;
import com.velsavex.cache.PrefsHelper;
import com.velsavex.callback.JsonCallback;
import com.velsavex.statistics.CrashHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** J1 start and J3 game init, as Android and the engine's activity run them. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends GameTest {

    @Test
    public void applicationStartLoadsConfigCachesAdvertisingIdAndInstallsCrashHandler() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        // Up to 100 polls of 50 ms, about 5 seconds, wait for the background fetch, and an empty
        // fetchAdvertisingId means nothing has arrived yet.
        for (int i = 0; i < 100 && JniHelper.fetchAdvertisingId.isEmpty(); i++) {
            Thread.sleep(50);
        }
        String id = JniHelper.fetchAdvertisingId;
        // 36 characters is the length of an id in the dashed 8-4-4-4-12 hex form.
        assertEquals(36, id.length());
        assertEquals(id, PrefsHelper.getString("device_gaid"));
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);

        // Once cached, the id is answered at once on the caller's thread.
        final JSONObject[] answer = new JSONObject[1];
        // answer is read right after the call with no wait, so a callback made later or on another
        // thread would leave it null and fail the check.
        JniHelper.fetchAdvertisingIdAsync(RuntimeEnvironment.getApplication(), new JsonCallback() {
            public void onSuccess(JSONObject json) {
                answer[0] = json;
            }

            public void onFailure(JSONObject json) {
            }
        });
        // The cached advertising id is answered under the key oaid.
        assertEquals(id, answer[0].getString("oaid"));
    }

    @Test
    public void gameInitShowsWelcomePageAndH5FloatViewInFullScreen() throws Exception {
        // The config has to be merged before the activity is built, because game init reads it
        // during setup.
        JniHelper.fillAbTestConfig(new JSONObject("{\"show_h5_float_view\":true,\"web_ad_url\":\"https://h5.example/game\"}"));
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();

        assertNotNull(activity.findViewById(R.id.i));
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        // Only the hide-navigation bit is masked out and checked, so other UI flags may be set as
        // well.
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, flags & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        TextView floatView = findText(activity.getWindow().getDecorView(), "H5");
        floatView.performClick();
        assertEquals("https://h5.example/game", shadowOf(activity).getNextStartedActivity().getDataString());

        // "show_welcome_page" is 4 seconds in the built-in config.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(activity.findViewById(R.id.i));
    }

    /**
     * Depth-first search from view that answers the first TextView, in child order, whose text
     * equals text, or null when none matches. contentEquals compares the CharSequence, so styled
     * text matches by its characters.
     */
    static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
