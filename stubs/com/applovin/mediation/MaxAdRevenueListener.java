package com.applovin.mediation;

/**
 * Stand-in for the AppLovin MAX revenue listener: told when a shown ad earns.
 */
public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
