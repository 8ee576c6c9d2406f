/*
 * Public entry point for starting the statistics module. It checks the context, app id and
 * channel, and it stops with an error log if any of them is missing. When all are present, it
 * initialises StatisticsUtils, EventManager and StatisticsManager in that order.
 */
package com.velsavex.statistics;

import android.content.Context;

import com.velsavex.statistics.util.Logger;
import com.velsavex.statistics.util.StatisticsUtils;

public class StatisticsConfigure {
    private static String TAG = "YzStatisticsConfigure";
    private static boolean initialized = false;


    public static void init(Context context, String appid, String channel) {
        if (initialized) {
            Logger.warn(TAG, " has inited !!!");
        }
        if (context == null) {
            Logger.error(TAG, "context is null !!!");
            return;
        }
        if (StatisticsUtils.isBlankString(appid)) {
            Logger.error(TAG, "appId is null !!!");
            return;
        }
        if (StatisticsUtils.isBlankString(channel)) {
            Logger.error(TAG, "channel is null !!!");
            return;
        }
        // StatisticsUtils goes first because StatisticsManager.init reads
        // StatisticsUtils.appContext and stops if it is null.
        StatisticsUtils.init(context, appid, channel);
        EventManager.init(context);
        StatisticsManager.init();
    }


    public static void initWithDebug(Context context, String appid, String channel, boolean logEnable) {
        // The flag is set before init so it is already in effect while the components start.
        StatisticsUtils.isTrackingEnabled = logEnable;
        init(context, appid, channel);
    }
}
