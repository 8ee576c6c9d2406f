/*
 * Holds the Chinese label strings used to name ad and startup log events. They are grouped by ad
 * format (splash, default, native and native-template interstitial, banner, reward video) and by
 * step: request call, request fail or success, show fail or success, and click. Labels whose text
 * starts with 总 (total) stand beside the per-format ones for the same steps. Every label is a
 * public static field that is read directly. The replacement map at the end stays empty until
 * initEventNameReplacements runs.
 */
package com.velsavex.configs;

import java.util.HashMap;
import java.util.Map;

public class AdLogStrings {
    // 启动游戏
    public static String androidLaunchGame = "Android_启动游戏";

    /**
     * Label for the app opening at the Application level, logged beside the launch label above.
     */
    public static String androidApplicationAppOpen = "Android_Application_App-打开";

    // 闪屏页-开始
    public static String androidSplashStart = "Android_闪屏页-开始";

    // application-Max初始化
    public static String applicationMaxInit = "Application-Max初始化";

    /**
     * Same initialisation step as applicationMaxInit, but its text names the game activity, so the
     * two labels tell the two call sites apart.
     */
    public static String gameActivityInitMax = "GameActivityInit-Max初始化";

    // 激励视频广告调用错误_未初始化成功
    public static String totalRewardCallErrorNotInit = "总激励视频调用错误_未初始化成功";

    // 初始化激励视频广告时，SDK未初始化成功
    public static String rewardInitSdkNotReady = "初始化激励视频广告时，SDK未初始化成功";

    // max超过五秒未初始化成功
    public static String maxInitTimeout = "Max超过五秒未初始化成功";

    // 插屏触发-Max初始化
    public static String interstitialTriggerMaxInit = "插屏触发-Max初始化";

    // 调用激励视频广告
    public static String totalRewardCall = "总激励视频调用";

    /**
     * Success counterpart to totalRewardCall; the failure side is split into a call error and a
     * request error below.
     */
    public static String totalRewardShowSuccess = "总激励视频展示成功";

    // 调用激励视频广告错误
    public static String totalRewardCallError ="总激励视频调用错误";

    // 总激励视频请求错误
    public static String totalRewardRequestError ="总激励视频请求错误";

    // 激励视频广告开始播放
    public static String rewardStartPlay = "激励视频广告开始播放";

    // 激励视频广告未播放完成
    public static String rewardNotFinished = "激励视频未播放完成";

    // 广告初始化时获取配置失败
    public static String adInitPlatformConfigFail = "广告初始化-云帆配置获取-失败";

    /**
     * Success counterpart to adInitPlatformConfigFail for the configuration fetch during ad
     * initialisation.
     */
    public static String adInitPlatformConfigSuccess = "广告初始化-云帆配置获取-成功";

    /**
     * Label for switching to the fallback configuration.
     */
    public static String useFallbackConfig = "使用打底配置";

    /**
     * Splash labels follow, one field each: click, request fail, request success, show fail and
     * show success.
     */
    public static String splashClick = "开屏点击";

    public static String splashRequestFail = "开屏请求失败";

    public static String splashRequestSuccess = "开屏请求成功";

    public static String splashShowFail = "开屏展示失败";

    public static String splashShowSuccess = "开屏展示成功";

    // 默认插屏被调用了
    public static String defaultInterstitialCalled = "默认插屏被调用了";

    /**
     * Label text says the default interstitial ad object was null and creating it failed.
     */
    public static String defaultInterstitialObjectNull = "默认插屏广告对象未空，创建失败";

    public static String defaultInterstitialRequestCall = "默认插屏请求调用";

    public static String defaultInterstitialRequestFail = "默认插屏请求失败";

    public static String defaultInterstitialRequestSuccess = "默认插屏请求成功";

    /**
     * These two labels separate finding a preloaded default interstitial from actually showing it.
     */
    public static String defaultInterstitialHasPreloaded = "默认插屏存在预加载的广告";

    public static String defaultInterstitialShowPreloaded = "默认插屏展示预加载的广告";

    public static String defaultInterstitialShowSuccess = "默认插屏展示成功";

    public static String defaultInterstitialShowFail = "默认插屏展示失败";
    public static String defaultInterstitialClick = "默认插屏点击";

    /**
     * Native interstitial labels mirror the default interstitial set, but with no show-fail entry.
     */
    public static String nativeInterstitialRequestCall = "原生插屏请求调用";

    public static String nativeInterstitialRequestFail = "原生插屏请求失败";

    public static String nativeInterstitialRequestSuccess = "原生插屏请求成功";
    public static String nativeInterstitialShowPreloaded = "原生插屏展示预加载的广告";

    public static String nativeInterstitialShowSuccess = "原生插屏展示成功";

    public static String nativeInterstitialClick = "原生插屏点击";




