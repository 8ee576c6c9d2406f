/*
 * Connects the game's ad calls to the AppLovin MAX SDK and reports the revenue they earn.
 * doApplication configures and starts the SDK. init lays ad containers over the activity and
 * counts launches. Once the SDK is ready, luanchPreLoadAd schedules interstitial preloading and
 * sets up rewarded and app-open ads. initNativeBanner turns JSON config arrays into banner
 * dispatchers and a list of interstitial units. Each showInterstitial call passes timing gates,
 * asks every unit to load, collects loaded ads in interstitialLoadSuccessMap under the call
 * number, and shows the best discounted bid once all have loaded or a timer fires. Revenue
 * callbacks feed running totals kept in preferences, and these send threshold events through
 * JniHelper; maxSdkInit, insertAdReqCount and interstitialIsClear are the shared state that orders
 * these paths.
 */
package com.ad.applovin;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.mbridge.msdk.out.reveue.MBridgeRevenueManager;
import com.mbridge.msdk.out.reveue.MBridgeRevenueParamsEntityForMax;

import com.velsavex.advertise.Logger;
import com.velsavex.advertise.MathUtils;
import com.velsavex.cache.PrefsHelper;
import com.velsavex.callback.AdPlatform;
import com.velsavex.callback.AdRequestCallback;
import com.velsavex.callback.AdRevenueCallback;
import com.velsavex.callback.EventSender;
import com.velsavex.callback.JsonCallback;
import com.velsavex.callback.SdkListener;
import com.velsavex.configs.AdEvent;
import com.velsavex.configs.AdEventParameter;
import com.velsavex.configs.AdLogStrings;
import com.velsavex.configs.AdType;
import com.velsavex.jni.JniHelper;

