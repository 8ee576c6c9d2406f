package com.applovin.mediation;

import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.sdk.AppLovinSdkUtils;

import java.util.UUID;

/**
 * Stand-in for one ad the AppLovin MAX stand-in has loaded: its unit, format, size and the revenue
 * it earns when shown.
 */
public class MaxAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    private final double revenue;
    private final String creativeId = UUID.randomUUID().toString();
    private final AppLovinSdkUtils.Size size;
    private final MaxNativeAd nativeAd;
    private String placement;

    public MaxAd(String adUnitId, MaxAdFormat format, double revenue, AppLovinSdkUtils.Size size, MaxNativeAd nativeAd) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.revenue = revenue;
        this.size = size;
        this.nativeAd = nativeAd;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public MaxAdFormat getFormat() {
        return format;
    }

    public double getRevenue() {
        return revenue;
    }

    /**
     * Always "exact" here; MAX also reports "estimated", "publisher_defined" or "undefined".
     */
    public String getRevenuePrecision() {
        return "exact";
    }

    /**
     * Fixed in this stub; MAX names the network that served the ad.
     */
    public String getNetworkName() {
        return "AppLovin";
    }

    public String getCreativeId() {
        return creativeId;
    }

    public String getPlacement() {
        return placement;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public AppLovinSdkUtils.Size getSize() {
        return size;
    }

    /**
     * Returns a String in this stub; MAX's getWaterfall() returns a MaxAdWaterfallInfo object.
     */
    public String getWaterfall() {
        return getNetworkName() + ":" + adUnitId;
    }

    public MaxNativeAd getNativeAd() {
        return nativeAd;
    }

    @Override
    public String toString() {
        return "MaxAd{" + format.getLabel() + " " + adUnitId + " revenue=" + revenue + "}";
    }
}
