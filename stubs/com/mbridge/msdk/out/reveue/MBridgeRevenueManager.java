package com.mbridge.msdk.out.reveue;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Mintegral's revenue tracking (a tracking service, not rebuilt here): logs what it
 * would send.
 */
public class MBridgeRevenueManager {
    public static void track(Context context, MBridgeRevenueParamsEntityForMax entity) {
        Log.i("MBridgeRevenueManager", "track " + entity);
    }
}
