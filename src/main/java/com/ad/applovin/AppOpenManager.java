/*
 * Wraps one MaxAppOpenAd for the ad unit given to the constructor and receives that ad's callbacks
 * itself. Each ON_START lifecycle event calls showOrLoad. showOrLoad shows a ready ad or starts a
 * load, but only once the AppLovin SDK reports that it is initialized. The callbacks log every
 * event and report clicks, shows, show failures, loads and load failures under the splash ad type.
 * A failed display starts a new load. A successful load is not shown here, so the ad waits for the
 * next ON_START.
 */
package com.ad.applovin;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.sdk.AppLovinSdk;
import com.velsavex.advertise.Logger;
import com.velsavex.configs.AdEvent;
import com.velsavex.configs.AdEventParameter;
import com.velsavex.configs.AdLogStrings;
import com.velsavex.configs.AdType;
import com.velsavex.jni.JniHelper;

public class AppOpenManager implements LifecycleObserver, MaxAdListener {
    String adId;
    private MaxAppOpenAd appOpenAd;
    private Context context;

    public AppOpenManager(Context context, String adId) {
        this.context = context;
        this.adId = adId;
        // The ad is created and wired at construction, so callbacks for this ad unit reach this
        // object from the first load on.
        appOpenAd = new MaxAppOpenAd(adId, context);
        appOpenAd.setListener(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        Logger.log(JniHelper.getSdkConfig().adName, "Splash Lifecycle.Event.ON_START");
        showOrLoad();
    }

    /**
     * Pause and resume only log; neither of them shows or loads an ad.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        Logger.log(JniHelper.getSdkConfig().adName, "Splash Lifecycle.Event.onPause");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        Logger.log(JniHelper.getSdkConfig().adName, "Splash Lifecycle.Event.onResume");
    }

    public void showOrLoad() {
        Logger.log(JniHelper.getSdkConfig().adName, "Splash #isInit=" + AppLovinSdk.getInstance(context).isInitialized()
                + " #isReady=" + appOpenAd.isReady());
        // Before the SDK is initialized, nothing is shown or loaded and no retry is scheduled; the
        // next ON_START tries again.
        if (appOpenAd != null && AppLovinSdk.getInstance(context).isInitialized()) {
            if (appOpenAd.isReady()) {
                appOpenAd.showAd();
            } else {
                appOpenAd.loadAd();
            }
        }
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        Logger.log(JniHelper.getSdkConfig().adName, "Splash  onAdClicked #id=" + adId);
        JniHelper.reportAdEventWithObj(AdType.SPLASH, AdEvent.CLICK, new AdEventParameter(adId));
        JniHelper.reportEventName(AdLogStrings.splashClick);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        Logger.log(JniHelper.getSdkConfig().adName, "Splash  onAdDisplayFailed #Message=" + error.getMessage());
        JniHelper.reportAdEventWithObj(AdType.SPLASH, AdEvent.SHOW_FAIL, new AdEventParameter(adId));
        JniHelper.reportEventName(AdLogStrings.splashShowFail);
        // A failed display starts a fresh load, and that ad is shown only on a later showOrLoad
        // call.
        appOpenAd.loadAd();
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        Logger.log(JniHelper.getSdkConfig().adName, "Splash  onAdDisplayed #id=" + adId);
        JniHelper.reportAdEventWithObj(AdType.SPLASH, AdEvent.SHOW_SUCCESS, new AdEventParameter(adId));
        JniHelper.reportEventName(AdLogStrings.splashShowSuccess);
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        Logger.log(JniHelper.getSdkConfig().adName, "Splash  onAdHidden #id=" + adId);
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        // There is no retry on load failure; a later showOrLoad starts the next load.
        Logger.log(JniHelper.getSdkConfig().adName, "Splash  onAdLoadFailed #Message=" + error.getMessage());
        JniHelper.reportAdEventWithObj(AdType.SPLASH, AdEvent.REQUEST_FAIL, new AdEventParameter(adId));
        JniHelper.reportEventName(AdLogStrings.splashRequestFail);
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        // This only reports the load; showing waits for the next ON_START.
        Logger.log(JniHelper.getSdkConfig().adName, "Splash  onAdLoaded #id=" + adId);
        JniHelper.reportAdEventWithObj(AdType.SPLASH, AdEvent.REQUEST_SUCCESS, new AdEventParameter(adId));
        JniHelper.reportEventName(AdLogStrings.splashRequestSuccess);
    }
}