    /**
     * Native-template interstitial labels cover request call, fail and success, then show success
     * and click; there is no show-fail label.
     */
    public static String nativeTemplateInterstitialRequestCall = "原生模板插屏请求调用";

    public static String nativeTemplateInterstitialRequestFail = "原生模板插屏请求失败";

    public static String nativeTemplateInterstitialRequestSuccess = "原生模板插屏请求成功";

    public static String nativeTemplateInterstitialShowSuccess = "原生模板插屏展示成功";
    public static String nativeTemplateInterstitialClick = "原生模板插屏点击";

    /**
     * Total interstitial labels cover call, request, request success and error, and show success
     * and error for the interstitial kind as a whole.
     */
    public static String totalInterstitialCall = "总插屏调用";

    public static String totalInterstitialRequest = "总插屏请求";

    public static String totalInterstitialRequestSuccess = "总插屏请求成功";

    public static String totalInterstitialShowSuccess = "总插屏展示成功";

    public static String totalInterstitialRequestError = "总插屏请求错误";

    public static String totalInterstitialShowError = "总插屏展示错误";


    /**
     * Default banner labels come first, then the total banner set, then the native and
     * native-template banner sets.
     */
    public static String bannerRequestCall = "Banner请求调用";

    public static String bannerRequestFail = "Banner请求失败";

    public static String bannerRequestSuccess = "Banner请求成功";

    public static String bannerShowFail = "Banner展示失败";
    public static String bannerShowSuccess = "Banner展示成功";
    public static String bannerClick = "Banner点击";

    public static String totalBannerRequest = "总Banner请求";

    public static String totalBannerShowSuccess = "总Banner展示成功";

    public static String totalBannerCall = "总Banner调用";

    public static String totalBannerRequestError = "总Banner请求错误";

    public static String totalBannerShowError = "总Banner展示错误";

    /**
     * Entry labels mark which banner path was taken, default or native, before that path's request
     * labels.
     */
    public static String enterDefaultBannerShow = "进入展示默认Banner";

    // 默认Banner初始化失败
    public static String defaultBannerInitFail = "默认Banner初始化失败";

    // 原生Banner初始化失败
    public static String nativeBannerInitFail = "原生Banner初始化失败";

    public static String enterNativeBannerShow = "进入展示原生Banner";

    public static String nativeBannerRequestCall = "原生Banner请求调用";

    public static String nativeBannerRequestFail = "原生Banner请求失败";

    public static String nativeBannerRequestSuccess = "原生Banner请求成功";

    public static String nativeBannerShowSuccess = "原生Banner展示成功";

    public static String nativeBannerClick = "原生Banner点击";

    public static String nativeTemplateBannerRequestCall = "原生模板Banner请求调用";

    public static String nativeTemplateBannerRequestFail = "原生模板Banner请求失败";

    public static String nativeTemplateBannerRequestSuccess = "原生模板Banner请求成功";

    public static String nativeTemplateBannerShowSuccess = "原生模板Banner展示成功";

    public static String nativeTemplateBannerClick = "原生模板Banner点击";






    /**
     * Price-comparison interstitial labels: comparison finished, no ad loaded successfully, and
     * comparison triggered.
     */
    public static String priceCompareInterstitialComplete = "比价插屏-比价完成";

    public static String priceCompareNoLoadedAd = "比价插屏没有任何加载成功的广告";

    public static String priceCompareTriggered = "触发了比价插屏";


    /**
     * Per-step reward video labels, matching the totalReward labels near the top.
     */
    public static String rewardRequestCall = "激励视频请求调用";

    public static String rewardRequestFail = "激励视频请求失败";

    public static String rewardRequestSuccess = "激励视频请求成功";

    public static String rewardShowFail = "激励视频展示失败";

    public static String rewardShowSuccess = "激励视频展示成功";
    public static String rewardClick = "激励视频点击";

    // 视频广告播放成功发奖励
    public static String videoAdRewardGranted = "视频广告播放成功发奖励";

    /**
     * Labels for a bidding banner holding a loaded but unshown ad, and for one past its banner
     * validity period that is then reloaded.
     */
    public static String biddingBannerUnshown = "BiddingDefaultBannerAd 有未展示的广告";

    public static String biddingBannerExpired = "BiddingDefaultBannerAd 超过了Banner有效期，重新加载广告";

    /**
     * Maps an event name to an int array; until initEventNameReplacements fills it, get returns
     * null for every key.
     */
    public static Map<String, int[]> eventNameReplacements = new HashMap<>();

    /**
     * Adds entries with put, so calling it again overwrites the same key instead of adding a
     * duplicate.
     */
    public static void initEventNameReplacements() {
        // The only entry maps "test" to a zero-length array.
        eventNameReplacements.put("test", new int[]{});
    }
}
