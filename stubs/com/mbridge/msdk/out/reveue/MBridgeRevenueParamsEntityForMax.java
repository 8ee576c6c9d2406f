package com.mbridge.msdk.out.reveue;

/**
 * Stand-in for Mintegral's revenue record for a MAX impression (a revenue-tracking service, not
 * rebuilt here): the attribution platform, the user id and the ad's details.
 */
public class MBridgeRevenueParamsEntityForMax {
    final String attributionPlatform;
    final String userId;
    String adInfo;
    String waterfall;
    String revenuePrecision;
    double revenue;

    public MBridgeRevenueParamsEntityForMax(String attributionPlatform, String userId) {
        this.attributionPlatform = attributionPlatform;
        this.userId = userId;
    }

    public void setMaxAdInfo(String adInfo, String waterfall) {
        this.adInfo = adInfo;
        this.waterfall = waterfall;
    }

    public void setMaxRevenueInfo(String revenuePrecision, double revenue) {
        this.revenuePrecision = revenuePrecision;
        this.revenue = revenue;
    }

    @Override
    public String toString() {
        return attributionPlatform + " user=" + userId + " revenue=" + revenue + " (" + revenuePrecision + ") " + adInfo;
    }
}
