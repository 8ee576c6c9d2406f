package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;

/**
 * Stand-in for the AppLovin MAX interstitial (see FullScreenAd).
 */
public class MaxInterstitialAd extends FullScreenAd {

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId, activity, MaxAdFormat.INTERSTITIAL);
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }
}
