/*
 * Wraps one AppLovin MAX interstitial ad unit for ApplovinAd, loading and showing it and reporting
 * each lifecycle event through JniHelper and Logger. init must run first: it creates the
 * MaxInterstitialAd and registers this object as its listener. showAd shows a ready ad, or else
 * starts a load guarded by a timeout that moves on to the next configured interstitial. isPreLoad
 * decides whether onAdLoaded shows the ad at once, and failed loads retry with exponential
 * back-off. The shared adRequestTimeMap keeps a pending request's start time per ad unit, and 0
 * once the ad is served or loaded.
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
import com.velsavex.configs.AdEvent;
import com.velsavex.configs.AdEventParameter;
import com.velsavex.configs.AdType;
import com.velsavex.configs.AdLogStrings;
import com.velsavex.jni.JniHelper;
import com.velsavex.advertise.Logger;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

//默认插屏广告
public class DefaultInterstitialAd2 implements MaxAdListener {
    private MaxInterstitialAd interstitialAd = null;
    private ApplovinAd applovinAd;
    /**
     * Consecutive load failures. It is reset on a successful load, on the fresh load started by
     * showAd, and after it passes maxRetryCount.
     */
    private int retryCount;
    private String adId = "";
    private int index = -1;
    /**
     * When false, onAdLoaded shows the ad immediately. preLoadAd and the timeout set it true so
     * that a load finishing later is kept for a later show instead of popping up.
     */
    public boolean isPreLoad = false;
    private Activity activity;
    private boolean hideBannerOnShow = false;
    private int showCount = 0;
    /**
     * At its initial value of -1 the threshold check in incrementShowCount never passes, so
     * showCount only grows.
     */
    private int maxShowCount = -1;
    /**
     * Both this default and the retry interval below can be replaced by config keys read in init.
     */
    private int maxRetryCount = 5;//插屏加载失败最大重试次数
    private int retryIntervalSeconds = 3;// 重试间隔(秒)


    // 超时定时器
    Handler handler = new Handler();
    /**
     * showAd posts this when it has to start a load. A nonzero request time means neither a load
     * nor a show has cleared the request within retryIntervalSeconds. The runnable then switches
     * this ad to preload mode, so a late load is held rather than shown, and asks ApplovinAd to
     * show the config at index + 1. onAdLoaded cancels it.
     */
    Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Request timed out: move on to the next configured interstitial.
            long requestTime = applovinAd.adRequestTimeMap.get(adId);
            if (requestTime != 0) {
                isPreLoad = true;
                Logger.log(JniHelper.getSdkConfig().adName, "\u9ed8\u8ba4\u63d2\u5c4f\u8bf7\u6c42\u65f6\u95f4\u8d85\u8fc7" + retryIntervalSeconds + "\u79d2,\u5f00\u59cb\u4e0b\u4e00\u4e2a\u8f6e\u8bad");
                JniHelper.reportEventName("\u9ed8\u8ba4\u63d2\u5c4f\u8bf7\u6c42\u65f6\u95f4\u8d85\u8fc7" + retryIntervalSeconds + "\u79d2");
                applovinAd.showIntersitialAdByConfigs(index + 1);

            }
        }
    };

    /**
     * Runs when the ad is dismissed. It clears the shared shown flag and preloads from config 0 so
     * that the next show request can find a ready ad.
     */
    public void hideAd() {
        applovinAd.intersitialAdIsShow = false;
        Logger.log(JniHelper.getSdkConfig().adName, "DefaultIntersititialAd hideAd id=" + this.adId + " index=" + this.index);
        applovinAd.preLoadIntersitialAdByConfigs(0);

    }

    /**
     * Must run before the load and show methods, because interstitialAd stays null until here and
     * preLoadAd calls isReady on it directly. The optional config keys are read before the ad is
     * created.
     */
    public void init(ApplovinAd applovinAd, Activity activity, String adId, int index, RelativeLayout relativeLayout) {
        this.adId = adId;
        this.index = index;
        this.applovinAd = applovinAd;
        this.activity = activity;
        if (JniHelper.hasConfigKey("is_interstital_hide_banner")) {
            this.hideBannerOnShow = JniHelper.getBooleanConfig("is_interstital_hide_banner");
        }
        if (JniHelper.hasConfigKey("interstitial_retry_time")) {
            this.retryIntervalSeconds = JniHelper.getIntConfig("interstitial_retry_time");
        }
        if (JniHelper.hasConfigKey("interstitial_retry_count")) {
            this.maxRetryCount = JniHelper.getIntConfig("interstitial_retry_count");
        }
        // Create an ad instance.
        interstitialAd = new MaxInterstitialAd(adId, activity);
        // This object receives every load and display callback of the SDK instance, as the
        // MaxAdListener methods below.
        interstitialAd.setListener(this);
        interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                //插屏广告收益回调
                Logger.log(JniHelper.getSdkConfig().adName, "defaultInterstitialAd >>>> onAdRevenuePaid:");

                // Revenue handling is left to ApplovinAd; only a log line is written here.
                applovinAd.reportAdImpressionRevenue(ad);

            }
        });


    }


    /**
     * Called for first loads, preloads, display-failure reloads and back-off retries alike, so
     * each attempt reports its own REQUEST event.
     */
    public void loadAd() {
        Logger.log(JniHelper.getSdkConfig().adName, "DefaultIntersititialAd loadAd id=" + this.adId + " index=" + this.index + " #retryCount" + this.retryCount);

        JniHelper.reportAdEventWithObj(AdType.INTERSTITIAL, AdEvent.REQUEST, new AdEventParameter(this.adId));
        JniHelper.reportEventName(AdLogStrings.defaultInterstitialRequestCall);
        if (this.interstitialAd != null) {
            this.interstitialAd.loadAd();
        } else {
            JniHelper.reportEventName(AdLogStrings.defaultInterstitialObjectNull);
        }
    }

    public void preLoadAd() {
        Logger.log(JniHelper.getSdkConfig().adName, "DefaultIntersititialAd preLoadAd id=" + this.adId + " index=" + this.index);

        isPreLoad = true;
        // Skips the request when an ad is already loaded, so repeated preloads don't refetch.
        if (!this.interstitialAd.isReady()) {
            this.loadAd();
        }

    }

    public void showAd() {
        Logger.log(JniHelper.getSdkConfig().adName, "DefaultIntersititialAd showAd id=" + this.adId + " index=" + this.index + " #requestTime=" + applovinAd.adRequestTimeMap.get(adId));
        // A nonzero entry means an earlier request for this unit is still pending. That is
        // reported as a repeated call and the original start time is kept, so the timeout measures
        // from the first request.
        if (applovinAd.adRequestTimeMap.containsKey(adId) && applovinAd.adRequestTimeMap.get(adId) != null && applovinAd.adRequestTimeMap.get(adId) != 0) {
            //重新发起没收到回调时
            JniHelper.reportText("\u9ed8\u8ba4\u63d2\u5c4f\u672a\u6536\u5230\u56de\u8c03\u88ab\u518d\u6b21\u8c03\u7528\uff01", adId);
            Logger.log(JniHelper.getSdkConfig().adName, "\u9ed8\u8ba4\u63d2\u5c4f\u672a\u6536\u5230\u56de\u8c03\u88ab\u518d\u6b21\u8c03\u7528   #id=" + this.adId + " index=" + this.index);
        } else {
            applovinAd.adRequestTimeMap.put(adId, System.currentTimeMillis());//增加开始请求时间
        }
        // A preloaded ad is shown directly and no timeout is armed.
        if (this.interstitialAd != null && this.interstitialAd.isReady()) {
            this.interstitialAd.showAd();
            JniHelper.reportEventName(AdLogStrings.defaultInterstitialShowPreloaded);
            // Shown with no request, so none is outstanding.
            applovinAd.adRequestTimeMap.put(adId, 0L);
        } else {
            // A fresh request: isPreLoad false makes onAdLoaded show the ad, and retryCount 0
            // gives a full back-off budget.
            isPreLoad = false;
            retryCount=0;
            this.loadAd();
            //广告未就绪，启动超时定时器，超过重试间隔仍未加载成功就轮询下一个插屏

            // Also cancels a back-off retry still pending, so only this request's chain runs.
            handler.removeCallbacksAndMessages(null);
            // The delay is in milliseconds, e.g. the default of 3 seconds gives 3000, and an
            // interstitial_retry_time of 5 gives 5000.
            handler.postDelayed(timeoutRunnable, retryIntervalSeconds * 1000);
        }
    }


    /**
     * Called on each display. With a positive maxShowCount, for example 3, the third display
     * resets the count and calls updateIntersitialAdFirst.
     */
    public void incrementShowCount() {
        showCount++;
        Logger.log(JniHelper.getSdkConfig().adName, "defaultInterstitialAd >>>> updateIntersitialAdFirst:id=" + this.adId + " index=" + this.index + " #showCount=" + showCount + " #maxShowCount=" + maxShowCount);
        if (maxShowCount > 0 && showCount >= maxShowCount) {
            showCount = 0;
            applovinAd.updateIntersitialAdFirst();
        }
    }


    //MaxAdListener============start==================
    @Override
    public void onAdClicked(final MaxAd ad) {
        JniHelper.reportAdEventWithObj(AdType.INTERSTITIAL, AdEvent.CLICK, new AdEventParameter(this.adId));
        JniHelper.reportEventName(AdLogStrings.defaultInterstitialClick);
        Logger.log(JniHelper.getSdkConfig().adName, "DefaultIntersititialAd onAdClicked id=" + this.adId + " index=" + this.index);
    }

    @Override
    public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
        //展示失败
        try {
            JniHelper.reportAdEventWithObj(AdType.INTERSTITIAL, AdEvent.SHOW_FAIL, new AdEventParameter(this.adId, error.getCode(), error.getMessage()));
            Logger.log(JniHelper.getSdkConfig().adName, "DefaultIntersititialAd onAdDisplayFailed id=" + this.adId + " index=" + this.index);

            // The reload keeps the current isPreLoad, which decides whether the reloaded ad is
            // shown at once or held.
            this.loadAd();
            JniHelper.reportEventName(AdLogStrings.defaultInterstitialShowFail);
        } catch (Exception e) {
            JniHelper.reportEventName("\u603b\u63d2\u5c4f\u8bf7\u6c42\u9519\u8bef_\u6355\u6349\u5230\u5f02\u5e38 erro-" + e.getMessage());
        }

    }

    @Override
    public void onAdDisplayed(final MaxAd ad) {
        //广告展示成功
        try {
            // The show count is updated before anything that could throw, so a later reporting
            // exception doesn't lose the count. intersitialAdIsShow stays true until hideAd.
            incrementShowCount();
            applovinAd.intersitialAdIsShow = true;


            if (this.hideBannerOnShow) {
                applovinAd.hideBanner("");
            }

            JSONObject paramsJson = new JSONObject();
            paramsJson.put("country", AppLovinSdk.getInstance(activity).getConfiguration().getCountryCode());
            paramsJson.put("network_name", ad.getNetworkName());
            paramsJson.put("adunit_id", ad.getAdUnitId());
            paramsJson.put("adunit_format", ad.getFormat().getLabel());
            paramsJson.put("placement", ad.getPlacement());
            paramsJson.put("creative_id", ad.getCreativeId());
            paramsJson.put("revenue", ad.getRevenue());
            JniHelper.reportAdEventWithObj(AdType.INTERSTITIAL, AdEvent.SHOW_SUCCESS, new AdEventParameter(this.adId));
            JniHelper.reportAdEvent(AdType.INTERSTITIAL, AdEvent.AD_ID_REQUEST_SUCCESS);
            JniHelper.reportEventName(AdLogStrings.defaultInterstitialShowSuccess);
            JniHelper.reportEventName(AdLogStrings.totalInterstitialShowSuccess);
            //调用applovinAd,更新广告展示信息
            applovinAd.reportAdDisplay();
            Logger.log(JniHelper.getSdkConfig().adName, "DefaultIntersititialAd onAdDisplayed id=" + this.adId + " index=" + this.index);
        } catch (Exception e) {
            JniHelper.reportText("\u63d2\u5c4f\u5c55\u793a\u5931\u8d25", "0105-\u63d2\u5c4f\u5c55\u793a\u6210\u529f-\u6355\u6349\u5230\u5f02\u5e38 erro-" + e.getMessage());
        }

    }

    @Override
    public void onAdHidden(final MaxAd ad) {
        Logger.log(JniHelper.getSdkConfig().adName, "DefaultIntersititialAd onAdHidden id=" + this.adId + " index=" + this.index);
        // Dismissal triggers the preload of config 0 through hideAd.
        this.hideAd();
    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error) {
        try {
            JniHelper.reportEventName(AdLogStrings.defaultInterstitialRequestFail);
            JniHelper.reportAdEventWithObj(AdType.INTERSTITIAL, AdEvent.REQUEST_FAIL, new AdEventParameter(this.adId, error.getCode(), error.getMessage()));

        } catch (Exception e) {
            JniHelper.reportText("\u9ed8\u8ba4\u63d2\u5c4f\u8bf7\u6c42\u5931\u8d25", "0105-\u63d2\u5c4f\u8bf7\u6c42\u5931\u8d25-\u6355\u6349\u5230\u5f02\u5e38 erro-" + e.getMessage());
        }
        // Interstitial ad failed to load
        // Retry with exponentially higher delays, up to a maximum delay of 64 seconds.
        Logger.log(JniHelper.getSdkConfig().adName, "defaultInterstitialAd >>>> onAdLoadFailed:id=" + this.adId + " index=" + this.index + " #code=" + error.getCode() + " #msg=" + error.getMessage() + " #retryAttempt=" + this.retryCount);
        // The count is incremented before the comparison. With maxRetryCount 5, failures one to
        // five schedule a retry, and the sixth stops and resets the count to 0.
        this.retryCount++;
        //实现重试指数退避算法，设置最大重试次数
        if (this.retryCount > this.maxRetryCount) {
            // 重试次数超过最大值，停止重试
            Logger.log(JniHelper.getSdkConfig().adName, "defaultInterstitialAd >>>> \u91cd\u8bd5\u6b21\u6570\u8d85\u8fc7" + this.maxRetryCount + "\u6b21\uff0c\u4e0d\u91cd\u65b0\u53d1\u8d77\u91cd\u8bd5");
            JniHelper.reportEventName("\u9ed8\u8ba4\u63d2\u5c4f\u8bf7\u6c42\u5931\u8d25\uff0c\u91cd\u8bd5\u6b21\u6570\u8d85\u8fc7" + this.maxRetryCount + "\u6b21");
            this.retryCount = 0; // 重置重试次数
            return; // 退出方法
        }

        // The delay is 2 to the power of the retry count in seconds: count 1 gives 2000 ms and
        // count 3 gives 8000 ms. Counts of 6 and above all give 64000 ms, which is reached only
        // when maxRetryCount is at least 6.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, this.retryCount)));

        // This is posted on the same handler as the timeout, so the removeCallbacksAndMessages
        // call in showAd cancels a pending retry.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        }, delayMillis);
    }

    @Override
    public void onAdLoaded(final MaxAd ad) {
        //广告加载成功
        try {

            Logger.log(JniHelper.getSdkConfig().adName, "DefaultIntersititialAd onAdLoaded id=" + this.adId + " index=" + this.index + " #isPreLoad=" + this.isPreLoad);

            // Cancels the timeout, so a successful load doesn't also move on to the next config.
            handler.removeCallbacks(timeoutRunnable);
            JniHelper.reportEventName(AdLogStrings.defaultInterstitialRequestSuccess);
            JniHelper.reportAdEventWithObj(AdType.INTERSTITIAL, AdEvent.REQUEST_SUCCESS, new AdEventParameter(this.adId));
            // In preload mode the ad stays loaded until showAd finds it ready.
            if (!isPreLoad) {
                this.interstitialAd.showAd();
            }
            // Reset retry attempt
            this.retryCount = 0;
            applovinAd.adRequestTimeMap.put(adId, 0L);//广告请求时间,请求开始时设为当前时间，成功加载后设为0.
        } catch (Exception e) {
            JniHelper.reportEventName("\u603b\u63d2\u5c4f\u8bf7\u6c42\u9519\u8bef_\u63d2\u5c4f\u8bf7\u6c42\u6210\u529f-\u6355\u6349\u5230\u5f02\u5e38 erro-" + e.getMessage());
        }
    }
    //MaxAdListener===========================end

}
