/*
 * Manages one MAX interstitial ad unit for an owning ApplovinAd. init builds the SDK object and
 * registers this instance as its load and display listener, plus a revenue listener. Each
 * successful load stamps loadedTime and passes the wrapper to applovinAd.interstitialLoadSuccess;
 * showAdView then displays it. showAd reuses a ready ad that is still inside the validity window,
 * or else resets retries and loads a new one. preLoadAd loads ahead of time, but no more than once
 * every 5 seconds. Failed loads retry with exponential backoff up to a configurable count, and
 * closing the ad asks the owner to preload again.
 */
package com.ad.applovin;

import android.app.Activity;
import android.os.Handler;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import com.velsavex.advertise.Logger;
import com.velsavex.configs.AdEvent;
import com.velsavex.configs.AdEventParameter;
import com.velsavex.configs.AdLogStrings;
import com.velsavex.configs.AdType;
import com.velsavex.jni.JniHelper;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class DefaultInterstitialAd extends BaseAd implements MaxAdListener {

    /**
     * Owner that receives load results and revenue reports, and holds shared flags such as
     * intersitialAdIsShow and lastShowInterstitial.
     */
    private ApplovinAd applovinAd;



    /**
     * Stays null until init runs, and several methods dereference it without a check, so init must
     * be called first.
     */
    private MaxInterstitialAd interstitialAd;

    /**
     * The MAX unit id. It is also passed as the placement to showAd and as the id in each reported
     * ad event.
     */
    private String adId = "";

    private int index = -1;

    /**
     * True for loads started by preLoadAd and false for loads started by showAd; it only changes
     * which log line onAdLoaded writes.
     */
    private boolean isPreLoad = false;
    private boolean hideBanner = false;

    private int pendingLoads = 0;

    private int unusedIndex = -1;

    /**
     * Counts consecutive load failures. showAd and onAdLoaded reset it to 0, and so does
     * onAdLoadFailed once the limit is passed.
     */
    private int retryCount;

    /**
     * Default limit, overridden by the interstitial_retry_count config key in init and in showAd.
     */
    private int maxRetryCount = 5; // 重试次数

    private int retryTime = 3;

    private Activity activity;

    public DefaultInterstitialAd() {
        interstitialAd = null;
    }

    /**
     * Elapsed time is truncated to whole seconds before it is compared in seconds, so with a limit
     * of 120 an ad loaded 120,900 ms ago still counts as valid and one loaded 121,000 ms ago does
     * not. Because onAdDisplayed sets loadedTime to 0, an ad that has been shown always fails this
     * check until the next onAdLoaded.
     */
    private boolean isWithinValidTime() {
        long currentTime = System.currentTimeMillis();
        long validTime = applovinAd.defaultCacheAdValidateTime; // 默认过期时间
        // A config value, when present, replaces the owner's default window.
        if (JniHelper.hasConfigKey("bidding_interstitial_effective_time")) {
            validTime = JniHelper.getIntConfig("bidding_interstitial_effective_time"); // 使用config中设置的过期时间
        }
        if ((currentTime - loadedTime) / 1000 > validTime) {
            String event = "BiddingDefaultInterstitial 超过了插屏有效期";
            JniHelper.reportEventName(event);
            Logger.log(JniHelper.getSdkConfig().adName, event);
            return false;
        }
        return true;
    }

    @Override
    public void preLoadAd() {
        Logger.log(JniHelper.getSdkConfig().adName, "DefaultIntersititialAd preLoadAd id=" + adId + " index=" + index);
        // A ready ad needs no preload. Otherwise calls closer than 5 whole seconds apart are
        // dropped: 4,900 ms truncates to 4 and is skipped.
        if (interstitialAd.isReady() == false) {
            long currentTime = System.currentTimeMillis();
            if ((currentTime - lastPreLoadTime) / 1000 < 5) {
                return;
            }
            lastPreLoadTime = currentTime;
            isPreLoad = true;
            loadAd();
        }
    }

    @Override
    public void showAd() {
        Logger.log(JniHelper.getSdkConfig().adName, "DefaultIntersititialAd showAd id=" + adId + " index=" + index);
        JniHelper.reportEventName(AdLogStrings.defaultInterstitialCalled);
        if (JniHelper.hasConfigKey("is_interstital_hide_banner")) {
            hideBanner = JniHelper.getBooleanConfig("is_interstital_hide_banner");
        }
        if (JniHelper.hasConfigKey("interstitial_retry_time")) {
            retryTime = JniHelper.getIntConfig("interstitial_retry_time");
        }
        if (JniHelper.hasConfigKey("interstitial_retry_count")) {
            maxRetryCount = JniHelper.getIntConfig("interstitial_retry_count");
        }
        // On the cached path the owner is told right away. The else path starts a fresh load, and
        // the owner is told later from onAdLoaded.
        if (interstitialAd != null && interstitialAd.isReady() && this.isWithinValidTime()) {
            applovinAd.interstitialLoadSuccess(this);
            JniHelper.reportEventName(AdLogStrings.defaultInterstitialHasPreloaded);
        } else {
            this.isPreLoad = false;
            retryCount = 0;
            loadAd();
        }
    }

    @Override
    public void showAdView() {
        Logger.log(JniHelper.getSdkConfig().adName, "DefaultIntersititialAd showAdView id=" + adId + " index=" + index+ " #isPreLoad=" + interstitialAd.isReady() );
        if (interstitialAd.isReady()) {
            interstitialAd.showAd(adId,applovinAd.getAdYwInfo());
        }
    }

    /**
     * Runs when the ad closes. It clears the owner's showing flag and asks the owner to preload
     * the next interstitial according to its configs.
     */
    public void hideAd() {
        applovinAd.intersitialAdIsShow = false;
        Logger.log(JniHelper.getSdkConfig().adName, "DefaultIntersititialAd hideAd id=" + adId + " index=" + index);
        applovinAd.preLoadIntersitialAdByConfigsV2();
    }

    /**
     * Time of the last preload that was not throttled, in epoch milliseconds; 0 lets the first
     * call through.
     */
    long lastPreLoadTime = 0;

    /**
     * Stores the identifiers and owner, applies the config overrides, then creates the SDK object
     * and attaches both listeners.
     */
    public void init(ApplovinAd applovinAd, Activity activity, String unitId, int index, RelativeLayout relativeLayout) {
        adId = unitId;
        this.index = index;
        this.applovinAd = applovinAd;
        this.activity = activity;
        if (JniHelper.hasConfigKey("is_interstital_hide_banner")) {
            hideBanner = JniHelper.getBooleanConfig("is_interstital_hide_banner");
        }
        if (JniHelper.hasConfigKey("interstitial_retry_time")) {
            retryTime = JniHelper.getIntConfig("interstitial_retry_time");
        }
        if (JniHelper.hasConfigKey("interstitial_retry_count")) {
            maxRetryCount = JniHelper.getIntConfig("interstitial_retry_count");
        }
        interstitialAd = new MaxInterstitialAd(unitId, activity);
        interstitialAd.setListener(this);
        interstitialAd.setRevenueListener(new MaxAdRevenueListener() {

            @Override
            public void onAdRevenuePaid(MaxAd maxAd) {
                double value = maxAd.getRevenue();

                applovinAd.reportAdImpressionRevenue(maxAd);

                Logger.log(JniHelper.getSdkConfig().adName, "interstitial onAdRevenuePaid:" + ApplovinAd.doubleTransitionString(value, 20));

                String network = maxAd.getNetworkName().toLowerCase();
                String revenueLogs = "广告展示价值-interstitial-" + network + "-" + ApplovinAd.doubleTransitionString(value, 8);

                // 只有bidding和exchange的价值需要单独上报
                if (network.contains("bidding") || network.contains("exchange")) {
                    applovinAd.reportRevenue(revenueLogs);
                }

                Logger.log(JniHelper.getSdkConfig().adName, "interstitial revenueLogs:" + revenueLogs);
                applovinAd.reportInterAdSingluarImpressionRevenue();
                applovinAd.updateInterAdShowCount("default");
            }
        });
    }

    /**
     * Reports the request event before loading, even when the SDK object is null; in that case it
     * reports a null-object event instead of throwing.
     */
    public void loadAd() {
        Logger.log(JniHelper.getSdkConfig().adName, "DefaultIntersititialAd loadAd id=" + adId + " index=" + index+ " #retryCount" + retryCount);
        JniHelper.reportAdEventWithObj(AdType.INTERSTITIAL, AdEvent.REQUEST, new AdEventParameter(adId));
        JniHelper.reportEventName(AdLogStrings.defaultInterstitialRequestCall);
        if (interstitialAd != null) {
            interstitialAd.loadAd();
        } else {
            JniHelper.reportEventName(AdLogStrings.defaultInterstitialObjectNull);
        }
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {
        JniHelper.reportAdEventWithObj(AdType.INTERSTITIAL, AdEvent.CLICK, new AdEventParameter(adId));
        JniHelper.reportEventName(AdLogStrings.defaultInterstitialClick);
        Logger.log(JniHelper.getSdkConfig().adName, "DefaultIntersititialAd onAdClicked id=" + adId + " index=" + index);
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        try {
            JniHelper.reportAdEventWithObj(AdType.INTERSTITIAL, AdEvent.SHOW_FAIL, new AdEventParameter(adId, maxError.getCode(), maxError.getMessage()));
            Logger.log(JniHelper.getSdkConfig().adName, "DefaultIntersititialAd onAdDisplayFailed id=" + adId + " index=" + index);
            loadAd();
            JniHelper.reportEventName(AdLogStrings.defaultInterstitialShowFail);
            applovinAd.lastShowInterstitial = 0;
        } catch (Exception ex) {
            JniHelper.reportEventName("默认插屏展示失败_捕捉到异常 erro-" + ex.getMessage());
            applovinAd._eventSender.sendEvent("ad_intersititial_request_fail", "0105-插屏展示失败-捕捉到异常 erro-" + ex.getMessage());
        }
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
        try {
            // Marks the ad as showing for the owner; hideAd clears the mark when the ad closes.
            applovinAd.countIntersititialAdShow();
            applovinAd.intersitialAdIsShow = true;
            JSONObject obj = new JSONObject();
            AppLovinSdkConfiguration config = AppLovinSdk.getInstance(activity).getConfiguration();
            obj.put("country", config.getCountryCode());
            obj.put("network_name", maxAd.getNetworkName());
            obj.put("adunit_id", maxAd.getAdUnitId());
            obj.put("adunit_format", maxAd.getFormat().getLabel());
            obj.put("placement", maxAd.getPlacement());
            obj.put("creative_id", maxAd.getCreativeId());
            obj.put("revenue", maxAd.getRevenue());
            JniHelper.reportAdEventWithObj(AdType.INTERSTITIAL, AdEvent.SHOW_SUCCESS, new AdEventParameter(adId));
            JniHelper.reportAdEvent(AdType.INTERSTITIAL, AdEvent.AD_ID_REQUEST_SUCCESS);
            JniHelper.reportEventName(AdLogStrings.defaultInterstitialShowSuccess);
            JniHelper.reportEventName(AdLogStrings.totalInterstitialShowSuccess);

            applovinAd.reportAdDisplay();

            Logger.log(JniHelper.getSdkConfig().adName, "DefaultIntersititialAd onAdDisplayed id=" + adId + " index=" + index);
            // A displayed ad can't be shown again, so the timestamp is zeroed to make
            // isWithinValidTime reject it.
            loadedTime = 0;
        }
        catch (Exception ex) {
            JniHelper.reportText("插屏展示失败", "0105-插屏展示成功-捕捉到异常 erro-" + ex.getMessage());
        }
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        Logger.log(JniHelper.getSdkConfig().adName, "DefaultIntersititialAd onAdHidden id=" + adId + " index=" + index);
        this.hideAd();
    }

    @Override
    public void onAdLoadFailed(String s, MaxError maxError) {
        // Reporting is wrapped on its own so that an error there can't stop the retry logic below.
        try {
            JniHelper.reportEventName(AdLogStrings.defaultInterstitialRequestFail);
            JniHelper.reportAdEventWithObj(AdType.INTERSTITIAL, AdEvent.REQUEST_FAIL, new AdEventParameter(adId, maxError.getCode(), maxError.getMessage()));
        }
        catch (Exception ex) {
            JniHelper.reportText("默认插屏请求失败", "0105-插屏请求失败-捕捉到异常 erro-" + ex.getMessage());
        }
        Logger.log(JniHelper.getSdkConfig().adName, "defaultInterstitialAd >>>> onAdLoadFailed:id=" + adId + " index=" + index + " #code=" + maxError.getCode() + " #msg=" + maxError.getMessage()+ " #retryAttempt="+retryCount);
        // With the default limit of 5, failures 1 to 5 schedule retries and the 6th resets the
        // count and stops.
        retryCount++;
        if(retryCount > maxRetryCount) {
            Logger.log(JniHelper.getSdkConfig().adName, "defaultInterstitialAd >>>> 重试次数超过"+maxRetryCount+"次，不重新发起重试" );
            JniHelper.reportEventName("默认插屏请求失败，重试次数超过"+maxRetryCount+"次");
            retryCount = 0;
            return;
        }

        // 指数退避，最长间隔 2^6 秒
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryCount)));

        // A Handler built with no arguments posts to the Looper of the thread running this
        // callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                JniHelper.reportEventName("默认插屏请求失败，重试"+maxRetryCount+"次");
                loadAd();
            }
        }, delayMillis);
    }

    /**
     * Epoch milliseconds of the last successful load; 0 means no load yet, or that the loaded ad
     * has already been displayed.
     */
    private long loadedTime = 0;
    @Override
    public void onAdLoaded(MaxAd maxAd) {
        try {
            this.maxAd = maxAd;
            JniHelper.reportEventName(AdLogStrings.defaultInterstitialRequestSuccess);
            JniHelper.reportAdEventWithObj(AdType.INTERSTITIAL, AdEvent.REQUEST_SUCCESS, new AdEventParameter(adId));

            if(!isPreLoad) {
                Logger.log(JniHelper.getSdkConfig().adName, "DefaultIntersititialAd PreLoaded id=" + adId + " index=" + index + " #isPreLoad=" + isPreLoad);
            } else {
                Logger.log(JniHelper.getSdkConfig().adName, "DefaultIntersititialAd onAdLoaded id=" + adId + " index=" + index + " #isPreLoad=" + isPreLoad);
            }

            loadedTime = System.currentTimeMillis();

            applovinAd.interstitialLoadSuccess(this);
            JniHelper.reportEventName(AdLogStrings.totalInterstitialRequestSuccess);
            retryCount = 0;
        }
        catch (Exception ex) {
            JniHelper.reportEventName("总插屏调用失败_插屏请求成功-捕捉到异常 erro-" + ex.getMessage());
        }
    }
}
