/*
 * Declares the shared members for an ad wrapper: cached MAX ad, preload flag, price, and the
 * preload and show hooks.
 */
package com.ad.applovin;

import com.applovin.mediation.MaxAd;

public abstract class BaseAd {
    public String adName = "";

    public boolean isPreLoaded = false;

    public MaxAd maxAd = null;

    public abstract void preLoadAd();

    public abstract void showAd();

    public abstract void showAdView();

    public double price = 1.0;
}
