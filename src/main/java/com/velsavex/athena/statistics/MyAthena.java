/*
 * Adapts the game's statistics calls to Athena's GaTracker. init and setConfig only store their
 * arguments, doApplication starts the tracker, and each named event becomes a GaEvent whose Bundle
 * holds the map's entries as strings. Ad, object and lifecycle callbacks are accepted and ignored.
 */
package com.velsavex.athena.statistics;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.transsion.ga.GaEvent;
import com.transsion.ga.GaTracker;
import com.velsavex.advertise.Logger;
import com.velsavex.callback.AdRevenueCallback;
import com.velsavex.callback.StatisticsPlatform;
import com.velsavex.configs.AdEvent;
import com.velsavex.configs.AdEventParameter;
import com.velsavex.configs.AdType;
import com.velsavex.configs.StatisticsConfig;
import com.velsavex.jni.JniHelper;

import java.util.Map;

/**
 * Statistics platform backed by Athena: Athena starts in doApplication; named events, with their
 * values as text, are tracked through Athena's GaTracker. The other hooks are no-ops.
 */
public class MyAthena implements StatisticsPlatform {
    private Context _app = null;
    StatisticsConfig statisticsConfig = null;

    @Override
    public void init(Context context, AdRevenueCallback adRevenueCallback) {
        // Only the context is kept; the revenue callback is not stored, and the tracker is not
        // started here.
        _app = context;
    }

    @Override
    public void setConfig(StatisticsConfig config) {
        statisticsConfig = config;
    }

    @Override
    public void doApplication(Context context) {
        // The log tag is the adName of JniHelper's SDK config.
        Logger.log(JniHelper.getSdkConfig().adName, "=====MyAthena doApplication==== ");
        _app = context;
        // track calls GaTracker.getInstance(), and this is the only place in the class that calls
        // GaTracker.init.
        GaTracker.init(context);
    }

    @Override
    public void eventWithName(String key) {
        // An event without values is still sent, with an empty Bundle.
        track(key, new Bundle());
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void eventWithNameAndValue(String key, Map params) {
        Bundle bundle = new Bundle();
        // A null map sends the event with an empty Bundle.
        if (params != null) {
            for (Object entry : params.entrySet()) {
                Map.Entry e = (Map.Entry) entry;
                // Keys and values go through String.valueOf, so 3 becomes "3" and a null value
                // becomes the text "null". Two keys with the same text, such as 1 and "1",
                // collide, and the later one wins.
                bundle.putString(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
            }
        }
        track(key, bundle);
    }

    private void track(String key, Bundle bundle) {
        Logger.log(JniHelper.getSdkConfig().adName, "MyAthena track #key=" + key);
        GaTracker.getInstance().track(new GaEvent(key, bundle));
    }

    /**
     * The ad and object event methods are no-ops, so ad data never reaches Athena through this
     * class.
     */
    @Override
    public void eventAd(AdType adType, AdEvent adEvent) {

    }

    @Override
    public void eventAdWithObj(AdType adType, AdEvent adEvent, AdEventParameter map) {

    }

    @SuppressWarnings("rawtypes")
    @Override
    public void doOnEventObject(String type, Map props) {

    }

    /**
     * The lifecycle hooks from here on do nothing.
     */
    @Override
    public void doStart() {

    }

    @Override
    public void doResume() {

    }

    @Override
    public void doPause() {

    }

    @Override
    public void doStop() {

    }

    @Override
    public void doDestroy() {

    }

    @Override
    public void doOnTerminate() {

    }

    @Override
    public void doAttachBaseContext(Context context) {

    }

    @Override
    public void doOnConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void doOnLowMemory() {

    }

    @Override
    public void doOnTrimMemory() {

    }

    @Override
    public void doRestart() {

    }

    @Override
    public void doNewIntent(Intent intent) {

    }
}
