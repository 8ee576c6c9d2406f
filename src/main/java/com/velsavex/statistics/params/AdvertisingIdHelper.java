/*
 * Returns the Google Play advertising ID, preferring the value cached in StatisticsUtils and
 * otherwise asking Play services through reflection, then caching any non-blank result. Because
 * reflection is used, a missing AdvertisingIdClient class or method is caught as an exception and
 * produces a null result instead of a crash. Control runs getAdvertisingId, then fetchAdInfo, then
 * fetchAdInfoWithRetry, which recurses with a shrinking retry budget.
 */
package com.velsavex.statistics.params;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.velsavex.statistics.ReflectUtil;
import com.velsavex.statistics.util.Logger;
import com.velsavex.statistics.util.StatisticsUtils;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;


public class AdvertisingIdHelper {

    public static String getAdvertisingId(Context context) throws Exception {
        String gaid = StatisticsUtils.getGaid();
        if (StatisticsUtils.isBlankString(gaid)) {
            // Reached only when the cache holds nothing usable, so one successful lookup serves
            // later calls.
            Object adInfo = fetchAdInfo(context);

            if(adInfo != null) {
                // A blank ID is not cached, so the next call asks Play services again.
                gaid = (String) ReflectUtil.invokeInstanceMethod(adInfo,"getId",null);
                if (!StatisticsUtils.isBlankString(gaid)) {
                    StatisticsUtils.setGaid(gaid);
                }
            }
        }
        Logger.debug("YzStatisticsSDK", "Google Play Advertising id " + gaid);
        return gaid;
    }

    private static Object fetchAdInfo(Context context) {
       return fetchAdInfoWithRetry(context, 3);
    }

    private static Object fetchAdInfoWithRetry(Context context, Integer numRetries) {
        Object adInfo = null;
        // With a budget of 3, the calls with 3, 2 and 1 make attempts, and the call with 0 stops
        // here and returns null.
        if (numRetries <= 0) {
            Logger.error("YzStatisticsSDK","Failed to retrieve advertising ID - giving up");
            return adInfo;
        }
        Logger.debug("YzStatisticsSDK", "Attempting ad id retrieval, will retry " + numRetries + " more times");
        try {
            adInfo =  ReflectUtil.invokeStaticMethod("com.google.android.gms.ads.identifier.AdvertisingIdClient","getAdvertisingIdInfo", new Class[] { Context.class },context);
        } catch (Exception e) {
            if (e instanceof InvocationTargetException) {

                Throwable cause = ((InvocationTargetException) e).getTargetException();
                Logger.debug("YzStatisticsSDK","Ad id retrieval failed " + cause.getLocalizedMessage());
                // Only IOException and repairable Play services errors lead to another attempt,
                // and it starts at once with no delay; any other cause gives null immediately.
                if (cause instanceof IOException || cause instanceof GooglePlayServicesRepairableException) {
                    adInfo = fetchAdInfoWithRetry(context, numRetries - 1);
                }
            }
        }
        return adInfo;
    }
}
