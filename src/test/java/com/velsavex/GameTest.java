/*
 * Gives the ad tests a shared way to start the engine's activity after merging a config, to run
 * the main looper for simulated seconds, and to search the visible view tree by type or by text.
 * startGame must come first, since shown and shownText read the activity it sets. After each test,
 * awaitStartLogin keeps the background login from running into the next test's start.
 */
package com.velsavex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unity3d.player.UnityPlayerActivity;
import com.velsavex.jni.JniHelper;
import com.velsavex.statistics.StatisticsManager;

import org.json.JSONObject;
import org.junit.After;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Starts the game as the engine does and lets the main looper run; test helpers only. */
public abstract class GameTest {
    protected Activity activity;

    /**
     * The start's first login to the analytics backend runs on a background thread and merges into
     * the static config: it ends before the next test of the class starts the app again.
     */
    @After
    public void awaitStartLogin() throws Exception {
        // Polls at most 750 times, 20 ms apart (about 15 s of real time). Each round runs the
        // main-looper work that is already due, so a login that posts back to the main thread can
        // finish. On timeout it gives up without failing.
        for (int i = 0; i < 750 && !StatisticsManager.connectFinished; i++) {
            Thread.sleep(20);
            idle(0);
        }
    }

    /** Merges the config the game's backend would send, then starts the engine's activity. */
    protected void startGame(String config) throws Exception {
        JniHelper.fillAbTestConfig(new JSONObject(config));
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // One simulated second lets the activity's start-up posts run before the test acts.
        idle(1);
    }

    protected static void idle(double seconds) {
        // 0.1 s becomes 100 ms; the long cast truncates, so fractions of a millisecond are
        // dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    /** The views of the given type on screen (shown, in the activity's window). */
    protected <T extends View> List<T> shown(Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), type, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        // A hidden view cuts off its whole subtree, since a child of a hidden view is never shown
        // either.
        if (!view.isShown()) {
            return;
        }
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    protected TextView shownText(String text) {
        for (TextView view : shown(TextView.class)) {
            // contentEquals compares characters with any CharSequence, so styled text returned by
            // getText still matches.
            if (text.contentEquals(view.getText())) {
                return view;
            }
        }
        return null;
    }
}
