package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.StandInAds;
import com.applovin.sdk.AppLovinSdkUtils;

/**
 * The AppLovin MAX stand-in's full-screen ad (interstitial, rewarded, app open): loads one ad at a
 * time, and ignores a load asked for while one is under way; showing it reports displayed and its
 * revenue, a tap reports a click, closing reports hidden. A show with no loaded ad reports a
 * display failure. A destroyed ad reports no load.
 */
public class FullScreenAd {
    final String adUnitId;
    final Activity activity;
    private final MaxAdFormat format;
    MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loadedAd;
    private boolean destroyed;
    private boolean loading;

    FullScreenAd(String adUnitId, Activity activity, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.activity = activity;
        this.format = format;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        // As MAX does, a load asked for while one is under way is ignored.
        if (loading) {
            return;
        }
        loading = true;
        StandInAds.load(adUnitId, new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (destroyed) {
                    return;
                }
                loadedAd = new MaxAd(adUnitId, format, StandInAds.nextRevenue(adUnitId), new AppLovinSdkUtils.Size(0, 0), null);
                listener.onAdLoaded(loadedAd);
            }
        }, new StandInAds.Failed() {
            @Override
            public void onFailed(MaxError error) {
                loading = false;
                if (destroyed) {
                    return;
                }
                listener.onAdLoadFailed(adUnitId, error);
            }
        });
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    public void showAd() {
        showAd(null, null);
    }

    /**
     * customData is ignored in this stub; MAX keeps it with the ad, for instance for rewarded ads'
     * server-side callbacks.
     */
    public void showAd(String placement, String customData) {
        final MaxAd ad = loadedAd;
        loadedAd = null;
        if (ad == null) {
            listener.onAdDisplayFailed(null, new MaxError(-24, "No ad is ready to show"));
            return;
        }
        ad.setPlacement(placement);
        StandInAds.showFullScreen(activity, "Test ad: " + format.getDisplayName(), new Runnable() {
            @Override
            public void run() {
                listener.onAdClicked(ad);
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onAdHidden(ad);
            }
        });
        listener.onAdDisplayed(ad);
        if (revenueListener != null) {
            revenueListener.onAdRevenuePaid(ad);
        }
        onShown(ad);
    }

    void onShown(MaxAd ad) {
    }

    /** Releases the ad: a loaded ad is dropped and a load under way no longer reports. */
    public void destroy() {
        destroyed = true;
        loadedAd = null;
    }
}
