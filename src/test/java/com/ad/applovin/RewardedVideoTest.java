/*
 * Starts the game with only the built-in config and shows a rewarded video. It checks three steps
 * in order: the test ad's text appears within 0.1 s, the game receives exactly one completion
 * message two seconds later, and tapping the close button takes the ad off screen.
 */
package com.ad.applovin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.unity3d.player.UnityPlayerActivity;
import com.velsavex.GameTest;
import com.velsavex.jni.JniHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** J7: a rewarded video tells the game it completed. */
@RunWith(RobolectricTestRunner.class)
public class RewardedVideoTest extends GameTest {

    @Test
    public void watchedVideoRewardsTheGame() throws Exception {
        startGame("{}");
        // reward_video_preload_time is 1 s in the built-in config.
        idle(2);
        JniHelper.showVideo();
        idle(0.1);
        assertNotNull(shownText("Test ad: Rewarded"));
        idle(2);
        assertEquals(Arrays.asList("doComplete Video"), ((UnityPlayerActivity) activity).received);
        activity.findViewById(android.R.id.closeButton).performClick();
        // Null here means no shown text view still carries the ad's text.
        assertNull(shownText("Test ad: Rewarded"));
    }
}
