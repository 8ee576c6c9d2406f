/*
 * Connects the Tenjin SDK to the app's statistics callbacks and forwards a few events to it.
 * setConfig supplies the id that initSDK needs, so it must be called before any start. The SDK is
 * started either at once in doApplication, depending on the channel and the init_track_sdk
 * setting, or after an init_track delay scheduled in init. The shared isInit flag stops init from
 * scheduling a start once doApplication has started the SDK or declined to. Event methods do
 * nothing until the SDK instance exists, and most lifecycle callbacks are empty.
 */
package com.velsavex.tenjin.statistics;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.tenjin.android.TenjinSDK;
import com.velsavex.advertise.Logger;
import com.velsavex.advertise.MathUtils;
import com.velsavex.cache.PrefsHelper;
import com.velsavex.callback.AdRevenueCallback;
import com.velsavex.callback.StatisticsPlatform;
import com.velsavex.configs.AdEvent;
import com.velsavex.configs.AdEventParameter;
import com.velsavex.configs.AdStage;
import com.velsavex.configs.AdType;
import com.velsavex.configs.StatisticsConfig;
import com.velsavex.jni.JniHelper;

import java.util.Map;

public class TenJin implements StatisticsPlatform {
    private Context _app = null;
    private boolean isActive = false;
    TenjinSDK instance = null;
    int initCount = 0;
    StatisticsConfig statisticsConfig = null;
    boolean isInit = false;
    @Override
    public void init(Context context,AdRevenueCallback callback) {
        _app = context;
        // Only the first call goes on. isInit is also set by initSDK and by doApplication's skip
        // branch, and in those cases this method only stores the context.
        if(isInit){
            return;
        }
        isInit = true;
        int cdTime = -1;
        try {
            // init_track is a delay in seconds; when it is absent or unreadable, cdTime stays -1
            // and no delayed start is scheduled.
            if (JniHelper.hasConfigKey("init_track"))
                cdTime = JniHelper.getIntConfig("init_track");
        } catch (Exception e) {

        }
        Logger.log(JniHelper.getSdkConfig().adName, "init TenJin  #init_track=" + cdTime);
        if (cdTime > -1) {
            // Runs on the main looper. For example, init_track 3 posts initSDK 3000 ms later, and
            // 0 posts it with no delay.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    TenJin.this.initSDK();
                }
            }, cdTime * 1000);
        }

    }

    private void initSDK(){
        Logger.log(JniHelper.getSdkConfig().adName, "=====tenjin 执行初始化====" + (_app==null) + "," + (statisticsConfig==null) + ",");
        isInit = true;
        // statisticsConfig must already be set, because its id is passed to the SDK.
        instance = TenjinSDK.getInstance(_app, statisticsConfig.id);
        instance.setAppStore(TenjinSDK.AppStoreType.googleplay);
        instance.connect();
    }

    @Override
    public void setConfig(StatisticsConfig config) {
        statisticsConfig = config;
    }

    @Override
    public void doApplication(Context app) {
        Logger.log(JniHelper.getSdkConfig().adName,"=====tenjin doApplication==== ");
        _app = app;

        String channel = JniHelper.getSdkConfig().channel;
        // The oppohw channel returns before any start and leaves isInit unset, so a later init
        // call can still schedule the delayed start.
        if(channel.equals("oppohw")){
            return;
        }
        if(JniHelper.hasConfigKey("init_track_sdk")){
            // The value is lowercased, so "TenJin" also matches. Any other value sets isInit, so
            // init will not schedule a start.
            String sdk = JniHelper.getStringConfig("init_track_sdk").toLowerCase();
            if(sdk.equals("tenjin")){
                initSDK();
            }
            else{
                Logger.log(JniHelper.getSdkConfig().adName, "=====tenjin 不执行初始化====");
                isInit = true;
            }
        }
        else{
            // Without the setting, only these three channels start here; other channels depend on
            // init's delayed start.
            if(channel.equals("googleplay") || channel.equals("xiaomihw") || channel.equals("transsion")){
                initSDK();
            }
        }
    }


    /**
     * This and the following lifecycle callbacks have empty bodies.
     */
    @Override
    public void doOnTerminate() {

    }

    @Override
    public void doResume() {

    }

    @Override
    public void doPause() {

    }

    @Override
    public void doOnLowMemory() {

    }

    @Override
    public void doOnTrimMemory() {

    }

    @Override
    public void doOnConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void doAttachBaseContext(Context base) {

    }

    @Override
    public void doStart() {

    }

    @Override
    public void doRestart() {

    }

    @Override
    public void doStop() {

    }

    @Override
    public void eventWithName(String event) {

    }

    public void eventWithNameAndValue(String event, String value) {

    }

    public void eventWithNameAndValue(String event, int value) {

    }
    @SuppressWarnings("rawtypes")
    @Override
    public void eventWithNameAndValue(String event, Map params) {
        // Reporting is on by default only for googleplay. A track_ilrd value above 0 turns it off,
        // and 0 or below turns it on, for every channel.
        boolean openEvent = JniHelper.getSdkConfig().channel.equals("googleplay");
        if (JniHelper.hasConfigKey("track_ilrd")) {
            int open = JniHelper.getIntConfig("track_ilrd");
            if (open > 0)
                openEvent = false;
            else
                openEvent = true;
        }

        Logger.log(JniHelper.getSdkConfig().adName,"Tenjin eventWithNameAndValue:" + event+ " #openEvent=" + openEvent);
        // Only ad_revenue events that carry maxAd are sent, and only once the SDK instance exists;
        // a map holding both keys triggers both reports.
        if (!MathUtils.isBlank(event) && event.equals("ad_revenue")
                && (params != null && params.containsKey("maxAd"))) {
            if (instance != null) {
                if (openEvent) {
                    instance.eventAdImpressionAppLovin(params.get("maxAd"));
                    Logger.log(JniHelper.getSdkConfig().adName,"Tenjin上报Max收益");

                } else
                {
                    Logger.log(JniHelper.getSdkConfig().adName,"Tenjin未开启上报Max收益");
                }
            }
        }

        if (!MathUtils.isBlank(event) && event.equals("ad_revenue")
                && (params != null && params.containsKey("ironsourceAd"))) {
            if (instance != null) {
                if (openEvent) {
                    instance.eventAdImpressionIronSource(params.get("ironsourceAd"));
                    Logger.log(JniHelper.getSdkConfig().adName,"Tenjin上报Ironsource收益");

                } else
                {
                    Logger.log(JniHelper.getSdkConfig().adName,"Tenjin未开启上报Ironsource收益");
                }
            }
        }
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void doOnEventObject(String event, Map params) {

        // The flag is reloaded from preferences on each call, so the stored value decides the
        // outcome rather than the field.
        isActive = PrefsHelper.getBoolean("yz_app_is_active");
        // tt_event is sent at most once while the stored flag stays true. The first user_active
        // after initialization sets the flag; a user_active that arrives before initSDK is not
        // recorded, so a later one can still send it.
        if (instance != null && isActive == false && event.equals("user_active")) {
            isActive = true;
            PrefsHelper.putBoolean("yz_app_is_active", true);
            instance.eventWithName("tt_event");
            Logger.log(JniHelper.getSdkConfig().adName,"=====tenjin tt_event====");
        }
    }

    @Override
    public void eventAdWithObj(AdType type, AdEvent event, 
            AdEventParameter param) {

    }

    @Override
    public void eventAd(AdType type, AdEvent event) {

    }

    public void eventLevel(int level, AdStage stage) {

    }

    @Override
    public void doNewIntent(Intent intent) {

    }

    @Override
    public void doDestroy() {

    }

}
