package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.StandInAds;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the AppLovin MAX rewarded ad (see FullScreenAd): one per ad unit; once shown, its
 * video plays for a second, then the user is rewarded and the video completes.
 */
public class MaxRewardedAd extends FullScreenAd {
    public static final long VIDEO_MILLIS = 1000;
    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();

    private MaxRewardedAd(String adUnitId, Activity activity) {
        super(adUnitId, activity, MaxAdFormat.REWARDED);
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = instances.get(adUnitId);
        if (ad == null || ad.activity != activity) {
            ad = new MaxRewardedAd(adUnitId, activity);
            instances.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    @Override
    void onShown(final MaxAd ad) {
        final MaxRewardedAdListener rewardedListener = (MaxRewardedAdListener) listener;
        rewardedListener.onRewardedVideoStarted(ad);
        StandInAds.MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Always 1 "coins" in this stub; MAX takes the reward label and amount from the ad
                // unit's settings.
                rewardedListener.onUserRewarded(ad, new MaxReward("coins", 1));
                rewardedListener.onRewardedVideoCompleted(ad);
            }
        }, VIDEO_MILLIS);
    }
}