import java.net.URLEncoder;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplovinAd implements AdPlatform {
    /**
     * Static list of floating icon ads, rebuilt from scratch by initNativeFloatIcon;
     * showNativeFloatIcon reads an entry by its position in the native_icon_configs array.
     */
    static List<NativeFloatIconAd> nativeFloatIconList;      // 原生悬浮icon广告
    public String name = "ApplovinAd";
    public static Map<String, Long> adRequestTimeMap = new HashMap<>();
    /**
     * Millisecond timestamp of the last call that passed every gate in showInterstitial.
     * showBiddingInterstitialAd sets it back to 0 when a call found nothing to show, so the
     * interval gate does not hold back the next call.
     */
    public long lastShowInterstitial;                          // 上次展示插屏时间
    /**
     * init replaces the context that doApplication stored here. The later casts to Activity (ad
     * setup, rewarded ads, the exit dialog, permission requests) rely on init having received an
     * Activity.
     */
    public Context _app = null;
    public EventSender _eventSender = null;
    private RelativeLayout rootContainer = null;                   // 根容器
    private RelativeLayout bannerAdContainer = null;               // Banner广告容器
    private RelativeLayout intersitialAdContainer = null;          // 插屏广告容器
    private RelativeLayout iconContainer = null;                   // 原生icon广告容器
    /**
     * Key is a showInterstitial call number (a value of insertAdReqCount). The value is the list
     * of ads that loaded for that call, with the highest discounted bid at index 0. An entry is
     * set to null once its call has been decided.
     */
    private Map<Integer, List<BaseAd>> interstitialLoadSuccessMap = new HashMap<>();
    private Map<Integer, List<BaseAd>> bannerLoadSuccessMap = new HashMap<>();
    /**
     * Raised by each showInterstitial call that gets past the SDK and pending-call checks, before
     * the timing gates run, so rejected calls also use up a number.
     */
    int insertAdReqCount = 0; // 插屏调用次数
    int bannerAdReqCount = 0;
    int orientation = 0;
    /**
     * Set by whichever of the three SDK initialization listeners fires first. Banner,
     * interstitial, video and preload entry points return early while it is false.
     */
    boolean maxSdkInit = false;
    /**
     * Set in doApplication. The first-interstitial delay and the slow-initialization events
     * measure from this time.
     */
    long startGameTime;        //启动游戏时间
    SharedPreferences sharedPreferences;

    /**
     * The rewarded ad that showVideo uses. initVideo creates it once.
     */
    private ApplovinRewardedAd ywRewardVideo;   // 激励视频广告

    /**
     * Set only by initRewardVideoAd, which gives it its own listener, retry timing and revenue
     * reporting.
     */
    private MaxRewardedAd rewardedAd;         // Applovin文档提供的激励广告
    /**
     * Count of consecutive load failures for rewardedAd. It sets the back-off delay and returns to
     * 0 on a successful load.
     */
    private int videoRetryAttempt;            // 激励广告加载重试次数
    /**
     * Cumulative daily revenue levels checked by LogTaichiTcpaFirebaseAdRevenueEvent. While null,
     * reportAdImpressionRevenue(double) stops after the per-day report.
     */
    private double[] thresholdConfig = null;     // Taichi上报阈值
    AppLovinSdkSettings sdkSettings;

    private List<AdDispatcher> bannerAdEntityList = new ArrayList<>();         // 保存AdDispatcher
    private List<RevenueDispatcher> biddingBannerAdEntityList = new ArrayList<>();        // 保存BiddingBannerInfo
    private List<ApplovinAdSlot> intersitialAdEntityList = new ArrayList<>();    // 保存ApplovinAdSlot
    private List<BaseAd> intersitialAdEntityListV2 = new ArrayList<>();        // 保存BaseAd
    /**
     * Phase of a bidding banner round: showBiddingBanner sets START, and biddingBannerLoaded sets
     * FINISH when it picks a winner or gives up.
     */
    public enum BiddingStatus {
        NONE, START, FINISH
    }
    private List<BaseAd> bannerAdEntityListV2 = new ArrayList<>();        // 保存BaseAd
    /**
     * Default banner size fields, written by setDefaultBannerWidth and setDefaultBannerHeight.
     */
    int location_banner_height = RelativeLayout.LayoutParams.WRAP_CONTENT;
    int location_st_banner_width = RelativeLayout.LayoutParams.MATCH_PARENT;

    /**
     * showVideo sets it to true. The first rewardedAd load failure after that reports one failure
     * to the game and clears it, so later retry failures stay silent.
     */
    private boolean isPlayVideo = true;        // 是否调用过激励广告
    /**
     * Created during field initialization, so it is bound to the looper of the thread that
     * constructs this object. handleMessage does no work; the handler only carries the bidding
     * banner timeout runnable and is cleared with removeCallbacksAndMessages(null).
     */
    Handler biddingBannerAdHandler = new Handler() {          // 定时器
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };
    /**
     * Carries biddingInterstitialAdRunnable, which is posted by showIntersitialAdByConfigsV2 and
     * removed when a comparison ends early.
     */
    Handler biddingInterstitialAdHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };

    /**
     * While true, showIntersitialAdByConfigsV2 stops asking further units to show.
     */
    public boolean intersitialAdIsShow = false;
    public String location_banner_style = "default";
    int report_ad_impression = 1;
    /**
     * Cumulative revenue that reportIndicatorImpressionRevenue must reach before it sends
     * Total_Ads_Revenue and resets its cache.
     */
    private double adImpressionRevenueIndicator = 0.01;
    // 初始化当前游戏启动次数
    public int appLuanchCount = 0;
    /**
     * Created in luanchPreLoadAd only when splash_pos_id is configured, then registered as a
     * process lifecycle observer.
     */
    private AppOpenManager appOpenManager = null;
    public int defaultCacheAdValidateTime = 1800;
    //登陆信息
    int ywId = -1;
    /**
     * The user-info fields below are filled by getAdYwInfo. ywInfoStep records how far it got (0
     * to 3), so a failure report shows which step threw.
     */
    Map statisticsParams = new HashMap();
    Map userInfoMap = null;
    JSONObject userJsonInfo = null;
    int ywInfoStep = 0;
    String uuid = "";
    String uid = "";
    String registerDate = "";
    int initRetryAttempt = 0;
    /**
     * Set to true when the initMaxSdk retry path, rather than doApplication or init, completes SDK
     * initialization.
     */
    boolean initSDKShowIntersititialAd = false;
    /**
     * yyyyMMdd formatter shared by the first-launch date, the per-day revenue keys and the per-day
     * native interstitial counters, so all of them agree on what a day is.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
    private boolean isVideo = false;
    /**
     * Set by onUserRewarded. The check posted from onRewardedVideoCompleted reads it to decide
     * whether the game gets a failure.
     */
    private boolean videoIsPlayed = false;
    /**
     * true while a banner is on screen. It makes showBanner re-lay out the banner instead of
     * loading a new one, and hideBanner clears it.
     */
    public boolean bannerIsShow = false;                             //记录当前Banner是否正在展示
    public boolean bannerIsHide = false;

    /**
     * _location is the banner location from the last showBanner parameter. iconParme is the raw
     * parameter from showNativeIcon, passed on to the icon ad.
     */
    String _location = "", iconParme = "", cardName = "";
    /**
     * Geometry that showBanner picks for the current location. If the location has no config,
     * height is 60, margins are 0 and width depends on orientation.
     */
    int _cur_banner_width = RelativeLayout.LayoutParams.WRAP_CONTENT, _cur_banner_height = 60, _cur_banner_marginBottom = 0,
            _cur_banner_marginTop = 0, _cur_banner_marginLeft = 0, _cur_banner_marginRight = 0;
    String _cur_banner_algin = "bottom_center";
    /**
     * Taken from the isTimeRefresh field of the showBanner parameter. A previous value stays when
     * the field is absent.
     */
    boolean bannerIsTimerRefresh = false;
    /**
     * Per-location layout objects from native_banner_configs, keyed by their location string.
     */
    public Map<String, JSONObject> nativeBannerConfig = new HashMap<>();
    public int splash_interval_time = 60;           //当前开屏间隔时间
    private boolean insertVideoIsPlayIng = false;      //是否正在播放视频插屏
    // 判断当前退出游戏广告是否为全屏广告
    private boolean isExitGameFullScreen = false;
    /**
     * Permissions found missing by checkAndRequestPermissions, converted into the array passed to
     * requestPermissions.
     */
    private List<String> mNeedRequestPMSList = new ArrayList();
    public final int REQUEST_PERMISSIONS_CODE = 100;

    /**
     * 当日累计广告收益跨过阈值时上报对应分档事件
     * @param current 累计前的当日收益
     * @param impressionRevenue 累计后的当日收益
     */
    private void LogTaichiTcpaFirebaseAdRevenueEvent(float current, float impressionRevenue) {
        double [] tcpaThresholdArray = thresholdConfig;
        // An event fires for each threshold that lies between the old and new totals. With
        // thresholds {0.1, 0.2, 0.3} and a move from 0.15 to 0.35, indexes 1 and 2 both qualify,
        // so Top40 and Top30 are sent in the same call.
        for (int i = 0; i < tcpaThresholdArray.length; i++) {
            if (current < tcpaThresholdArray[i] && impressionRevenue >= tcpaThresholdArray[i]) {
                Bundle params = new Bundle();
                params.putDouble("value", tcpaThresholdArray[i]);
                params.putString("currency", "USD");
                String eventName;
                // Threshold position picks the event name. Any position from 4 upward gets the
                // Top10 name, so longer arrays send repeated Top10 events.
                switch (i) {
                    case 0:
                        eventName = "AdLTV_OneDay_Top50Percent";
                        break;
                    case 1:
                        eventName = "AdLTV_OneDay_Top40Percent";
                        break;
                    case 2:
                        eventName = "AdLTV_OneDay_Top30Percent";
                        break;
                    case 3:
                        eventName = "AdLTV_OneDay_Top20Percent";
                        break;
                    default:
                        eventName = "AdLTV_OneDay_Top10Percent";
                        break;
                }
                // JniHelper.reportEventWithValue takes a map whose "bundle" entry holds the Bundle
                // of event parameters. Every report method in this class uses this shape.
                Map bundleParmMap = new HashMap();
                bundleParmMap.put("bundle", params);
                JniHelper.reportEventWithValue(eventName, bundleParmMap);
            }
        }
    }

    private void LogTaichiTroasFirebaseAdRevenueEvent(float impressionRevenue) {
        // Sends the accumulated total as value without a currency entry.
        // reportCountTotalImpressionRevenue calls it once its cache reaches 0.01.
        Bundle params = new Bundle();
        params.putDouble("value", impressionRevenue);
        Map bundleParmMap = new HashMap();
        bundleParmMap.put("bundle", params);
        JniHelper.reportEventWithValue("Total_Ads_Revenue_001", bundleParmMap);
    }

    // 保存广告对象
    private void addLoadSuccessAd(int reqIndex, BaseAd ad) {
        // Only index 0 is compared with the new ad, using revenue multiplied by the price
        // discount. A stronger bid takes the head and the old head moves to the end. A weaker bid
        // is appended. Only the head is sure to be the best; the rest stay in arrival order.
        Logger.log(JniHelper.getSdkConfig().adName, "addLoadSuccessAd:" + interstitialLoadSuccessMap.get(reqIndex));
        try {
            List<BaseAd> adList = interstitialLoadSuccessMap.get(reqIndex);
            if (adList.size() > 0) {
                BaseAd defaultAd = adList.get(0);
                // The logged checkPrice compares raw revenue, while the decision below compares
                // discounted revenue, so the two can disagree.
                Logger.log(JniHelper.getSdkConfig().adName, "当前价格:" + MathUtils.roundDown(defaultAd.maxAd.getRevenue() * 1000, 6) + "#新广告价格：" + MathUtils.roundDown(ad.maxAd.getRevenue() * 1000, 6) + " #checkPrice=" + (defaultAd.maxAd.getRevenue() > ad.maxAd.getRevenue()));
                // 按各自折扣后的价格排序，价格最高的放在首位
                if (defaultAd.maxAd.getRevenue() * defaultAd.price > ad.maxAd.getRevenue() * ad.price) {
                    adList.add(ad);
                } else {
                    adList.set(0, ad);
                    adList.add(defaultAd);

                }

            } else {
                adList.add(ad);
            }
            for (int i = 0; i < adList.size(); i++) {
                // The ×1000 in these logs turns per-impression revenue into a per-thousand figure.
                // A discount of 1 is printed as none.
                Logger.log(JniHelper.getSdkConfig().adName, "AdName:" + (adList.get(i) instanceof NativeInterstitialAd ? "Native" : "Default") + " #价格排序后：" + MathUtils.roundDown(adList.get(i).maxAd.getRevenue() * 1000, 6) + " #折扣：" + (adList.get(i).price == 1 ? "无" : adList.get(i).price));
            }
            interstitialLoadSuccessMap.put(reqIndex, adList);
        } catch (Exception exception) {
            exception.printStackTrace();
            JniHelper.reportEventName("加载成功后添加到价格缓存产生异常：" + exception.getMessage());
        }
    }

    /**
     * Formats a double without grouping separators or exponent notation, keeping at most digit
     * fraction digits. For example, 1234.56789 with 2 gives "1234.57", and 0.00001 with 8 gives
     * "0.00001" instead of "1.0E-5".
     */
    public static String doubleTransitionString(double num, int digit) {

        NumberFormat nf = NumberFormat.getInstance();
        nf.setGroupingUsed(false);
        nf.setMaximumFractionDigits(digit);
        return nf.format(num);

    }

    private String getBidInterstitialFirstType() {
        // The result is "native" only while the stored native interstitial show count for the
        // current key is below native_interstitial_first. It is "default" when either config key
        // is missing, the count limit is 0 or less, or no key applies.
        String bidInterstitialFirstType = "default";
        if (!JniHelper.hasConfigKey("native_interstitial_first_type") || !JniHelper.hasConfigKey("native_interstitial_first")) {
            return bidInterstitialFirstType;
        }
        // Example: limit 2 in mode 2 with one native show counted today gives "native". After
        // updateInterAdShowCount raises today's count to 2, the result becomes "default" until the
        // date key changes.
        if (JniHelper.getIntConfig("native_interstitial_first") > 0) {
            int nativeInterstitialCount = JniHelper.getIntConfig("native_interstitial_first");
            String key = "";
            int nativeInterstitialFirstType = JniHelper.getIntConfig("native_interstitial_first_type");
            switch (nativeInterstitialFirstType) {
                // Mode 0 only applies on the first launch, because appLuanchCount holds the count
                // from before this launch and is 0 only then. On later launches the key stays
                // empty and the result is "default".
                case 0:
                    // 仅首次启动游戏
                    if (appLuanchCount == 0) {
                        key = "0";
                        Logger.log(JniHelper.getSdkConfig().adName, "当前竞价模式为：首次打开游戏，超过次数后再开始竞价模式");
                    }

                    break;
                // Mode 1 keys the counter by launch number, so each launch gets a fresh allowance.
                case 1:
                    //游戏启动次数
                    key = String.valueOf(appLuanchCount);
                    Logger.log(JniHelper.getSdkConfig().adName, "当前竞价模式为：每次打开游戏，超过次数后再开始竞价模式");
                    break;
                // Mode 2 keys the counter by the yyyyMMdd date, so the allowance starts over each
                // day. Any mode outside 0 to 2 leaves the key empty.
                case 2:
                    // 按日期统计
                    key = sdf.format(new Date());
                    Logger.log(JniHelper.getSdkConfig().adName, "当前竞价模式为：每天打开游戏，超过次数后再开始竞价模式");
                    break;
            }

            if (!key.isEmpty()) {
                int interstitialAdShowCount = getNativeInterAdShowCount(key);
                if (interstitialAdShowCount < nativeInterstitialCount) {
                    bidInterstitialFirstType = "native";
                    Logger.log(JniHelper.getSdkConfig().adName, "原生插屏当前模式下展示次数：" + interstitialAdShowCount + " 优先展示:" + nativeInterstitialCount + "次后，再开始竞价插屏模式");
                } else {
                    Logger.log(JniHelper.getSdkConfig().adName, "优先级策略不满足条件，开始竞价插屏");
                }
            }
        }

        return bidInterstitialFirstType;
    }

    // 初始化激励视频
    private void initRewardVideoAd() {

        // Nothing is created when reward_video_pos_id is missing. Otherwise the listener and
        // revenue listener are attached before the first loadAd at the end, so no callback is
        // missed.
        if (JniHelper.hasConfigKey("reward_video_pos_id")) {
            String rewardVideoPosId = JniHelper.getStringConfig("reward_video_pos_id");
            Logger.log(JniHelper.getSdkConfig().adName, "initRewardVideoAd 激励视频广告ID:" + rewardVideoPosId);
            rewardedAd = MaxRewardedAd.getInstance(rewardVideoPosId, (Activity) _app);
            rewardedAd.setListener(new MaxRewardedAdListener() {
                @Override
                public void onAdLoaded(final MaxAd ad) {
                    // A successful load ends the failure streak, so the next back-off starts again
                    // at 2 seconds.
                    videoRetryAttempt = 0;
                    Logger.log(JniHelper.getSdkConfig().adName, "rewardedAd onAdLoaded:");
                    JniHelper.reportAdEventWithObj(AdType.REWARD_VIDEO, AdEvent.REQUEST_SUCCESS, new AdEventParameter(rewardVideoPosId));
                    JniHelper.reportEventName(AdLogStrings.rewardRequestSuccess);
                }

                @Override
                public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                    // 加载失败后按指数退避重试，最长间隔64秒
                    Logger.log(JniHelper.getSdkConfig().adName, "rewardedAd onAdLoadFailed:#code=" + error.getCode() + " #msg=" + error.getMessage());
                    JniHelper.reportAdEventWithObj(AdType.REWARD_VIDEO, AdEvent.REQUEST_FAIL, new AdEventParameter(rewardVideoPosId, error.getCode(), error.getMessage()));
                    JniHelper.reportEventName(AdLogStrings.rewardRequestFail);
                    if (isPlayVideo) {
                        _eventSender.doFail("Video", "No video ads");
                        JniHelper.reportEventName(AdLogStrings.totalRewardRequestError);
                        isPlayVideo = false;
                    }

                    // The delay is 2 raised to min(6, attempts) seconds: 2 s after the first
                    // failure, 8 s after the third, and 64 s from the sixth onward, until a load
                    // succeeds.
                    videoRetryAttempt++;
                    long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, videoRetryAttempt)));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            JniHelper.reportAdEventWithObj(AdType.REWARD_VIDEO, AdEvent.REQUEST, new AdEventParameter(rewardVideoPosId));
                            rewardedAd.loadAd();
                            JniHelper.reportEventName(AdLogStrings.rewardRequestCall);
                        }
                    }, delayMillis);
                }

                @Override
                public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                    // 展示失败后重新加载下一个广告
                    Logger.log(JniHelper.getSdkConfig().adName, "rewardedAd onAdDisplayFailed:");
                    JniHelper.reportAdEventWithObj(AdType.REWARD_VIDEO, AdEvent.SHOW_FAIL, new AdEventParameter(rewardVideoPosId, error.getCode(), error.getMessage()));
                    // The game is told the video failed, and a new load starts so that a later
                    // call has an ad ready.
                    _eventSender.doFail("Video", "No video ads");
                    rewardedAd.loadAd();
                    JniHelper.reportEventName(AdLogStrings.rewardRequestCall);
                    JniHelper.reportEventName(AdLogStrings.rewardShowFail);
                    JniHelper.reportEventName(AdLogStrings.totalRewardRequestError);
                    JniHelper.reportAdEventWithObj(AdType.REWARD_VIDEO, AdEvent.REQUEST, new AdEventParameter(rewardVideoPosId));
                }

                @Override
                public void onAdDisplayed(final MaxAd ad) {
                    JSONObject jsonObj = new JSONObject();
                    // The report calls sit inside the try after the JSON puts, so they only run
                    // when every put succeeds.
                    try {
                        String country = AppLovinSdk.getInstance(_app).getConfiguration().getCountryCode();
                        jsonObj.put("country", country);
                        jsonObj.put("network_name", ad.getNetworkName());
                        jsonObj.put("adunit_id", ad.getAdUnitId());
                        jsonObj.put("adunit_format", ad.getFormat().getLabel());
                        jsonObj.put("placement", ad.getPlacement());
                        jsonObj.put("creative_id", ad.getCreativeId());
                        jsonObj.put("revenue", ad.getRevenue());
                        JniHelper.reportAdEventWithObj(AdType.REWARD_VIDEO, AdEvent.SHOW_SUCCESS, new AdEventParameter(rewardVideoPosId));
                        JniHelper.reportAdEvent(AdType.REWARD_VIDEO, AdEvent.AD_ID_REQUEST_SUCCESS);
                        JniHelper.reportEventName(AdLogStrings.rewardShowSuccess);
                        JniHelper.reportEventName(AdLogStrings.totalRewardShowSuccess);
                        reportAdDisplay();
                    } catch (JSONException ignored) {

                    }

                    Logger.log(JniHelper.getSdkConfig().adName, "rewardedAd onAdDisplayed:");
                }

                @Override
                public void onAdClicked(final MaxAd ad) {
                    JniHelper.reportAdEventWithObj(AdType.REWARD_VIDEO, AdEvent.CLICK, new AdEventParameter(rewardVideoPosId));
                    Logger.log(JniHelper.getSdkConfig().adName, "rewardedAd onAdClicked:");
                    JniHelper.reportEventName(AdLogStrings.rewardClick);
                }

                @Override
                public void onAdHidden(final MaxAd ad) {

                    Logger.log(JniHelper.getSdkConfig().adName, "rewardedAd onAdHidden:");
                    // 广告关闭后预加载下一个广告
                    rewardedAd.loadAd();
                    JniHelper.reportEventName(AdLogStrings.rewardRequestCall);
                    JniHelper.reportAdEventWithObj(AdType.REWARD_VIDEO, AdEvent.REQUEST, new AdEventParameter(rewardVideoPosId));
                }

                @Override
                public void onUserRewarded(final MaxAd ad, final MaxReward reward) {
                    // 用户获得奖励
                    videoIsPlayed = true;
                    Logger.log(JniHelper.getSdkConfig().adName, "rewardedAd onUserRewarded:");
                    JniHelper.reportAdEventWithObj(AdType.REWARD_VIDEO, AdEvent.REWARD_SUCCESS, new AdEventParameter(rewardVideoPosId));
                    JniHelper.reportEventName(AdLogStrings.videoAdRewardGranted);
                    // Tells the game the reward is granted. This sets videoIsPlayed before the
                    // check posted from onRewardedVideoCompleted runs.
                    _eventSender.doComplete("Video");
                }

                @Override
                public void onRewardedVideoStarted(final MaxAd ad) {
                    Logger.log(JniHelper.getSdkConfig().adName, "rewardedAd onRewardedVideoStarted:");
                    JniHelper.reportEventName(AdLogStrings.rewardStartPlay);
                }

                @Override
                public void onRewardedVideoCompleted(final MaxAd ad) {
                    Logger.log(JniHelper.getSdkConfig().adName, "rewardedAd onRewardedVideoCompleted" + videoIsPlayed);
                    // The 200 ms wait gives onUserRewarded time to arrive after the completion
                    // callback. The game gets a not-finished failure only if no reward has been
                    // recorded by then.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!videoIsPlayed) {
                                JniHelper.reportAdEventWithObj(AdType.REWARD_VIDEO, AdEvent.REWARD_FAIL, new AdEventParameter(rewardVideoPosId));
                                JniHelper.reportEventName(AdLogStrings.rewardNotFinished);
                                _eventSender.doFail("Video", "The video ad is not finished and cannot be rewarded！");
                                Logger.log(JniHelper.getSdkConfig().adName, "rewardedAd 未播放完成！");
                            }
                        }
                    }, 200);
                }
            });

            rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
                @Override
                public void onAdRevenuePaid(MaxAd maxAd) {
                    // Revenue first goes to the shared impression reporting, then into a log
                    // string with the network name and up to 8 fraction digits.
                    double revenue = maxAd.getRevenue();
                    reportAdImpressionRevenue(maxAd);
                    Logger.log(JniHelper.getSdkConfig().adName, "reward_video onAdRevenuePaid:" + doubleTransitionString(revenue, 20));
                    String networkName = maxAd.getNetworkName();
                    // The network name is lowercased so the bidding and exchange checks match
                    // whatever casing the SDK returns. reportRevenue sends only when
                    // is_report_revenue is on.
                    networkName = networkName.toLowerCase();
                    String revenueLogs = "广告展示价值-reward_video-" + networkName + "-" + doubleTransitionString(revenue, 8);

                    if (networkName.contains("bidding") || networkName.contains("exchange")) {
                        reportRevenue(revenueLogs);
                    }
                    Logger.log(JniHelper.getSdkConfig().adName, "reward_video revenueLogs:" + revenueLogs);
                }
            });

            rewardedAd.loadAd();
            JniHelper.reportEventName(AdLogStrings.rewardRequestCall);
        }
    }

    private boolean startPreloadAd = false;      //开始预加载
    private Handler delayPreLoadInterstitialHandler = new Handler();

    private void luanchPreLoadAd() {
        // The flag makes this run once per object, even though init and both initialization
        // listeners can call it.
        if (startPreloadAd) {
            return;
        }
        startPreloadAd = true;
        // Interstitial preload waits 15 s by default. Any configured interstitial_preload_time
        // above -1 replaces that, so 0 preloads on the next loop turn and 2.5 waits 2500 ms.
        double delayTime = 15;
        if (JniHelper.hasConfigKey("interstitial_preload_time") && JniHelper.getDoubleConfig("interstitial_preload_time") > -1) {
            delayTime = JniHelper.getDoubleConfig("interstitial_preload_time");
        }

        Logger.log(JniHelper.getSdkConfig().adName, "延迟" + delayTime + "s,预加载插屏广告！");


        // preLoadIntersitialAdByConfigsV2 clears and nulls this handler when it runs, so it is
        // created again here before posting.
        if (delayPreLoadInterstitialHandler == null) {
            delayPreLoadInterstitialHandler = new Handler();
        }
        delayPreLoadInterstitialHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                preLoadIntersitialAdByConfigsV2();
            }
        }, Math.round(delayTime * 1000));
        // initVideo sets up the rewarded ad object that showVideo uses.
        initVideo();
        // The app-open ad on each return to the game, on the launcher's ad unit.
        if (JniHelper.hasConfigKey("splash_pos_id")) {
            appOpenManager = new AppOpenManager(_app, JniHelper.getStringConfig("splash_pos_id"));
            // Registers the app-open manager with the lifecycle of the whole process rather than
            // one activity.
            ProcessLifecycleOwner.get().getLifecycle().addObserver(appOpenManager);
        }
    }

    private void reportCountTotalImpressionRevenue(double revenue) {
        // Revenue builds up in the TaichiTroasCache preference until it reaches 0.01. Then the
        // whole amount is reported and the cache goes back to 0. Example: a stored 0.004 plus a
        // new 0.007 gives 0.011, which is reported and cleared.
        float totalRevenue = (float) (PrefsHelper.getFloat("TaichiTroasCache") + revenue);
        if (totalRevenue >= 0.01) {
            LogTaichiTroasFirebaseAdRevenueEvent(totalRevenue);
            PrefsHelper.putFloat("TaichiTroasCache", 0.0f);
        } else {
            PrefsHelper.putFloat("TaichiTroasCache", totalRevenue);
        }
    }

    // 按首次启动后的天数上报累计广告收益
    private void reportDayTotalImpressionRevenue(String date, double revenue) {
        try {
            // Whole days from the first launch's yyyyMMdd date to this one. Only differences below
            // 14 are reported.
            int dayIndex = (int) Math.round((sdf.parse(date).getTime()
                    - sdf.parse(String.valueOf(PrefsHelper.getInt("App_First_Luanch"))).getTime())
                    / (double) TimeUnit.DAYS.toMillis(1));
            // Only the first 14 days are tracked, and TotalAdRevenueCache grows only during that
            // window. The loop sends the same running total to every event from the day's position
            // to the end. On day 3 that means indexes 3 to 7 (D4 to D7 and D14). Days 7 to 13 are
            // set to 7, so only D14 is sent.
            if (dayIndex < 14) {
                float totalRevenue = (float) (PrefsHelper.getFloat("TotalAdRevenueCache") + revenue);
                PrefsHelper.putFloat("TotalAdRevenueCache", totalRevenue);
                Bundle params = new Bundle();
                params.putDouble("value", totalRevenue);
                if (dayIndex > 6) {
                    dayIndex = 7;
                }
                Map bundleParmMap = new HashMap();
                bundleParmMap.put("bundle", params);
                for (; dayIndex < adRevenueDays.length; dayIndex++) {
                    JniHelper.reportEventWithValue(adRevenueDays[dayIndex], bundleParmMap);
                }
            }
        } catch (Exception e) {
            // A date that cannot be parsed, or any other failure, skips the report without
            // touching the caches.
            e.printStackTrace();
        }
    }

    // 累计收益达到指标后上报Total_Ads_Revenue
    private void reportIndicatorImpressionRevenue(double revenue) {
        try {
            // Example with the 0.01 indicator: 0.006 stored plus 0.005 new gives 0.011, so
            // Total_Ads_Revenue is sent with value 0.011 and the cache resets. If the new revenue
            // were 0.003, 0.009 would be stored instead.
            float indicatorRevenue = (float) (PrefsHelper.getFloat("IndicatorAdRevenueCache") + revenue);
            Logger.log(JniHelper.getSdkConfig().adName, "广告收益上报指标：" + adImpressionRevenueIndicator + ",当前收益：" + indicatorRevenue);
            if (indicatorRevenue >= adImpressionRevenueIndicator) {
                Logger.log(JniHelper.getSdkConfig().adName, "达标广告收益上报指标：" + adImpressionRevenueIndicator + ",上报Total_Ads_Revenue事件");
                Bundle params = new Bundle();
                params.putDouble("value", indicatorRevenue);
                Map bundleParmMap = new HashMap();
                bundleParmMap.put("bundle", params);
                JniHelper.reportEventWithValue("Total_Ads_Revenue", bundleParmMap);
                PrefsHelper.putFloat("IndicatorAdRevenueCache", 0.0f);
            } else {
                PrefsHelper.putFloat("IndicatorAdRevenueCache", indicatorRevenue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 初始化SDK配置
    @Override
    public void doApplication(Context context) {
        // Runs at application level, before init. It turns off ad logging, separates WebView data
        // per process, sets SDK options, starts JniHelper, and starts AppLovin initialization with
        // a 5-second watchdog.
        _app = context;
        JniHelper.adLogEnabled = false;
        JniHelper.adDebugEnabled = false;
        // From Android P onward, WebView data directories cannot be shared across processes. So
        // any process other than the main one uses its own process name as the directory suffix.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            String packageName = context.getPackageName();
            if (!packageName.equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }

        Log.d(JniHelper.getSdkConfig().adName, "application SdkInitialized");
        Logger.log(JniHelper.getSdkConfig().adName, "application SdkInitialized");

        // These settings are kept in a field because init and initMaxSdk pass the same object when
        // they initialize the SDK.
        sdkSettings = AppLovinSdk.getInstance(context).getSettings();
        // Disables MAX's automatic load retries for these formats, given as one comma-separated
        // list. Load failures here are retried by this class's own back-off.
        sdkSettings.setExtraParameter("disable_auto_retry_ad_formats", MaxAdFormat.INTERSTITIAL.getLabel()
                + "," + MaxAdFormat.REWARDED.getLabel() + "," + MaxAdFormat.NATIVE.getLabel()
                + "," + MaxAdFormat.BANNER.getLabel());
        sdkSettings.setExtraParameter("initialization_delay_ms", "0");
        // JniHelper.lastTimestamp and startGameTime get the same timestamp. Initialization
        // durations are measured from it.
        JniHelper.lastTimestamp = startGameTime = System.currentTimeMillis();
        JniHelper.reportEventName(AdLogStrings.applicationMaxInit);
        JniHelper.reportEventName(AdLogStrings.androidApplicationAppOpen);
        JniHelper.useYwAppId = false;
        JniHelper.initSdk(_app, new JsonCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // For the googleplay channel the success callback returns before initStatics, so
                // statistics are only started for other channels.
                if (JniHelper.getSdkConfig().channel.equals("googleplay")) {
                    return;
                }

                JniHelper.initStatics(context);
            }
            @Override
            public void onFailure(JSONObject response) {

            }
        });

        // The user identifier is the URL-encoded JSON from getAdYwInfo, or the raw JSON if
        // encoding failed there.
        AppLovinSdk.getInstance(sdkSettings, context).setUserIdentifier(getAdYwInfo());
        // 是否为年龄受限用户
        if (JniHelper.hasConfigKey("age_restricted_user")) {
            AppLovinPrivacySettings.setIsAgeRestrictedUser(JniHelper.getBooleanConfig("age_restricted_user"), context);
        }

        AppLovinSdk.getInstance(context).setMediationProvider("max");

        AppLovinSdk.getInstance(sdkSettings, context).initializeSdk(new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                // This listener only marks the SDK ready. Preloading starts when init or the
                // initMaxSdk path calls luanchPreLoadAd.
                maxSdkInit = true;
                long endTime = System.currentTimeMillis();
                // Whole seconds since startGameTime. Only runs of 5 seconds or more send a timed
                // event.
                long seconds = (endTime - startGameTime) / 1000;
                if (seconds >= 5) {
                    JniHelper.reportEventName("Application-Max初始化成功-" + seconds);
                }
                Logger.log(JniHelper.getSdkConfig().adName, "application onSdkInitialized endTime=" + seconds);


            }
        });
        // The watchdog only reports that initialization is still pending after 5 s. It does not
        // retry; showInterstitial starts retries through initMaxSdk.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!maxSdkInit) {
                    JniHelper.reportEventName(AdLogStrings.maxInitTimeout);
                }
            }
        }, 5 * 1000);

    }

    //yw添加额外登陆参数
    public String getAdYwInfo() {
        try {
            // Builds a JSON object with app_id and channel, plus uuid, uid and register date when
            // the static params hold them. A uid or date of "-1" is left out, but the step counter
            // still advances.
            ywInfoStep = 0;
            userInfoMap = JniHelper.getStaticParams(_app);
            userJsonInfo = new JSONObject();
            // This local String ywId shadows the int field of the same name, which is left
            // unchanged.
            String ywId = JniHelper.getSdkConfig().yw_app_id;
            String channel = JniHelper.getSdkConfig().channel;
            userJsonInfo.put("app_id", ywId);
            userJsonInfo.put("channel", channel);
            if (userInfoMap != null) {
                if (userInfoMap.containsKey("uuid")) {
                    uuid = userInfoMap.get("uuid").toString();
                    userJsonInfo.put("uuid", uuid);
                    ywInfoStep = 1;
                }
                if (userInfoMap.containsKey("uid")) {
                    uid = userInfoMap.get("uid").toString();
                    if (!uid.equals("-1")) {
                        // uid and register date must be integer strings. parseInt throws on
                        // anything else, and the catch then reports the step reached.
                        userJsonInfo.put("uid", Integer.parseInt(uid));
                    }
                    ywInfoStep = 2;
                }
                if (userInfoMap.containsKey("register_date")) {
                    registerDate = userInfoMap.get("register_date").toString();
                    if (!registerDate.equals("-1")) {
                        userJsonInfo.put("date", Integer.parseInt(registerDate));
                    }
                    ywInfoStep = 3;
                }
            }

            String info = URLEncoder.encode(userJsonInfo.toString(), "utf-8");
            Logger.log(JniHelper.getSdkConfig().adName, "AdYwInfo:" + info);
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            JniHelper.reportEventName("获取Yw信息异常:step-" + ywInfoStep + " uid:" + uid + " register_date:" + registerDate);
            // On failure the JSON built so far is returned without URL encoding.
            return userJsonInfo.toString();
        }

    }

    public void initMaxSdk() {
        // A retry path used by showInterstitial while the SDK is not ready. Each call raises
        // initRetryAttempt and waits 2 raised to min(6, attempts) seconds: 2 s for the first call,
        // 4 s for the second, up to 64 s.
        Logger.log(JniHelper.getSdkConfig().adName, "initMaxSdk >>>> #initRetryAttempt=" + initRetryAttempt);
        if (maxSdkInit) {
            return;
        }
        ++initRetryAttempt;
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2.0, Math.min(6, initRetryAttempt)));
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Several calls can each have a runnable queued. Both this check and the one in
                // the listener let only the first completion set the flags and start preloading.
                if (maxSdkInit) {
                    return;
                }
                JniHelper.reportEventName(AdLogStrings.interstitialTriggerMaxInit);
                AppLovinSdk.getInstance(sdkSettings, _app).initializeSdk(new AppLovinSdk.SdkInitializationListener() {
                    @Override
                    public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                        if (maxSdkInit) {
                            return;
                        }
                        long endTime = System.currentTimeMillis();
                        long seconds = (endTime - startGameTime) / 1000;
                        if (seconds >= 5) {
                            JniHelper.reportEventName("插屏触发-Max初始化成功-" + seconds);
                        }
                        maxSdkInit = true;
                        initSDKShowIntersititialAd = true;
                        Logger.log(JniHelper.getSdkConfig().adName, "onSdkInitialized endTime=" + (System.currentTimeMillis() - startGameTime) / 1000);

                        luanchPreLoadAd();
                    }
                });
            }
        }, delayMillis);
    }

    @Override
    public void doStart() {

    }

    @Override
    public void doResume() {
        // doResume clears JniHelper.sdkDebugMode and doStop sets it, so the flag is true while the
        // activity is stopped.
        JniHelper.sdkDebugMode = false;
    }

    @Override
    public void doPause() {

    }

    @Override
    public void doStop() {
        JniHelper.sdkDebugMode = true;
    }

    @Override
    public void doDestroy() {

    }

    @Override
    public void doRestart() {

    }

    @Override
    public void doNewIntent(Intent intent) {


    }

    @Override
    public void doAttachBaseContext(Context base) {

    }

    @Override
    public void doOnConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void doOnTrimMemory() {
    }

    @Override
    public void doOnLowMemory() {

    }

    @Override
    public void doOnTerminate() {

    }

    @Override
    public void showPrivacyAgreement() {

    }

    @Override
    public void init(Context context, final AdRequestCallback requestCallback, EventSender eventSender, SdkListener listener, AdRevenueCallback revenueCallback) {

        // context must be an Activity, because it is cast to add the root container and is used
        // for every ad view. The banner, interstitial and icon containers are added in that order,
        // so later containers draw above earlier ones.
        _app = context;
        _eventSender = eventSender;

        rootContainer = new RelativeLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        ((Activity) context).addContentView(rootContainer, params);
        // 初始化广告容器
        bannerAdContainer = new RelativeLayout(context);
        RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The bottom rule does little while the banner container also matches its parent's full
        // height.
        bannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        intersitialAdContainer = new RelativeLayout(context);
        RelativeLayout.LayoutParams interstitialParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        iconContainer = new RelativeLayout(context);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        // Orientation is read once here. showBanner and setDefaultBannerWidth use this saved value
        // later.
        orientation = context.getResources().getConfiguration().orientation;

        // The first-launch date is stored once as a yyyyMMdd integer, and
        // reportDayTotalImpressionRevenue measures day offsets from it.
        if (PrefsHelper.getInt("App_First_Luanch") == 0) {
            PrefsHelper.putInt("App_First_Luanch", Integer.parseInt(sdf.format(new Date())));
        }

        // appLuanchCount keeps the count from before this launch (0 on the first launch), while
        // the stored value is raised for next time.
        appLuanchCount = PrefsHelper.getInt("App_Luanch_Count");
        PrefsHelper.putInt("App_Luanch_Count", appLuanchCount + 1);
        Logger.log(JniHelper.getSdkConfig().adName, "当前游戏启动次数：" + (appLuanchCount + 1));

        bannerAdContainer.setLayoutParams(bannerParams);

        rootContainer.addView(bannerAdContainer);
        rootContainer.addView(intersitialAdContainer, interstitialParams);
        rootContainer.addView(iconContainer, iconParams);

        // Stores the current time under splash_time, as showVideo and gameExit also do.
        PrefsHelper.putLong("splash_time", System.currentTimeMillis());
        JniHelper.reportEventName(AdLogStrings.androidLaunchGame);
        Logger.log(JniHelper.getSdkConfig().adName, "activity SdkInitialized maxSdkInit=" + maxSdkInit);
        AppLovinSdk.getInstance(context).setMediationProvider("max");
        // If doApplication's initialization has not finished yet, initialization is requested
        // again here and preloading starts in its listener. Otherwise preloading starts right
        // away.
        if (!maxSdkInit) {
            JniHelper.reportEventName(AdLogStrings.gameActivityInitMax);
            AppLovinSdk.getInstance(sdkSettings, context).initializeSdk(new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                    maxSdkInit = true;
                    long endTime = System.currentTimeMillis();
                    long seconds = (endTime - startGameTime) / 1000;
                    if (seconds >= 5) {
                        JniHelper.reportEventName("GameActivityInit-Max初始化成功-" + seconds);
                    }
                    Logger.log(JniHelper.getSdkConfig().adName, "onSdkInitialized endTime=" + (System.currentTimeMillis() - startGameTime) / 1000);

                    luanchPreLoadAd();

                }
            });
        } else {
            luanchPreLoadAd();
        }
    }

    @Override
    public void initNativeBanner() {
        // Native banner layouts are read first because showBanner looks them up. Next come the
        // bidding or waterfall banner entries (chosen by is_bidding_banner), the interstitial
        // units (which try to preload at once) and the floating icons.
        Logger.log(JniHelper.getSdkConfig().adName, "广告配置初始化 >>>>>> :");
        initNativeBannerConfigs();
        if (JniHelper.hasConfigKey("is_bidding_banner") && JniHelper.getBooleanConfig("is_bidding_banner")) {
            initBiddingBannerConfig();
        } else {
            initBannerConfig();
        }
        initIntersitialAdConfigV2();
        initNativeFloatIcon();
    }

    @Override
    public void initNativeInterstitial() {
    }

    // 读取各位置的原生Banner布局配置
    public void initNativeBannerConfigs() {
        Logger.log(JniHelper.getSdkConfig().adName, "初始化原生banner配置！>>>>>> :");
        // Each entry must have a location string. A repeated location replaces the earlier entry,
        // and a malformed entry stops the loop, keeping the entries read before it.
        try {
            if (JniHelper.hasConfigKey("native_banner_configs")) {
                JSONArray array = JniHelper.getJsonArrayConfig("native_banner_configs");
                if (array != null) {
                    for (int index = 0; index < array.length(); index++) {
                        JSONObject config = (JSONObject) array.get(index);
                        Logger.log(JniHelper.getSdkConfig().adName, "原生banner配置 :" + config.toString());
                        nativeBannerConfig.put(config.getString("location"), config);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initNativeFloatIcon() {
        try {
            Logger.log(JniHelper.getSdkConfig().adName, "initNativeFloatIcon！！");
            // The list is replaced on every call. Each array element is a unit id string, and its
            // position is passed as the icon's index.
            nativeFloatIconList = new ArrayList<>();
            if (JniHelper.hasConfigKey("native_icon_configs") && !MathUtils.isBlank(JniHelper.getStringConfig("native_icon_configs"))) {
                JSONArray array = JniHelper.getJsonArrayConfig("native_icon_configs");
                Logger.log(JniHelper.getSdkConfig().adName, "native_icon_id >>>" + array.toString());
                for (int index = 0; index < array.length(); index++) {
                    NativeFloatIconAd iconAd = new NativeFloatIconAd();
                    iconAd.init(this, (Activity) _app, (String) array.get(index), index, iconContainer);
                    nativeFloatIconList.add(iconAd);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initVideo() {
        // Only the first call creates the object. Without reward_video_pos_id it is created but
        // not initialized, and showVideo still calls showAd on it.
        if (ywRewardVideo == null) {
            ywRewardVideo = new ApplovinRewardedAd();
            if (JniHelper.hasConfigKey("reward_video_pos_id")) {
                ywRewardVideo.init((Activity) _app, this, JniHelper.getStringConfig("reward_video_pos_id"));
            }
        }
    }

    @Override
    public void showNativeIcon(String param) {
        // The parameter is kept in iconParme and passed to whichever icon is shown. Only the icon
        // at position 0 is shown from here.
        iconParme = param;
        if (iconContainer != null) {
            iconContainer.setVisibility(View.VISIBLE);
        }
        showNativeFloatIcon(0);
    }

    public void showNativeFloatIcon(int index) {
        Logger.log(JniHelper.getSdkConfig().adName, ">>>>:showNativeFloatIcon  index=" + index);
        if (nativeFloatIconList != null && nativeFloatIconList.size() > index) {
            nativeFloatIconList.get(index).showAd(iconParme);
        } else {
            Logger.log(JniHelper.getSdkConfig().adName, ">>>>:showNativeIcon  no ad return！！");
        }
    }

    @Override
    public void showFloatIcon(int x, int y) {
        Logger.log(JniHelper.getSdkConfig().adName, "Native: showFloatIcon >>>> 显示原生ICON广告");
    }

    @Override
    public void hideFloatIcon() {
        Logger.log(JniHelper.getSdkConfig().adName, "hideFloatIcon！！");
        if (iconContainer != null) {
            iconContainer.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showInterstitial() {
        // The checks run in this order: SDK ready, no comparison pending, first-show delay, show
        // interval, call count. Each failure reports its reason and returns. Only a call that
        // passes all of them updates lastShowInterstitial and starts a comparison.
        JniHelper.reportAdEvent(AdType.INTERSTITIAL, AdEvent.AD_ID_REQUEST);
        JniHelper.reportEventName(AdLogStrings.totalInterstitialCall);
        // While the SDK is not ready, a retry is scheduled and the game is told at once that there
        // is no fill.
        if (!maxSdkInit) {
            JniHelper.reportEventName("总插屏调用失败_SDK未初始化成功");
            initMaxSdk();
            Logger.log(JniHelper.getSdkConfig().adName, "SDK未初始化成功！!");
            JniHelper.reportAdEventWithObj(AdType.INTERSTITIAL, AdEvent.AD_ID_REQUEST_FAIL, new AdEventParameter(-1, "SDK未初始化成功"));
            JniHelper.onInterstitialNoFill();
            return;
        }

        Logger.log(JniHelper.getSdkConfig().adName, "Native: ShowInterstitial >>>> 调用插屏广告");
        // interstitialIsClear is false while a comparison is open. Such a call returns before
        // insertAdReqCount is raised and without telling the game anything.
        if (!interstitialIsClear) {
            Logger.log(JniHelper.getSdkConfig().adName, "插屏广告存在未完成的请求，放弃当前调用！");
            return;
        }

        insertAdReqCount++;
        long currentTime = System.currentTimeMillis();
        // 第一次插屏时间延迟
        if (JniHelper.hasConfigKey("first_interstitial_delay_time")) {
            int first_interstitial_delay_time = JniHelper.getIntConfig("first_interstitial_delay_time");
            // Whole seconds since startGameTime must exceed the configured delay. With 30, a call
            // 30.9 s after launch is rejected and one at 31 s passes.
            if ((currentTime - startGameTime) / 1000 <= first_interstitial_delay_time) {
                // 距游戏启动时间不足，不展示
                Logger.log(JniHelper.getSdkConfig().adName, "插屏首次展示时间必须大于" + first_interstitial_delay_time + "秒");
                JniHelper.reportAdEventWithObj(AdType.INTERSTITIAL, AdEvent.AD_ID_REQUEST_FAIL, new AdEventParameter(-1, "插屏首次展示时间低于" + first_interstitial_delay_time + "秒"));
                JniHelper.reportEventName("总插屏调用失败_插屏首次展示时间低于" + first_interstitial_delay_time + "秒");
                return;
            }
        }

        if (JniHelper.hasConfigKey("interstitial_show_interval")) {
            int interstitial_show_interval = JniHelper.getIntConfig("interstitial_show_interval");
            // This uses the same whole-second rule against lastShowInterstitial. After a no-fill
            // that reset it to 0, the gap is huge and the check passes.
            if ((currentTime - lastShowInterstitial) / 1000 <= interstitial_show_interval) {
                // 插屏显示时间间隔
                Logger.log(JniHelper.getSdkConfig().adName, "插屏展示间隔时间小于" + interstitial_show_interval + "秒,当前间隔时间：" + (currentTime - lastShowInterstitial) / 1000 + "秒");
                JniHelper.reportAdEventWithObj(AdType.INTERSTITIAL, AdEvent.AD_ID_REQUEST_FAIL, new AdEventParameter(-1, "插屏展示间隔时间小于" + interstitial_show_interval + "秒"));
                JniHelper.reportEventName("总插屏调用失败_插屏展示间隔时间小于" + interstitial_show_interval + "秒");
                return;
            }
        }

        // 前几次插屏调用不展示
        if (JniHelper.hasConfigKey("first_interstitial_delay_num")) {
            int first_interstitial_delay_num = JniHelper.getIntConfig("first_interstitial_delay_num");
            // Example: with first_interstitial_delay_num 2, calls numbered 1 and 2 are rejected
            // and call 3 goes on. Rejected calls still used their number, so loads meanwhile are
            // filed under the next one.
            if (insertAdReqCount <= first_interstitial_delay_num) {
                Logger.log(JniHelper.getSdkConfig().adName, "插屏延时展示次数：" + first_interstitial_delay_num + "次,当前调用次数" + insertAdReqCount);
                JniHelper.reportAdEventWithObj(AdType.INTERSTITIAL, AdEvent.AD_ID_REQUEST_FAIL, new AdEventParameter(-1,
                        "未达到插屏延时展示次数：" + first_interstitial_delay_num + "次,当前调用次数" + insertAdReqCount));
                JniHelper.reportEventName("总插屏调用失败_未达到插屏延时展示次数：" + first_interstitial_delay_num + "次,当前调用次数" + insertAdReqCount);
                return;
            }
        }

        // The time is recorded before the attempt. showBiddingInterstitialAd sets it back to 0 if
        // nothing was available.
        lastShowInterstitial = currentTime;
        try {
            showIntersitialAdByConfigsV2();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void showFullScreenVideo() {
        Logger.log(JniHelper.getSdkConfig().adName, "Native: showFullScreenVideo >>>> 调用插屏视频广告");
    }

    @Override
    public void showVideo() {
        Logger.log(JniHelper.getSdkConfig().adName, "调用视频广告");
        // Without an initialized SDK the game gets the failure at once, and no retry is scheduled
        // from this path.
        if (!maxSdkInit) {
            _eventSender.doFail("Video", "No video ads");
            Logger.log(JniHelper.getSdkConfig().adName, "SDK未初始化成功！!");
            JniHelper.reportEventName("总激励视频调用错误_SDK未初始化成功");
            return;
        }
        // Setting isPlayVideo lets the next rewardedAd load failure report once to the game.
        isPlayVideo = true;
        PrefsHelper.putLong("splash_time", System.currentTimeMillis());
        JniHelper.reportAdEvent(AdType.REWARD_VIDEO, AdEvent.AD_ID_REQUEST);
        JniHelper.reportEventName(AdLogStrings.totalRewardCall);
        if (ywRewardVideo != null) {
            ywRewardVideo.showAd();
        } else {
            JniHelper.reportEventName(AdLogStrings.totalRewardCallError);
            JniHelper.reportEventName("总激励视频调用错误_激励视频未初始化成功");
            _eventSender.doFail("Video", "No video ads");
        }
    }

    public void share() {
    }

    public void login() {
    }

    public void loginOut() {
    }

    @Override
    public void gotoMiniGameIntent() {
    }

    @Override
    public void gotoYSIntent() {

    }

    public void exitDialog() {
        ((Activity) _app).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    //定义对话框构建器
                    AlertDialog.Builder builder = new AlertDialog.Builder(_app);
                    //设置对话框的内容
                    builder.setMessage("确定要退出吗?");
                    //设置对话框的标题
                    builder.setTitle("提示");
                    //设置对话框的“肯定”按钮
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            ((Activity) _app).finish();
                        }
                    });
                    //设置对话框的“否定”按钮
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    //使用构建器创建出对话框对象
                    builder.create().show();
                } catch (Exception e) {
                    System.out.println("EOORO >>>>>" + e.getMessage());
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void gameExit() {
        // exit_ad chooses the exit behavior: 1 uses the full-screen video path and then the
        // dialog, 2 calls showInterstitial (with all its gates) and then the dialog. Any other
        // value shows nothing.
        Logger.log(JniHelper.getSdkConfig().adName, "gameExit >>>> 调用退出游戏");
        try {
            // A null exit_ad config means neither an ad nor the exit dialog is shown.
            if (JniHelper.isConfigNull("exit_ad")) {
                // 不展示退出广告
                return;
            }
            if (insertVideoIsPlayIng) {
                return;
            }
            PrefsHelper.putLong("splash_time", System.currentTimeMillis());
            int exit_ad = JniHelper.getIntConfig("exit_ad");
            switch (exit_ad) {
                case 1:
                    // 展示视频广告
                    isExitGameFullScreen = true;
                    exitDialog();
                    this.showFullScreenVideo();
                    Logger.log(JniHelper.getSdkConfig().adName, "gameExit >>>> 退出弹视频广告");
                    break;
                case 2:
                    // 退出弹插屏广告
                    this.showInterstitial();
                    exitDialog();
                    Logger.log(JniHelper.getSdkConfig().adName, "gameExit >>>> 退出弹插屏广告");
                    break;
            }
        } catch (Exception e) {
            Logger.log(JniHelper.getSdkConfig().adName, "gameExit >>>> 调用退出游戏广告---异常");
        }


    }

    public void hideNativeBanner(final int showIndex) {
        Logger.log(JniHelper.getSdkConfig().adName, "Native: 隐藏原生Banner广告 >>>> index" + showIndex);
    }

    @Override
    public void showNativeMoreGame() {
        Logger.log(JniHelper.getSdkConfig().adName, "MoreGameWidge Click");
    }

    @Override
    public void showBanner(String param) {
        // The parameter is JSON with a required location and an optional isTimeRefresh. A missing
        // location throws, and the catch reports it as an event. bannerIsHide is cleared even when
        // the SDK is not ready.
        bannerIsHide = false;
        if (!maxSdkInit) {
            JniHelper.reportEventName("总Banner调用错误_SDK未初始化成功");
            Logger.log(JniHelper.getSdkConfig().adName, "SDK未初始化成功！!");
            return;
        }
        JniHelper.reportAdEvent(AdType.BANNER, AdEvent.AD_ID_REQUEST);
        JniHelper.reportEventName(AdLogStrings.totalBannerCall);
        Logger.log(JniHelper.getSdkConfig().adName, "showBanner >>>> parame=" + param);
        try {
            JSONObject obj = new JSONObject(param);
            _location = obj.getString("location");
            // Example: a config of {"location":"home","height":90,"align":"top_center"} gives
            // height 90, wrap-content width, zero margins and top_center alignment. Each key that
            // is absent gets its default again, so no value carries over from an earlier location.
            if (nativeBannerConfig.containsKey(_location)) {
                JSONObject json = nativeBannerConfig.get(_location);
                if (json.has("height")) {
                    _cur_banner_height = json.getInt("height");
                } else {
                    _cur_banner_height = 60;
                }
                if (json.has("width")) {
                    _cur_banner_width = json.getInt("width");
                } else {
                    _cur_banner_width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                }
                if (json.has("margin_bottom")) {
                    _cur_banner_marginBottom = json.getInt("margin_bottom");
                } else {
                    _cur_banner_marginBottom = 0;
                }

                if (json.has("margin_top")) {
                    _cur_banner_marginTop = json.getInt("margin_top");
                } else {
                    _cur_banner_marginTop = 0;
                }
                if (json.has("margin_left")) {
                    _cur_banner_marginLeft = json.getInt("margin_left");
                } else {
                    _cur_banner_marginLeft = 0;
                }
                if (json.has("margin_right")) {
                    _cur_banner_marginRight = json.getInt("margin_right");
                } else {
                    _cur_banner_marginRight = 0;
                }

                if (json.has("align")) {
                    _cur_banner_algin = json.getString("align");
                } else {
                    _cur_banner_algin = "bottom_center";
                }
            } else {
                // Landscape uses a fixed width of 320.
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    _cur_banner_width = 320;
                } else {

                    _cur_banner_width = RelativeLayout.LayoutParams.MATCH_PARENT;
                }
                _cur_banner_height = 60;
                _cur_banner_marginBottom = 0;
                _cur_banner_marginRight = 0;
                _cur_banner_marginLeft = 0;
                _cur_banner_marginTop = 0;
                _cur_banner_algin = "bottom_center";
            }
            if (obj.has("isTimeRefresh")) {
                bannerIsTimerRefresh = obj.getBoolean("isTimeRefresh");
            }

            Logger.log(JniHelper.getSdkConfig().adName, "Native: showBanner >>>> location=" + _location + " width=" + _cur_banner_width + " height=" + _cur_banner_height + " marginBottom:" + _cur_banner_marginBottom + " align:" + _cur_banner_algin);

            if (JniHelper.hasConfigKey("is_bidding_banner") && JniHelper.getBooleanConfig("is_bidding_banner")) {
                // 竞价Banner
                showBiddingBanner();
            } else {
                // 按配置顺序展示Banner
                showConfigBanner();
            }
        } catch (Exception e) {
            Logger.log(JniHelper.getSdkConfig().adName, "Native: showBanner Exception >>>> " + e.getMessage());
            e.printStackTrace();
            JniHelper.reportEventName("Banner请求调用,出现异常_"+e.getMessage());
        }
    }

    public void showConfigBanner() {
        // With auto_refresh_enable set to false, a timer-driven call reloads from the first entry
        // even while a banner shows. Without that, a showing banner is only laid out again, and
        // otherwise loading starts at entry 0.
        if (JniHelper.hasConfigKey("auto_refresh_enable") && !JniHelper.getBooleanConfig("auto_refresh_enable") && bannerIsTimerRefresh) {
            JniHelper.reportEventName(AdLogStrings.totalBannerShowSuccess);
            showBannerAdByConfigs(0);
        } else if (bannerIsShow) {
            refrshBannerViewByConfigs();
            Logger.log(JniHelper.getSdkConfig().adName, "Banner广告正在展示中，刷新当前Banner位置，不做任何处理");
        } else {
            JniHelper.reportEventName(AdLogStrings.totalBannerShowSuccess);
            showBannerAdByConfigs(0);
        }
    }

    public void refrshBannerViewByConfigs() {
        // Lays the showing banners out again for the current location. Nothing is reloaded.
        for (int index = 0; index < bannerAdEntityList.size(); index++) {
            AdDispatcher entity = bannerAdEntityList.get(index);
            entity.refreshLayout();
        }

        for (int index = 0; index < biddingBannerAdEntityList.size(); index++) {
            RevenueDispatcher entity = biddingBannerAdEntityList.get(index);
            entity.refreshLayout();
        }
    }

    // 隐藏默认Banner
    public void hideDefaultBanner() {
        // This only hides the container while it holds views. The banner objects stay as they are.
        if (bannerAdContainer != null && bannerAdContainer.getChildCount() > 0) {
            bannerAdContainer.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void hideBanner(String arg) {
        // Nothing happens unless is_hide_banner is true. Then each dispatcher is destroyed, the
        // views are removed and bannerIsShow is cleared, so the next showBanner loads instead of
        // re-laying out.
        if (JniHelper.hasConfigKey("is_hide_banner") && JniHelper.getBooleanConfig("is_hide_banner")) {
            Logger.log(JniHelper.getSdkConfig().adName, "调用了 隐藏Banner广告");
            // 清除所有广告
            for (AdDispatcher entity : bannerAdEntityList) {
                entity.destroy();
            }
            for (RevenueDispatcher entity : biddingBannerAdEntityList) {
                entity.destroy();
            }
            if (bannerAdContainer != null && bannerAdContainer.getChildCount() > 0) {
                bannerAdContainer.removeAllViews();
            }

            bannerIsShow = false;
            bannerIsHide = true;
        } else {
            Logger.log(JniHelper.getSdkConfig().adName, "调用了 隐藏Banner广告 但是不执行隐藏" + arg);
        }
    }

    public void checkAndRequestPermissions() {
        // Each permission not yet granted is added to the list, and all of them are asked for in
        // one request with code 100. Nothing is requested when every permission is already
        // granted.
        if (ContextCompat.checkSelfPermission(_app, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (ContextCompat.checkSelfPermission(_app, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(_app, Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.INTERNET);
        }
        if (ContextCompat.checkSelfPermission(_app, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (mNeedRequestPMSList.size() == 0) {
            return;// 所需权限都已获取，不用申请
        }

        String[] permissions = new String[mNeedRequestPMSList.size()];
        mNeedRequestPMSList.toArray(permissions);
        ActivityCompat.requestPermissions(((Activity) _app), permissions, REQUEST_PERMISSIONS_CODE);
    }

    public void reportAdDisplay() {

    }

    public void initBannerConfig() {

        try {
            JSONArray array = JniHelper.getJsonArrayConfig("banner_configs");
            Logger.log(JniHelper.getSdkConfig().adName, "initBannerConfig ");
            // Each ad gets its config index and the shared banner container. showBannerAdByConfigs
            // reaches it by that same index.
            if (array != null && bannerAdEntityList.size() == 0) {
                Logger.log(JniHelper.getSdkConfig().adName, "banner_configs >>>" + array.toString());

                JniHelper.reportEventName("初始化Banner广告配置-size-" + array.length());

                String bannerSort = "";
                for (int index = 0; index < array.length(); index++) {
                    AdDispatcher entity = new AdDispatcher(this);
                    JSONObject getObj = array.getJSONObject(index);
                    String type = getObj.getString("type");
                    entity.type = type;
                    if (type.equals("native")) {
                        bannerSort += "native,";
                        NativeBannerAd nativeBannerAd = new NativeBannerAd();
                        nativeBannerAd.init(this, (Activity) _app, getObj.getString("id"), index, bannerAdContainer);
                        entity.nativeBannerAd = nativeBannerAd;
                    } else if (type.equals("default")) {
                        bannerSort += "default,";
                        DefaultBannerAd bannerAd = new DefaultBannerAd();
                        bannerAd.setup(this, (Activity) _app, getObj.getString("id"), index, bannerAdContainer);
                        entity.defaultBannerAd = bannerAd;
                    } else if (type.equals("native_template")) {
                        bannerSort += "native_template,";
                        NativeTemplateBannerAd bannerAd = new NativeTemplateBannerAd();
                        bannerAd.init(this, (Activity) _app, getObj.getString("id"), index, bannerAdContainer);
                        entity.templateBannerAd = bannerAd;
                    }
                    bannerAdEntityList.add(entity);
                }
                JniHelper.reportEventName("初始化Banner广告顺序-All-" + bannerSort.substring(0, bannerSort.lastIndexOf(",")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 初始化竞价Banner广告配置
    public void initBiddingBannerConfig() {

        // Builds the bidding banner entries once, each with an ecpm_discount defaulting to 1. Only
        // native and default types get an ad; any other type is added empty.
        try {
            JSONArray array = JniHelper.getJsonArrayConfig("banner_configs");
            Logger.log(JniHelper.getSdkConfig().adName, "initBiddingBannerConfig ");
            if (array != null && biddingBannerAdEntityList.size() == 0) {
                Logger.log(JniHelper.getSdkConfig().adName, "banner_configs >>>" + array.toString());

                JniHelper.reportEventName("初始化竞价Banner广告配置-size-" + array.length());

                String bannerSort = "";
                for (int index = 0; index < array.length(); index++) {
                    RevenueDispatcher entity = new RevenueDispatcher(this);
                    JSONObject getObj = array.getJSONObject(index);
                    String type = getObj.getString("type");
                    entity.type = type;
                    double discount = 1;
                    if (getObj.has("ecpm_discount")) {
                        discount = getObj.getDouble("ecpm_discount");
                    }
                    if (type.equals("native")) {
                        bannerSort += "native,";
                        BiddingNativeBannerView nativeBannerAd = new BiddingNativeBannerView();
                        nativeBannerAd.init(this, (Activity) _app, getObj.getString("id"), index, bannerAdContainer);
                        entity.nativeBannerAd = nativeBannerAd;
                        entity.ecpmDiscount = discount;
                    } else if (type.equals("default")) {
                        bannerSort += "default,";
                        BiddingBannerAd bannerAd = new BiddingBannerAd();
                        bannerAd.init(this, (Activity) _app, getObj.getString("id"), index, bannerAdContainer);
                        entity.defaultBannerAd = bannerAd;
                        entity.ecpmDiscount = discount;
                    }
                    biddingBannerAdEntityList.add(entity);
                }
                JniHelper.reportEventName("初始化Banner广告顺序-All-" + bannerSort.substring(0, bannerSort.lastIndexOf(",")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showBannerAdByConfigs(int index) {

        Logger.log(JniHelper.getSdkConfig().adName, "showBannerAdByConfigs #index= " + index + "" + (index < bannerAdEntityList.size()));
        JniHelper.reportEventName("Banner广告轮询-index-" + index);
        if (bannerAdEntityList.isEmpty() || index >= bannerAdEntityList.size()) {
            Logger.log(JniHelper.getSdkConfig().adName, "Banner广告全部轮询失败！");
            JniHelper.reportAdEvent(AdType.BANNER, AdEvent.AD_ID_REQUEST_FAIL);
            JniHelper.reportEventName(AdLogStrings.totalBannerRequestError);
            JniHelper.reportEventName(AdLogStrings.totalBannerShowError);
            return;
        } else {
            bannerAdEntityList.get(index).showBanner();
        }
    }

    /**
     * lastRequestBiddingBannerTime is when the last round started. biddingBannerFinishCount counts
     * completed loads in the round. bannerBiddingStatus is its phase.
     */
    long lastRequestBiddingBannerTime = 0;
    int biddingBannerFinishCount = 0;
    BiddingStatus bannerBiddingStatus = BiddingStatus.NONE;

    // 竞价Banner
    public void showBiddingBanner() {
        // A new round starts unless a banner is showing and fewer than min_refresh_banner_time
        // seconds (default 15) have passed. In that case the banner is only laid out again.
        long nowTime = System.currentTimeMillis();
        long s = (nowTime - lastRequestBiddingBannerTime) / 1000;
        Logger.log(JniHelper.getSdkConfig().adName, "showBiddingBanner #interval=" + s);
        long minRefreshTime = 15;
        if (JniHelper.hasConfigKey("min_refresh_banner_time")) {
            minRefreshTime = JniHelper.getIntConfig("min_refresh_banner_time");
        }
        if (bannerIsShow && s < minRefreshTime) {
            refrshBannerViewByConfigs();
            Logger.log(JniHelper.getSdkConfig().adName, "Banner广告正在展示中，并且间隔时间低于" + minRefreshTime + "秒，刷新当前Banner位置，不做任何处理");

        } else {
            lastRequestBiddingBannerTime = nowTime;
            JniHelper.reportEventName(AdLogStrings.totalBannerShowSuccess);
            bannerBiddingStatus = BiddingStatus.START;
            // Removing queued work first cancels the previous round's timeout, so an old timer
            // cannot close the new round.
            biddingBannerAdHandler.removeCallbacksAndMessages(null);
            for (RevenueDispatcher entity : biddingBannerAdEntityList) {
                entity.showBanner();
            }
            double maxWaitTime = 15.0;
            if (JniHelper.hasConfigKey("bidding_banner_time_out")) {
                maxWaitTime = JniHelper.getDoubleConfig("bidding_banner_time_out");
            }
            double delayTime = maxWaitTime * 1000;
            // When the wait (default 15 s) runs out, the count is set to the list size and
            // biddingBannerLoaded raises it by one more. That is enough to force the comparison
            // with whatever has loaded.
            biddingBannerAdHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    Logger.log(JniHelper.getSdkConfig().adName, "biddingBanner 超过最大验证时间 ");
                    biddingBannerFinishCount = biddingBannerAdEntityList.size();
                    biddingBannerLoaded();

                }
            }, (long) delayTime);

        }
    }

    // 竞价Banner的回调
    public void biddingBannerLoaded() {

        // Called after each load and by the timeout. A result that arrives after the round ended,
        // while a banner is already up, is ignored.
        if (bannerBiddingStatus != BiddingStatus.START && bannerIsShow) {
            Logger.log(JniHelper.getSdkConfig().adName, "biddingBannerLoaded 当前竞价Banner结束,已有广告显示，存入内存");
            return;
        }

        biddingBannerFinishCount++;
        Logger.log(JniHelper.getSdkConfig().adName, "biddingBannerLoaded #biddingBannerFinishCount=" + biddingBannerFinishCount + " #bannerIsShow=" + bannerIsShow);
        // With nothing on screen the round ends at once, and the first entry in config order with
        // positive revenue is shown rather than waiting for a higher bid. If none has revenue, the
        // count is already 0, so the code below only logs unless the list is empty.
        if (!bannerIsShow) {
            bannerBiddingStatus = BiddingStatus.FINISH;
            biddingBannerFinishCount = 0;
            biddingBannerAdHandler.removeCallbacksAndMessages(null);
            for (int i = 0; i < biddingBannerAdEntityList.size(); i++) {
                RevenueDispatcher entity = biddingBannerAdEntityList.get(i);
                double revenue = entity.getRevenue();
                Logger.log(JniHelper.getSdkConfig().adName, "当前没有Banner广告展示，优先展示当前加载成功的广告 BiddingBannerInfo #AdType=" + biddingBannerAdEntityList.get(i).type + " #AdRevenue=" + MathUtils.roundDown(revenue * 1000, 6));
                if (revenue > 0) {
                    biddingBannerAdEntityList.get(i).showLoadedAd();
                    return;
                }
            }

        }
        double maxRevenue = 0;
        // While a banner is showing, the comparison waits until every entry has reported or the
        // timeout forces the count. The highest revenue above 0 wins, and ties keep the earlier
        // entry. Example: revenues 0.002, 0.005 and 0 pick index 1.
        if (biddingBannerFinishCount >= biddingBannerAdEntityList.size()) {
            Logger.log(JniHelper.getSdkConfig().adName, "竞价Banner加载验证完成，开始对比竞价");
            bannerBiddingStatus = BiddingStatus.FINISH;
            biddingBannerFinishCount = 0;
            biddingBannerAdHandler.removeCallbacksAndMessages(null);
            int index = -1;
            for (int i = 0; i < biddingBannerAdEntityList.size(); i++) {
                RevenueDispatcher entity = biddingBannerAdEntityList.get(i);
                double revenue = entity.getRevenue();
                Logger.log(JniHelper.getSdkConfig().adName, "BiddingBannerInfo #AdType=" + biddingBannerAdEntityList.get(i).type + " #AdRevenue=" + MathUtils.roundDown(revenue * 1000, 6));
                if (revenue > maxRevenue) {
                    index = i;
                    maxRevenue = revenue;
                }
            }
            if (index > -1) {

                Logger.log(JniHelper.getSdkConfig().adName, "竞价Banner #index=" + index + " #maxAdRevenue=" + MathUtils.roundDown(maxRevenue * 1000, 6));
                biddingBannerAdEntityList.get(index).showLoadedAd();

            } else {
                JniHelper.reportAdEvent(AdType.BANNER, AdEvent.AD_ID_REQUEST_FAIL);
                JniHelper.reportEventName(AdLogStrings.totalBannerRequestError);
                JniHelper.reportEventName(AdLogStrings.totalBannerShowError);
                Logger.log(JniHelper.getSdkConfig().adName, "竞价Banner 没有任何加载成功的数据");
            }

        } else {
            Logger.log(JniHelper.getSdkConfig().adName, "竞价Banner没有加载成功的广告！");
            return;
        }

    }

    // 初始化插屏广告配置
    public void initIntersitialAdConfig() {

        // Builds the slot-based interstitial list, with each slot's config index and preload flag,
        // then preloads only the first slot. Later slots are reached by index through
        // preLoadIntersitialAdByConfigs.
        try {
            JSONArray array = JniHelper.getJsonArrayConfig("interstitial_configs");
            Logger.log(JniHelper.getSdkConfig().adName, "initIntersitialAdConfig ");
            if (array != null) {
                Logger.log(JniHelper.getSdkConfig().adName, "intersitial_configs >>>" + array.toString());
                for (int index = 0; index < array.length(); index++) {
                    ApplovinAdSlot entity = new ApplovinAdSlot(this);
                    JSONObject getObj = array.getJSONObject(index);
                    String type = getObj.getString("type");
                    entity.configIndex = index;
                    if (getObj.has("is_preload")) {
                        entity.isPreloadMode = getObj.getBoolean("is_preload");
                    }
                    entity.type = type;
                    if (type.equals("native")) {
                        NativeInterstitialAd2 nativeAd = new NativeInterstitialAd2();
                        entity.nativeAd = nativeAd;
                        nativeAd.init(this, (Activity) _app, getObj.getString("id"), index, intersitialAdContainer);
                    } else if (type.equals("default")) {
                        DefaultInterstitialAd2 interstitialAd = new DefaultInterstitialAd2();
                        entity.defaultAd = interstitialAd;
                        interstitialAd.init(this, (Activity) _app, getObj.getString("id"), index, intersitialAdContainer);
                    } else if (type.equals("native_template")) {
                        TemplateInterstitialAd templateAd = new TemplateInterstitialAd();
                        entity.templateAd = templateAd;
                        templateAd.init(this, (Activity) _app, getObj.getString("id"), index, intersitialAdContainer);
                    }
                    intersitialAdEntityList.add(entity);
                }

                preLoadIntersitialAdByConfigs(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void initIntersitialAdConfigV2() {
        // Builds the bidding interstitial units. is_preload defaults to true and ecpm_discount to
        // 1; the discount multiplies the unit's revenue when addLoadSuccessAd ranks it. The
        // preload call at the end returns early if the SDK is not ready yet.
        try {
            JSONArray array = JniHelper.getJsonArrayConfig("interstitial_configs");
            Logger.log(JniHelper.getSdkConfig().adName, "initIntersitialAdConfig ");
            if (array != null) {
                Logger.log(JniHelper.getSdkConfig().adName, "intersitial_configs >>>" + array.toString());
                for (int index = 0; index < array.length(); index++) {
                    JSONObject getObj = array.getJSONObject(index);
                    String type = getObj.getString("type");
                    boolean is_preload = true;
                    if (getObj.has("is_preload")) {
                        is_preload = getObj.getBoolean("is_preload");
                    }
                    double price = 1;
                    if (getObj.has("ecpm_discount")) {
                        price = getObj.getDouble("ecpm_discount");
                    }
                    if (type.equals("native")) {
                        NativeInterstitialAd interstitialAd = new NativeInterstitialAd();
                        interstitialAd.price = price;
                        interstitialAd.isPreLoaded = is_preload;
                        interstitialAd.init(this, (Activity) _app, getObj.getString("id"), index, intersitialAdContainer);
                        intersitialAdEntityListV2.add(interstitialAd);
                    } else if (type.equals("default")) {
                        DefaultInterstitialAd interstitialAd = new DefaultInterstitialAd();
                        interstitialAd.price = price;
                        interstitialAd.isPreLoaded = is_preload;
                        interstitialAd.init(this, (Activity) _app, getObj.getString("id"), index, intersitialAdContainer);
                        intersitialAdEntityListV2.add(interstitialAd);
                    } else if (type.equals("native_template")) {

                        NativeTemplateInterstitialV2 interstitialAd = new NativeTemplateInterstitialV2();
                        interstitialAd.price = price;
                        interstitialAd.isPreLoaded = is_preload;
                        interstitialAd.init(this, (Activity) _app, getObj.getString("id"), index, intersitialAdContainer);
                        intersitialAdEntityListV2.add(interstitialAd);
                    }
                }
                preLoadIntersitialAdByConfigsV2();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 插屏广告加载成功，放入本次或下一次调用的竞价队列
    public void interstitialLoadSuccess(BaseAd ad) {
        // While the current call's comparison is open (interstitialIsClear false), the ad joins its
        // list, which may have been prepared in advance. Otherwise, also after a call the timing
        // gates rejected, the ad is filed under insertAdReqCount + 1, which the next
        // showInterstitial reaches by incrementing the counter. The contains checks keep one ad
        // object from being queued twice for the same call.
        if (!interstitialIsClear && interstitialLoadSuccessMap.get(insertAdReqCount) != null) {
            Logger.log(JniHelper.getSdkConfig().adName, "interstitialLoadSuccess #insertAdReqCount" + insertAdReqCount + " #size:" + interstitialLoadSuccessMap.get(insertAdReqCount).size() + " #checkContains=" + interstitialLoadSuccessMap.get(insertAdReqCount).contains(ad));
            // A default ad in default-first mode starts the comparison at once, so the first
            // loaded default ad ends the wait. In native-first mode a native ad is shown directly
            // and the call is closed. A default ad in native-first mode returns without the
            // all-loaded check.
            String firstType = getBidInterstitialFirstType();
            if (!interstitialLoadSuccessMap.get(insertAdReqCount).contains(ad)) {
                addLoadSuccessAd(insertAdReqCount, ad);
                if (ad instanceof DefaultInterstitialAd) {
                    Logger.log(JniHelper.getSdkConfig().adName, "默认插屏加载队列成功");
                    if (firstType.equals("default")) {
                        showBiddingInterstitialAd();
                        Logger.log(JniHelper.getSdkConfig().adName, "竞价插屏：默认优先，立即开始比价");
                    }
                    return;
                }
                if (ad instanceof NativeInterstitialAd) {
                    Logger.log(JniHelper.getSdkConfig().adName, "原生自渲染插屏加载队列成功！");
                    if (firstType.equals("native")) {
                        Logger.log(JniHelper.getSdkConfig().adName, "竞价插屏：原生优先，立即显示");
                        interstitialIsClear = true;
                        biddingInterstitialAdHandler.removeCallbacks(biddingInterstitialAdRunnable);
                        // The call is closed and its map entry cleared before the ad is shown.
                        // Loads that arrive later are then filed for the next call.
                        interstitialLoadSuccessMap.put(insertAdReqCount, null);
                        bidInterstitialAdNativeIsFirstShow = true;
                        ad.showAdView();
                        return;
                    }
                }
            }
            // Once every configured unit has an ad in this call's list, there is nothing left to
            // wait for, so the comparison runs before the timeout.
            if (interstitialLoadSuccessMap.get(insertAdReqCount) != null && interstitialLoadSuccessMap.get(insertAdReqCount).size() == intersitialAdEntityListV2.size()) {
                Logger.log(JniHelper.getSdkConfig().adName, "所有插屏广告都加载成功了，开始对比价格！");
                showBiddingInterstitialAd();
            }
        } else {
            // The list for the next call is created on demand, and addLoadSuccessAd keeps the best
            // discounted bid at its head.
            if (!interstitialLoadSuccessMap.containsKey(insertAdReqCount + 1)) {
                interstitialLoadSuccessMap.put(insertAdReqCount + 1, new ArrayList<BaseAd>());
            }
            Logger.log(JniHelper.getSdkConfig().adName, "当前插屏调用已经被清空，存到下一次调用！insertAdReqCount：" + insertAdReqCount + "#interstitialAdEntity：" + (ad instanceof NativeInterstitialAd ? "Native" : "Default") + " #isContains=" + interstitialLoadSuccessMap.get(insertAdReqCount + 1).contains(ad));
            if (!interstitialLoadSuccessMap.get(insertAdReqCount + 1).contains(ad)) {
                addLoadSuccessAd(insertAdReqCount + 1, ad);
            }
        }
    }

    public void preLoadIntersitialAdByConfigs(int index) {
        // Preloads one slot of the slot-based list, and only after SDK initialization. An index
        // past the end only logs.
        Logger.log(JniHelper.getSdkConfig().adName, "preLoadIntersitialAdByConfigs  #maxSdkInit=" + maxSdkInit + " #index= " + index + " #index < intersitialAdEntityList.size()=" + (index < intersitialAdEntityList.size()));

        if (!maxSdkInit) {
            return;
        }
        if (intersitialAdEntityList.isEmpty() || index >= intersitialAdEntityList.size()) {
            Logger.log(JniHelper.getSdkConfig().adName, "插屏预加载结束，所有插屏预加载失败！");
        } else {

            ApplovinAdSlot entity = intersitialAdEntityList.get(index);
            entity.preloadAd();

        }
    }

    public void preLoadIntersitialAdByConfigsV2() {
        // Clearing and dropping the delayed handler stops luanchPreLoadAd's timer from running
        // this again. If the SDK is not ready yet, luanchPreLoadAd creates a new handler later and
        // schedules another attempt. Only units with isPreLoaded set are loaded.
        Logger.log(JniHelper.getSdkConfig().adName, "preLoadIntersitialAdByConfigsV2  #maxSdkInit=" + maxSdkInit + " #intersitialAdEntityListV2.size=" + intersitialAdEntityListV2.size());
        if (delayPreLoadInterstitialHandler != null) {
            delayPreLoadInterstitialHandler.removeCallbacksAndMessages(null);
            delayPreLoadInterstitialHandler = null;
        }
        JniHelper.reportEventName(AdLogStrings.totalInterstitialRequest);
        if (!maxSdkInit) {
            JniHelper.reportEventName(AdLogStrings.totalInterstitialRequestError + "_SDK未初始化成功");
            return;
        }
        for (int index = 0; index < intersitialAdEntityListV2.size(); index++) {
            if (intersitialAdEntityListV2.get(index).isPreLoaded) {
                intersitialAdEntityListV2.get(index).preLoadAd();
            }

        }
    }

    public void showIntersitialAdByConfigs(int index) {
        // Slot-based show: the slot at index shows its ad. An index past the end, or an empty
        // list, reports a failed request.
        Logger.log(JniHelper.getSdkConfig().adName, "showIntersitialAdByConfigs #index= " + index);
        if (intersitialAdEntityList.isEmpty() || index >= intersitialAdEntityList.size()) {
            Logger.log(JniHelper.getSdkConfig().adName, "插屏轮询结束，展示失败！");
            JniHelper.reportAdEvent(AdType.INTERSTITIAL, AdEvent.AD_ID_REQUEST_FAIL);
            JniHelper.reportEventName(AdLogStrings.totalInterstitialRequestError);

        } else {
            intersitialAdEntityList.get(index).showAd();
        }
    }

    /**
     * true when no interstitial comparison is waiting. showIntersitialAdByConfigsV2 sets it to
     * false. showBiddingInterstitialAd, or a native-first load that shows at once, sets it back.
     */
    boolean interstitialIsClear = true;
    boolean bannerIsClear = true;
    /**
     * Timeout for an open interstitial comparison. It forces the comparison with whatever has
     * loaded. The delay read here only goes into the event text.
     */
    Runnable biddingInterstitialAdRunnable = new Runnable() {

        @Override
        public void run() {
            Logger.log(JniHelper.getSdkConfig().adName, "插屏超过时间限制 #interstitialIsClear=" + interstitialIsClear);
            double delayTime = 3.0;
            if (JniHelper.hasConfigKey("interstitial_retry_time")) {
                delayTime = JniHelper.getDoubleConfig("interstitial_retry_time");
            }
            if (!interstitialIsClear) {
                JniHelper.reportEventName("插屏调用超过：" + Math.round(delayTime) + "秒");
                showBiddingInterstitialAd();
            }
        }
    };

    public void updateInterAdShowCount(String type) {
        // The double-interstitial counter grows only for shows that were neither native-first nor
        // part of a double show.
        if (!bidInterstitialAdNativeIsFirstShow && !this.is_show_tow_interstitial) {
            this.tow_interstitial_show_count++;
        }
        // A native show raises the stored count under the same launch, launch-number or date key
        // that getBidInterstitialFirstType reads. That is how the native-first allowance gets used
        // up.
        if (type.equals("native")) {

            if (JniHelper.hasConfigKey("native_interstitial_first_type")) {
                int nativeInterstitialFirstType = JniHelper.getIntConfig("native_interstitial_first_type");
                String key = "";
                switch (nativeInterstitialFirstType) {
                    case 0:
                        // 仅首次启动游戏
                        if (appLuanchCount == 0) {
                            key = "0";
                        }

                        break;
                    case 1:
                        //游戏启动次数
                        key = String.valueOf(appLuanchCount);
                        break;
                    case 2:
                        // 按日期统计
                        key = sdf.format(new Date());
                        break;
                }
                if (!key.isEmpty()) {
                    saveNativeInterAdShowCount(getNativeInterAdShowCount(key) + 1, key);
                }

            }
            // For a double show, the counter restarts and 1.5 s later the first
            // DefaultInterstitialAd in config order shows its view.
            if (this.is_show_tow_interstitial) {
                //双插屏 延迟1.5秒再展示默认插屏
                Logger.log(JniHelper.getSdkConfig().adName, "触发双插屏，延迟1.5秒展示默认插屏");
                this.tow_interstitial_show_count = 0;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        for (int index = 0; index < intersitialAdEntityListV2.size(); index++) {
                            if (intersitialAdEntityListV2.get(index) instanceof DefaultInterstitialAd) {
                                intersitialAdEntityListV2.get(index).showAdView();
                                break;
                            }
                        }
                    }
                }, 1500);
            }

        }
    }


    public void showIntersitialAdByConfigsV2() {


        // Opens the comparison for the current call number. The list may already hold ads that
        // loaded after an earlier call. The loop asks units to show until one sets
        // intersitialAdIsShow, and the timeout is posted last.
        interstitialIsClear = false;
        Logger.log(JniHelper.getSdkConfig().adName, "showIntersitialAdByConfigsV2: #size=" + intersitialAdEntityListV2.size() + " #insertAdReqCount=" + insertAdReqCount);
        if (!interstitialLoadSuccessMap.containsKey(insertAdReqCount)) {
            interstitialLoadSuccessMap.put(insertAdReqCount, new ArrayList<BaseAd>());
        }

        for (int index = 0; index < intersitialAdEntityListV2.size() && !intersitialAdIsShow; index++) {
            intersitialAdEntityListV2.get(index).showAd();
        }

        double maxWaitTime = 3.0;//秒
        if (JniHelper.hasConfigKey("interstitial_retry_time")) {
            maxWaitTime = JniHelper.getDoubleConfig("interstitial_retry_time");
        }
        // The wait is interstitial_retry_time in seconds (default 3), so 2.5 becomes 2500 ms.
        double delayTime = Math.round(maxWaitTime * 1000);

        biddingInterstitialAdHandler.postDelayed(biddingInterstitialAdRunnable, (long) delayTime);

    }

    public void showIntersitialAdByCount() {
        // Rotation path: the slot at interisitial_first_index is shown. updateIntersitialAdFirst
        // advances the index and wraps to 0; with three slots it goes 0, 1, 2, 0.
        Logger.log(JniHelper.getSdkConfig().adName, "showIntersitialAdByCount #interisitial_first_index= " + interisitial_first_index);
        if (!intersitialAdEntityList.isEmpty() && interisitial_first_index < intersitialAdEntityList.size()) {
            intersitialAdEntityList.get(interisitial_first_index).showAd();
        }
    }

    // 插屏广告轮询存储
    public int interisitial_first_index = 0;

    // 更新插屏轮播ID
    public void updateIntersitialAdFirst() {
        Logger.log(JniHelper.getSdkConfig().adName, "updateIntersitialAdFirst #interisitial_first_index= " + interisitial_first_index);
        if (!intersitialAdEntityList.isEmpty()) {
            interisitial_first_index++;
            if (interisitial_first_index >= intersitialAdEntityList.size()) {
                interisitial_first_index = 0;
            }
        }
    }

    public void showBiddingInterstitialAd() {
        Logger.log(JniHelper.getSdkConfig().adName, "showBiddingInterstitialAd #insertAdReqCount=" + insertAdReqCount + " #size:" + interstitialLoadSuccessMap.get(insertAdReqCount) + "#interstitialIsClear=" + interstitialIsClear);
        // 结束本次竞价等待
        interstitialIsClear = true;
        biddingInterstitialAdHandler.removeCallbacks(biddingInterstitialAdRunnable);

        List<BaseAd> adList = interstitialLoadSuccessMap.get(insertAdReqCount);

        is_show_tow_interstitial = false;
        JniHelper.reportEventName(AdLogStrings.priceCompareTriggered);
        // An empty or missing list clears the entry, resets lastShowInterstitial so the next call
        // is not held back by the interval, and reports no fill to the game.
        if (adList == null || adList.size() == 0) {
            JniHelper.reportEventName(AdLogStrings.priceCompareNoLoadedAd);
            JniHelper.reportEventName(AdLogStrings.totalInterstitialShowError);
            Logger.log(JniHelper.getSdkConfig().adName, "当前调用,没有任何加载成功的广告！");
            interstitialLoadSuccessMap.put(insertAdReqCount, null);
            lastShowInterstitial = 0;

            JniHelper.onInterstitialNoFill();

            return;
        } else {

            // In native-first mode the native ad is chosen by type rather than price. It has to be
            // chosen before the map entry is set to null, because showBiddingInterstitialAdByType
            // reads the list from the map.
            String firstType = getBidInterstitialFirstType();
            if (firstType.equals("native")) {


                bidInterstitialAdNativeIsFirstShow = true;

                showBiddingInterstitialAdByType("native");
                interstitialLoadSuccessMap.put(insertAdReqCount, null);
                return;
            }

            if (interstitialLoadSuccessMap.get(insertAdReqCount) != null && interstitialLoadSuccessMap.get(insertAdReqCount).size() == intersitialAdEntityListV2.size()) {
                Logger.log(JniHelper.getSdkConfig().adName, "所有广告都加载成功了");
                if (JniHelper.hasConfigKey("interstitial_two_show")) {
                    // A double show needs every unit loaded. Example: interstitial_two_show 2 with
                    // the counter at 2 gives showCount 3, and 3 % 3 == 0 triggers it. The default
                    // ad then follows from updateInterAdShowCount.
                    int jiange = JniHelper.getIntConfig("interstitial_two_show");
                    int showCount = tow_interstitial_show_count + 1;
                    Logger.log(JniHelper.getSdkConfig().adName, "间隔：" + jiange + "次展示双插屏，当前次数:" + showCount + "，当前是否展示：" + (showCount % (jiange + 1) == 0));
                    if (showCount % (jiange + 1) == 0) {
                        is_show_tow_interstitial = true;
                        Logger.log(JniHelper.getSdkConfig().adName, "触发双插屏，优先展示原生插屏");
                        showBiddingInterstitialAdByType("native");
                        interstitialLoadSuccessMap.put(insertAdReqCount, null);
                        return;
                    }
                }
            }
            // The local adList still points at the list after the entry is cleared, so the loop
            // and the show below still work with it.
            interstitialLoadSuccessMap.put(insertAdReqCount, null);
            bidInterstitialAdNativeIsFirstShow = false;

            String typeMsg = "插屏竞价-", resMsg = "->", allInterMsg = "";
            for (int i = 0; i < adList.size(); i++) {
                String price = adList.get(i).price == 1 ? "无" : adList.get(i).price + "";
                if (adList.get(i) instanceof DefaultInterstitialAd) {
                    allInterMsg += "默认插屏:#ecpm=" + MathUtils.roundDown((adList.get(i).maxAd.getRevenue() * 1000), 6) + " #discount=" + price + ",";
                    typeMsg += "默认-";
                    if (i == 0) {
                        resMsg += "默认>胜出";
                    }

                } else if (adList.get(i) instanceof NativeInterstitialAd) {
                    allInterMsg += "自渲染插屏:" + MathUtils.roundDown((adList.get(i).maxAd.getRevenue() * 1000), 6) + " #discount=" + price + ",";
                    typeMsg += "原生-";
                    if (i == 0) {
                        resMsg += "原生>胜出";
                    }

                } else if (adList.get(i) instanceof NativeTemplateInterstitialV2) {
                    allInterMsg += "模版插屏插屏:" + MathUtils.roundDown((adList.get(i).maxAd.getRevenue() * 1000), 6) + " #discount=" + price + ",";
                    typeMsg += "模版-";
                    if (i == 0) {
                        resMsg += "模版>胜出";
                    }

                }
            }
            Logger.log(JniHelper.getSdkConfig().adName, "当前调用插屏所有数据：" + allInterMsg);
            Logger.log(JniHelper.getSdkConfig().adName, typeMsg + resMsg);
            JniHelper.reportEventName(AdLogStrings.priceCompareInterstitialComplete);
            // The head of the list is shown, which is the highest discounted bid kept by
            // addLoadSuccessAd.
            adList.get(0).showAdView();


        }
    }

    public void showBiddingInterstitialAdByType(String type) {
        // Shows the first ad of the given type in list order, and only the native and default
        // types are recognised. If no ad matches, only a log line is written and nothing is shown
        // for the call.
        List<BaseAd> adList = interstitialLoadSuccessMap.get(insertAdReqCount);
        boolean successShow = false;
        for (int i = 0; i < adList.size(); i++) {
            if (type.equals("native") && adList.get(i) instanceof NativeInterstitialAd) {
                successShow = true;
                Logger.log(JniHelper.getSdkConfig().adName, "展示原生竞价插屏");
                adList.get(i).showAdView();
                break;
            } else if (type.equals("default") && adList.get(i) instanceof DefaultInterstitialAd) {
                Logger.log(JniHelper.getSdkConfig().adName, "展示默认竞价插屏");
                successShow = true;
                adList.get(i).showAdView();
                break;
            }

        }
        if (!successShow) {

            Logger.log(JniHelper.getSdkConfig().adName, "当前队列中没有可以展示的类型：" + type);
        }
    }

    /**
     * Ad Impression Revenue数据上报（Singular）
     *
     * @param ad 产生收益的广告
     */
    public void reportSingularRevenue(MaxAd ad) {
        // Enabled unless singular_report_roas is set to false. It sends the ad's revenue under
        // singular_revenue.
        boolean singular_report_roas = true;
        if (JniHelper.hasConfigKey("singular_report_roas")) {
            singular_report_roas = JniHelper.getBooleanConfig("singular_report_roas");
        }
        if (singular_report_roas) {
            Bundle params = new Bundle();
            params.putDouble("revenue", ad.getRevenue());
            Map bundleParmMap = new HashMap();
            bundleParmMap.put("bundle", params);
            Logger.log(JniHelper.getSdkConfig().adName, "上报Singluar-ROAS数据  #reve=" + ad.getRevenue());
            JniHelper.reportEventWithValue("singular_revenue", bundleParmMap);
        }
    }

    public void reportMtgRevenue(MaxAd ad) {
        // Disabled unless mtg_report_roas is true. It also needs a stored device_gaid that is not
        // blank and not "false"; the ad's description, waterfall and revenue precision then go to
        // MBridgeRevenueManager.
        boolean mtg_report_roas = false;
        if (JniHelper.hasConfigKey("mtg_report_roas")) {
            mtg_report_roas = JniHelper.getBooleanConfig("mtg_report_roas");
        }
        if (mtg_report_roas) {
            String userId = PrefsHelper.getString("device_gaid");
            if (!userId.equals("false") && !MathUtils.isBlank(userId)) {
                Logger.log(JniHelper.getSdkConfig().adName, "上报MTG-ROAS数据  #UserId=" + userId);
                MBridgeRevenueParamsEntityForMax entity = new MBridgeRevenueParamsEntityForMax("Singular", userId);
                entity.setMaxAdInfo(ad.toString(), ad.getWaterfall().toString());
                entity.setMaxRevenueInfo(ad.getRevenuePrecision(), ad.getRevenue());
                MBridgeRevenueManager.track(_app, entity);
            }

        }
    }

    public void reportRevenue(String revenueLogs) {
        // Only sends the given text as an event when is_report_revenue is configured true.
        if (JniHelper.hasConfigKey("is_report_revenue") && JniHelper.getBooleanConfig("is_report_revenue")) {
            JniHelper.reportEventName(revenueLogs);
        }
    }

    /**
     * Ad Impression Revenue数据上报
     *
     * @param ad 产生收益的广告
     */
    public void reportAdImpressionRevenue(MaxAd ad) {

        try {
            // The same bundle is sent as ad_impression and Ad_Impression_Revenue, then handed to
            // the MBridge and Singular reports.
            double adsRevenue = ad.getRevenue();

            Bundle params = new Bundle();
            params.putString("ad_platform", "appLovin");
            params.putString("ad_source", ad.getNetworkName());
            params.putString("ad_format", ad.getFormat().getDisplayName());
            params.putString("ad_unit_name", ad.getAdUnitId());
            params.putDouble("value", adsRevenue);
            params.putString("currency", "USD");
            Map bundleParmMap = new HashMap();
            bundleParmMap.put("bundle", params);
            JniHelper.reportEventWithValue("ad_impression", bundleParmMap);
            JniHelper.reportEventWithValue("Ad_Impression_Revenue", bundleParmMap);
            reportMtgRevenue(ad);
            reportSingularRevenue(ad);
            // Total_Ads_Revenue_001 uses a separate SharedPreferences file named TaichiTroasCache
            // with a 0.01 threshold. On reaching it the map's bundle is replaced with the total
            // and currency, the event is sent, and the file is reset to 0. commit writes
            // synchronously.
            SharedPreferences mSharedPreferences = _app.getApplicationContext().getSharedPreferences("TaichiTroasCache", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mSharedPreferences.edit();

            float currentTaichiTroasCache = (float) (mSharedPreferences.getFloat("TaichiTroasCache", 0.0f) + adsRevenue);
            Logger.log(JniHelper.getSdkConfig().adName, "reportAdImpressionRevenue impressionData #currentTaichiTroasCache=" + currentTaichiTroasCache);
            if (currentTaichiTroasCache >= 0.01) {
                Bundle param = new Bundle();
                param.putDouble("value", currentTaichiTroasCache);
                param.putString("currency", "USD");
                bundleParmMap.put("bundle", param);
                JniHelper.reportEventWithValue("Total_Ads_Revenue_001", bundleParmMap);
                editor.putFloat("TaichiTroasCache", 0);
            } else {
                editor.putFloat("TaichiTroasCache", currentTaichiTroasCache);
            }
            editor.commit();
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    public void reportAdImpressionRevenue(double revenue, Bundle params) {
        // Sends the caller's bundle unchanged as Ad_Impression_Revenue, then adds the revenue to
        // the indicator total.
        Map bundleParmMap = new HashMap();
        bundleParmMap.put("bundle", params);
        JniHelper.reportEventWithValue("Ad_Impression_Revenue", bundleParmMap);
        reportIndicatorImpressionRevenue(revenue);
    }

    public void reportAdImpressionRevenue(double revenue) {
        // The per-day report runs even without thresholds. The daily cache key starts with the
        // date, so each calendar day's total starts from 0. The values before and after adding are
        // what the threshold crossing check compares.
        String date = sdf.format(new Date());
        reportDayTotalImpressionRevenue(date, revenue);
        if (thresholdConfig == null) {
            return;
        }
        float oneDayRevenue = PrefsHelper.getFloat(date + "-TaichitCPAOnedayAdRevenueCache");
        float totalRevenue = (float) (oneDayRevenue + revenue);
        PrefsHelper.putFloat(date + "-TaichitCPAOnedayAdRevenueCache", totalRevenue);
        LogTaichiTcpaFirebaseAdRevenueEvent(oneDayRevenue, totalRevenue);
        reportCountTotalImpressionRevenue(revenue);
    }

    // 插屏展示次数达到配置后上报一次ad_impression
    public void reportInterAdSingluarImpressionRevenue() {
        try {
            // Sends a single ad_impression event once the stored interstitial show count reaches
            // report_ad_impression. The report flag is stored as 1 afterwards, so with 3 the third
            // show reports and no later one does. A value of 0 or less turns it off.
            if (JniHelper.hasConfigKey("report_ad_impression")) {
                report_ad_impression = JniHelper.getIntConfig("report_ad_impression");
            }
            int showInterstitialCount = PrefsHelper.getInt("singluar_inter_show_count") + 1;
            PrefsHelper.putInt("singluar_inter_show_count", showInterstitialCount);
            int reportInterstitialCount = PrefsHelper.getInt("singluar_inter_report_count");
            Logger.log(JniHelper.getSdkConfig().adName, "reportInterAdSingluarImpressionRevenue #showInterstitialCount=" + showInterstitialCount + "&report_ad_impression=" + report_ad_impression + "&reportInterstitialCount=" + reportInterstitialCount);
            if (reportInterstitialCount == 0 && report_ad_impression > 0 && showInterstitialCount >= report_ad_impression) {
                PrefsHelper.putInt("singluar_inter_report_count", 1);
                JniHelper.reportEventName("ad_impression");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void countIntersititialAdShow() {
    }

    private void setDefaultBannerWidth() {
        // Landscape uses a fixed width of 320, and portrait uses match-parent, based on the
        // orientation saved in init.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            location_st_banner_width = 320;
        } else {
            location_st_banner_width = RelativeLayout.LayoutParams.MATCH_PARENT;
        }

    }

    private void setDefaultBannerHeight() {
        location_banner_height = 80;
    }

    // 初始化 广告上报事件
    String[] adRevenueDays = {"AdRevenue_D1", "AdRevenue_D2", "AdRevenue_D3", "AdRevenue_D4", "AdRevenue_D5", "AdRevenue_D6", "AdRevenue_D7", "AdRevenue_D14"};

    // 获取展示广告次数
    public int getNativeInterAdShowCount(String key) {
        // Per-key native interstitial show counter, stored under the given key suffix.
        // getBidInterstitialFirstType and updateInterAdShowCount both use this suffix.
        return PrefsHelper.getInt("yw_native_inter_ad_show_count_" + key);
    }

    // 保存插屏广告展示次数V2
    public void saveNativeInterAdShowCount(int showCount, String key) {
        PrefsHelper.putInt("yw_native_inter_ad_show_count_" + key, showCount);
    }

    // 获取点击广告次数
    public int getNativeInterAdClickCount() {
        // Click counts live in a static field of JniHelper and are not written to preferences
        // here.
        return JniHelper.clickCount;
    }

    // 保存插屏广告点击次数
    public void saveNativeInterAdClickCount(int clickCount) {
        JniHelper.clickCount = clickCount;
    }

    // 更新插屏广告点击次数
    public void updateNativeInterAdClickCount() {
        // Reads the current click count and stores it raised by one.
        saveNativeInterAdClickCount(getNativeInterAdClickCount() + 1);
    }

    // 双插屏相关状态
    boolean bidInterstitialAdNativeIsFirstShow = false;
    /**
     * is_show_tow_interstitial is true while a double show is in progress. It is set by
     * showBiddingInterstitialAd and read by updateInterAdShowCount.
     */
    boolean is_show_tow_interstitial = false;
    /**
     * Number of regular shows since the last double show. updateInterAdShowCount raises it and
     * resets it when a double show starts.
     */
    int tow_interstitial_show_count = 0;

}
