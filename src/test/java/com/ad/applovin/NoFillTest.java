/*
 * Marks both ad units as having no fill and starts the game with the backup interstitial enabled.
 * It then drives an interstitial and a rewarded video through the game's calls, and checks what
 * the player sees and what messages the game received.
 */
package com.ad.applovin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.applovin.mediation.StandInAds;
import com.unity3d.player.UnityPlayerActivity;
import com.velsavex.GameTest;
import com.velsavex.R;
import com.velsavex.jni.JniHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** J6 and J7 with no fill: the backup web interstitial, and the game told the video failed. */
@RunWith(RobolectricTestRunner.class)
public class NoFillTest extends GameTest {

    @Test
    public void noFillShowsTheBackupWebInterstitialAndFailsTheVideo() throws Exception {
        StandInAds.setNoFill("NO_FILL_INTERSTITIAL");
        StandInAds.setNoFill("NO_FILL_VIDEO");
        startGame("{\"show_backup_inter_ad\":true,\"reward_video_pos_id\":\"NO_FILL_VIDEO\",\"interstitial_preload_time\":0,"
                + "\"interstitial_configs\":[{\"type\":\"default\",\"id\":\"NO_FILL_INTERSTITIAL\"}]}");
        idle(2);
        JniHelper.showInterstitial();
        // interstitial_retry_time (3 s) passes with nothing loaded.
        idle(4);
        // isShown needs the view and every ancestor to be visible and attached, so this proves the
        // backup web interstitial is on screen, not just inflated.
        assertTrue(activity.findViewById(R.id.ad_click_area).isShown());

        JniHelper.showVideo();
        // The load fails before the 3 s timeout: the game is told once.
        idle(4);
        // Comparing the whole list also proves that no completion and no second failure message
        // reached the game.
        assertEquals(Arrays.asList("doFail Video No video ads"), ((UnityPlayerActivity) activity).received);
    }
}
