/*
 * Connects a game to ad, payment, statistics, push and share plugins through static methods that
 * share one configuration and one set of plugin maps. loadPlugins runs first: it builds
 * remoteConfig from a built-in JSON plus local defaults, maps it into sdkConfig and creates each
 * plugin by reflection from the listed class paths. Most methods log through getSdkConfig().adName
 * and rely on this. initPlugins then stores the game Activity in context, which the UI methods
 * cast to Activity to post work with runOnUiThread. Later, mergeJson overlays remoteConfig with
 * values from the statistics service, the native client, A/B tests and backup ids, and
 * showInterstitial gates ads with static counters and stored flags.
 */
package com.velsavex.jni;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.gson.Gson;
import com.velsavex.R;
import com.velsavex.advertise.AdClickCallback;
import com.velsavex.advertise.AdOverlay;
import com.velsavex.advertise.AndroidUtils;
import com.velsavex.advertise.Logger;
import com.velsavex.advertise.MathUtils;
import com.velsavex.advertise.SdkInfo;
import com.velsavex.callback.AdPlatform;
import com.velsavex.callback.AdRequestCallback;
import com.velsavex.callback.AdRevenueCallback;
import com.velsavex.callback.EventSender;
import com.velsavex.callback.JsonCallback;
import com.velsavex.callback.ModuleMarker;
import com.velsavex.callback.PaymentPlatform;
import com.velsavex.callback.PushPlatform;
import com.velsavex.callback.SdkInitializer;
import com.velsavex.callback.SdkListener;
import com.velsavex.callback.StatisticsPlatform;
import com.velsavex.configs.AdEvent;
import com.velsavex.configs.AdEventParameter;
import com.velsavex.configs.AdLogStrings;
import com.velsavex.configs.AdStage;
import com.velsavex.configs.AdType;
import com.velsavex.configs.PayConfig;
import com.velsavex.configs.PushConfig;
import com.velsavex.configs.SdkConfig;
import com.velsavex.configs.ShareConfig;
import com.velsavex.configs.StatisticsConfig;
import com.velsavex.floatview.FloatViewHelper;
import com.velsavex.cache.PrefsHelper;
import com.velsavex.statistics.CrashHandler;
import com.velsavex.statistics.ConfigCallback;
import com.velsavex.statistics.EventManager;
import com.velsavex.statistics.StatisticsConfigure;
import com.velsavex.statistics.StatisticsManager;
import com.velsavex.statistics.config.AdEventType;
import com.velsavex.statistics.config.AdFormat;
import com.velsavex.statistics.config.LevelStatus;
import com.velsavex.statistics.util.StatisticsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state lives in static fields shared by every caller in the process. The plugin maps stay
 * empty until loadPlugins fills them, so any dispatch method called earlier loops over nothing.
 */
public class JniHelper {
    /**
     * Tag from the latest showBanner call, kept so the banner request can be identified after the
     * call returns.
     */
    public static  String bannerTag;
    public static long lastTimestamp;



      /**
       * Runs the Application-level hook of every loaded plugin. PrefsHelper.init comes first
       * because fetchAdvertisingIdAsync below reads and writes the "device_gaid" preference.
       * loadPlugins must already have run, or the loops find no plugins and the advertising-id log
       * line has no sdkConfig to read.
       */
      public static void initApplication(Context context) {
        PrefsHelper.init(context);
        for (PaymentPlatform pp : payPlugins.values()) {
            pp.doApplication(context);
        }
        for (StatisticsPlatform rp : statisticsPlugins.values()) {
            rp.doApplication(context);
        }
        for (PushPlatform pp : pushPlugins.values()) {
            pp.doApplication(context);
        }
        for (AdPlatform ap : adPlugins.values()) {
            ap.doApplication(context);
        }
        for (SdkInitializer sp : sharePlugins.values()) {
            sp.doApplication(context);
        }
        // With a null callback the id only lands in fetchAdvertisingId and, when freshly fetched,
        // in the "device_gaid" preference.
        fetchAdvertisingIdAsync(context,null);

        CrashHandler.getInstance().init(context.getApplicationContext());
        AdLogStrings.initEventNameReplacements();
    }
    /**
     * Initializes only the statistics plugins, passing no revenue callback; initPlugins repeats
     * this init later with a real callback when its channel condition holds.
     */
    public static void initStatics(final Context context) {
        Logger.log(getSdkConfig().adName, "initStatics");
        for (StatisticsPlatform rp : statisticsPlugins.values()) {
            rp.init(context, null);
        }

    }


    /**
     * Plugins keyed by the name in their config entry; a second entry with the same name replaces
     * the first instance in the map.
     */
    private static HashMap<String, PaymentPlatform> payPlugins = new HashMap<String, PaymentPlatform>();

    private static HashMap<String, StatisticsPlatform> statisticsPlugins = new HashMap<String, StatisticsPlatform>();
    private static HashMap<String, PushPlatform> pushPlugins = new HashMap<String, PushPlatform>();
    private static HashMap<String, AdPlatform> adPlugins = new HashMap<String, AdPlatform>();
    private static HashMap<String, SdkInitializer> sharePlugins = new HashMap<String, SdkInitializer>();

    /**
     * Config entries collected by loadPlugins; contains() relies on the config classes' equals, so
     * an equal entry is added once even if loadPlugins runs again.
     */
    private static List<StatisticsConfig> statisticsConfigs = new ArrayList<StatisticsConfig>();
    private static List<PayConfig> payConfigs = new ArrayList<PayConfig>();
    private static List<PushConfig> pushConfigs = new ArrayList<PushConfig>();
    private static List<ShareConfig> shareConfigs = new ArrayList<ShareConfig>();

    public static Activity activity = null;
    /**
     * Set by initPlugins. Every UI method casts it to Activity, so it must be an Activity, and
     * those methods fail on null if called before initPlugins.
     */
    private static Context context = null;

    private static SdkInfo appInfo = null; //基本信息

    private static DisplayMetrics displayMetrics = null;
    private static String logTag = "JNIHelper";

    public static String sdkVersion = "2.0.0";
    public static boolean sdkNewVersion = true;
    public static boolean sdkDebugMode = false;

    /**
     * The merged JSON configuration that every get*Config method reads. It is null until
     * loadSdkConfig runs; hasConfigKey checks for null, while the typed getters catch the
     * exception and return their default.
     */
    private static JSONObject remoteConfig = null;
    /**
     * Gson view of remoteConfig as it stood after loadSdkConfig; later merges into remoteConfig do
     * not update it, apart from the version that initPlugins writes.
     */
    private static SdkConfig sdkConfig = null;
    /**
     * Counters read and reset by the click/close gating in showInterstitial.
     */
    public static int closeCount = 0;
    public static int clickCount = 0;

    /**
     * Gating limits for showInterstitial. 0 means not read yet, so each call retries reading its
     * config key until a non-zero value is stored.
     */
    public static int clickLimit = 0;
    public static int closeLimit = 0;
    public static int intervalLimit = 0;
    public static String oaidCache = "";
    public static String channelCache = "";
    /**
     * Advertising id set by fetchAdvertisingIdAsync. A non-blank value makes initSdk's success
     * path switch to the backup ids.
     */
    public static String fetchAdvertisingId = "";

    public static String deviceId = "";
    public static String userId = "";
    public static String sessionId = "";

    public static Object lockObject = null;
    public static boolean splashShown = false;

    public static ModuleMarker adStrategy = null;

    /**
     * isLatestSdk chooses the config source: when true, initSdk fetches from the statistics
     * service and receiveNativeConfig returns at once; when false, the reverse.
     */
    public static boolean useLatestSdk = true;
    public static boolean useYwAppId = true;
    public static boolean isLatestSdk = true;
    /**
     * Set to true by showVideo before the ad plugins are asked to show a video.
     */
    public static boolean videoPending = false;
    /**
     * Extra config merged over remoteConfig by initPlugins and by every getRemoteConfigJson call.
     */
    public static JSONObject initialConfig = null;
    private static List pendingList = null;
    /**
     * firstLoad makes the native interstitial and banner set-up run once across
     * receiveNativeConfig and initPlugins; requestFailed records that the native client returned
     * the local config unchanged.
     */
    private static int retryCount = 0;
    private static boolean firstLoad = true;
    private static boolean requestFailed = false;

    /**
     * The praise dialog's outer container and inflated content; built on demand by
     * showPraiseDialog and reset when a button is tapped.
     */
    private static RelativeLayout praiseContainer = null;
    private static RelativeLayout praiseView = null;
    /**
     * Set to true when openMarketApp sends the user to the store page.
     */
    public static boolean returnedFromMarket = false;
    /**
     * Values for showInterstitial. delayLevelLimit and praiseLevel come from config;
     * interstitialCounter counts gated calls for the interval check; levelCounter counts every
     * showInterstitial call in this process.
     */
    private static int delayLevelLimit = 0;
    private static int interstitialCounter = 0;
    private static int praiseLevel = 0;
    private static boolean cacheDelayEnabled = true;
    private static int levelCounter = 0;
    /** "isdelayLevel" as stored at this session's first call, before this session's ads store it. */
    private static boolean delayLevelStored = false;
    /**
     * false after showBanner, true after hideBanner.
     */
    public static boolean bannerHidden = true;
    public static int levelIndex = 0;
    public static int spareIndex = 0;
    public static int spareCounter = 0;
    static SharedPreferences prefs = null;
    static SharedPreferences.Editor prefsEditor = null;
    /**
     * Splash view added by showSplashWelcome; hideSplashWelcome only makes it invisible, so it
     * stays in the view tree.
     */
    private static RelativeLayout splashView = null;
    /**
     * configReady turns true once initSdk's fetch finishes either way; configFetched only on
     * success, and it selects which event initPlugins reports.
     */
    public static boolean configReady = false;
    public static boolean configFetched = false;
    /**
     * statisticsEnabled gates statistics plugin init in initPlugins and is passed to
     * StatisticsConfigure; the two log flags are copied into StatisticsUtils by initSdk.
     */
    public static boolean statisticsEnabled = true;
    public static boolean adLogEnabled = true;
    public static boolean adDebugEnabled = true;
    /**
     * Web fallback ad, created once by showWebInterstitial and reused on later calls.
     */
    private static AdOverlay webAdOverlay = null;


    /**
     * Builds the config, then creates the plugins, then attaches the base context to each, in that
     * order. Attachment comes after creation so every plugin exists before any of them sees the
     * context. Pay, statistics, push and share plugins come from config lists; the ad plugin comes
     * from ad_class_path.
     */
    public static void loadPlugins(final Context context) {

        List<Integer> payConfigIds = new ArrayList<Integer>();
        List<Integer> shareConfigIds = new ArrayList<Integer>();

        appInfo = new SdkInfo();
        try {
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // Meta-data values are hyphen-separated integers; for example "3-5-3" yields the list
            // [3, 5], since duplicates are dropped.
            Object payIds = applicationInfo.metaData.get("PayIds");
            if (payIds != null) {
                String[] ids = String.valueOf(payIds).split("-");
                for (String i : ids) {
                    int id = Integer.parseInt(i);
                    if (!payConfigIds.contains(id)) {
                        payConfigIds.add(id);
                    }
                }
            }


            // Share ids act as a filter below: a share config is kept only if its id appears here,
            // so without "Shares" meta-data no share plugin is created.
            Object shareIds = applicationInfo.metaData.get("Shares");
            if (shareIds != null) {
                String[] ids = String.valueOf(shareIds).split("-");
                for (String i : ids) {
                    int id = Integer.parseInt(i);
                    if (!shareConfigIds.contains(id)) {
                        shareConfigIds.add(id);
                    }
                }
            }

            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            appInfo.version = info.versionName;
            appInfo.name =
                    AndroidUtils.getStringByName(context, "app_name");

        } catch (PackageManager.NameNotFoundException e) {
            e.getLocalizedMessage();
        }

        // Sets remoteConfig as a side effect and returns its Gson mapping. The logging calls below
        // read getSdkConfig(), so this must run before them.
        sdkConfig = loadSdkConfig(context);
        if ((sdkConfig.payConfig != null)) {
            for (PayConfig info : sdkConfig.payConfig) {
                if (!payConfigs.contains(info)) {
                    payConfigs.add(info);
                }
            }
        }
        if ((sdkConfig.pushConfig != null)) {
            for (PushConfig info : sdkConfig.pushConfig) {
                if (!pushConfigs.contains(info)) {
                    pushConfigs.add(info);
                }
            }
        }
        if ((sdkConfig.statisticsConfig != null)) {
            for (StatisticsConfig info : sdkConfig.statisticsConfig) {
                if (!statisticsConfigs.contains(info)) {
                    statisticsConfigs.add(info);
                }
            }
        }

        if ((sdkConfig.shareConfig != null)) {
            for (ShareConfig info : sdkConfig.shareConfig) {
                // For example, with meta-data "2-7", share configs with ids 2 and 7 are kept and
                // every other id is skipped.
                if (!shareConfigIds.contains(info.id)) {
                    continue;
                }
                if (!shareConfigs.contains(info)) {
                    shareConfigs.add(info);
                }
            }
        }


        // Each plugin class needs an accessible no-argument constructor. When a class is missing
        // or cannot be created, the stack trace is printed and only that plugin is skipped; the
        // loop goes on.
        if (payConfigs != null) {
            for (PayConfig payConfig : payConfigs) {
                try {
                    Logger.log(getSdkConfig().adName, "payConfig.name " + payConfig.name);
                    Class<?> rc =
                            Class.forName(payConfig.path);
                    PaymentPlatform pp = (PaymentPlatform) rc.newInstance();
                    pp.setPayConfig(payConfig);
                    payPlugins.put(payConfig.name, pp);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                }
            }
        }

        if (statisticsConfigs != null) {
            for (StatisticsConfig statisticsConfig : statisticsConfigs) {
                try {
                    Log.d(getSdkConfig().adName, "statisticsConfig.name " + statisticsConfig.name);
                    Class<?> rc =
                            Class.forName(statisticsConfig.path);
                    StatisticsPlatform rp = (StatisticsPlatform) rc.newInstance();
                    rp.setConfig(statisticsConfig);
                    statisticsPlugins.put(statisticsConfig.name, rp);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                }
            }
        }

        if (pushConfigs != null) {
            for (PushConfig pushConfig : pushConfigs) {
                try {
                    Logger.log(getSdkConfig().adName, "PushConfig.name " + pushConfig.name);
                    Class<?> rc =
                            Class.forName(pushConfig.path);
                    PushPlatform rp = (PushPlatform) rc.newInstance();
                    rp.setPushConfig(pushConfig);
                    pushPlugins.put(pushConfig.name, rp);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            // Only one ad plugin is created, and only while the map is empty, so calling
            // loadPlugins again keeps the existing instance. Its key comes from the "adName"
            // config value, which applyLocalDefaults sets for some channels.
            if (adPlugins.isEmpty()) {
                Class<?> rc = Class.forName(sdkConfig.ad_class_path);
                AdPlatform ap = (AdPlatform) rc.newInstance();
                adPlugins.put(getStringConfig("adName"), ap);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        if (shareConfigs != null) {
            for (ShareConfig shareConfig : shareConfigs) {
                try {
                    Class<?> rc =
                            Class.forName(shareConfig.path);
                    SdkInitializer sp = (SdkInitializer) rc.newInstance();
                    sharePlugins.put(shareConfig.name, sp);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                }
            }
        }
        // Context attachment follows plugin type order: pay, statistics, push, ad, then share.
        if (payPlugins != null) {
            for (PaymentPlatform pp : payPlugins.values()) {
                pp.doAttachBaseContext(context);
            }
        }

        if (statisticsPlugins != null) {
            for (StatisticsPlatform rp : statisticsPlugins.values()) {
                rp.doAttachBaseContext(context);
            }
        }

        if (pushPlugins != null) {
            for (PushPlatform pp : pushPlugins.values()) {
                pp.doAttachBaseContext(context);
            }
        }

        if (adPlugins != null) {
            for (final AdPlatform ap : adPlugins.values()) {
                ap.doAttachBaseContext(context);
            }
        }

        if (sharePlugins != null) {
            for (SdkInitializer sp : sharePlugins.values()) {
                sp.doAttachBaseContext(context);
            }
        }
    }

    /**
     * 把target中值不为空的字段合并到source
     */
    public static JSONObject mergeJson(JSONObject source, JSONObject target) throws JSONException {
        // Returns source itself, changed in place, not a copy. A key is copied only when its
        // value's string form is not blank. For example, merging {"a":"","b":2} into {"a":1} gives
        // {"a":1,"b":2}, so an empty string in target never clears a value in source.
        if (target == null) {
            return source;
        }
        Iterator<String> it = target.keys();
        while (it.hasNext()) {
            String key = it.next();
            String value = target.getString(key);
            if (MathUtils.isBlank(value)) {
                continue;
            }
            // target.get keeps the original JSON type, such as a number or an array, while the
            // blank test above uses only its string form.
            source.put(key, target.get(key));
        }
        return source;
    }

    /**
     * onStart生命周期调用
     */
    public static void pluginsOnStart() {
        // Only ad and statistics plugins get start; pay, push and share plugins are not called.
        // Restart, resume, pause, stop, destroy and new-intent below follow the same pattern.
        for (AdPlatform ap : adPlugins.values()) {
            ap.doStart();
        }

        for (StatisticsPlatform rp : statisticsPlugins.values()) {
            rp.doStart();
        }
    }

    /**
     * onRestart生命周期调用
     */
    public static void pluginsOnRestart() {
        for (AdPlatform ap : adPlugins.values()) {
            ap.doRestart();
        }

        for (StatisticsPlatform rp : statisticsPlugins.values()) {
            rp.doRestart();
        }
    }

    /**
     * onResume生命周期调用
     */
    public static void pluginsOnResume() {

        for (AdPlatform ap : adPlugins.values()) {
            ap.doResume();
        }

        for (StatisticsPlatform rp : statisticsPlugins.values()) {
            rp.doResume();
        }

    }

    /**
     * onPause生命周期调用
     */
    public static void pluginsOnPause() {
        for (AdPlatform ap : adPlugins.values()) {
            ap.doPause();
        }

        for (StatisticsPlatform rp : statisticsPlugins.values()) {
            rp.doPause();
        }
    }

    /**
     * onStop生命周期调用
     */
    public static void pluginsOnStop() {
        for (AdPlatform ap : adPlugins.values()) {
            ap.doStop();
        }

        for (StatisticsPlatform rp : statisticsPlugins.values()) {
            rp.doStop();
        }
    }

    /**
     * onDestroy生命周期调用
     */
    public static void destroyPlugins() {
        for (final AdPlatform ap : adPlugins.values()) {
            ap.doDestroy();
        }

        for (StatisticsPlatform rp : statisticsPlugins.values()) {
            rp.doDestroy();
        }
    }

    /**
     * onNewIntent生命周期调用
     *
     * @param intent
     */
    public static void dispatchNewIntent(Intent intent) {
        for (final AdPlatform ap : adPlugins.values()) {
            ap.doNewIntent(intent);
        }

        for (final StatisticsPlatform rp : statisticsPlugins.values()) {
            rp.doNewIntent(intent);
        }
    }

    /**
     * onActivityResult生命周期调用
     *
     * @param requestCode:requestCode
     * @param resultCode:resultCode
     * @param data:Intent
     */
    public static void onActivityResultDispatch(int requestCode, int resultCode,
                                                Intent data) {
        // Only payment plugins get activity results, each with the same request and result codes.
        Logger.log(getSdkConfig().adName, "onActivityResult requestCode=" + requestCode);
        for (final PaymentPlatform pp : payPlugins.values()) {
            pp.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * onConfigurationChanged生命周期调用
     *
     * @param newConfig:Configuration
     */
    public static void dispatchConfigChanged(Configuration newConfig) {
        // Configuration, low-memory, trim-memory and terminate calls reach pay, statistics and ad
        // plugins, in that order; push and share plugins are left out.
        for (PaymentPlatform pp : payPlugins.values()) {
            pp.doOnConfigurationChanged(newConfig);
        }
        for (StatisticsPlatform rp : statisticsPlugins.values()) {
            rp.doOnConfigurationChanged(newConfig);
        }
        for (AdPlatform ap : adPlugins.values()) {
            ap.doOnConfigurationChanged(newConfig);
        }
    }

    /**
     * onLowMemory生命周期调用
     */
    public static void dispatchLowMemory() {
        for (PaymentPlatform pp : payPlugins.values()) {
            pp.doOnLowMemory();
        }
        for (StatisticsPlatform rp : statisticsPlugins.values()) {
            rp.doOnLowMemory();
        }
        for (AdPlatform ap : adPlugins.values()) {
            ap.doOnLowMemory();
        }

    }

    /**
     * onTrimMemory生命周期
     */
    public static void dispatchTrimMemory() {
        for (PaymentPlatform pp : payPlugins.values()) {
            pp.doOnTrimMemory();
        }
        for (StatisticsPlatform rp : statisticsPlugins.values()) {
            rp.doOnTrimMemory();
        }
        for (AdPlatform ap : adPlugins.values()) {
            ap.doOnTrimMemory();
        }

    }

    /**
     * onTerminate 生命周期调用
     */
    public static void dispatchTerminate() {
        for (PaymentPlatform pp : payPlugins.values()) {
            pp.doOnTerminate();
        }
        for (StatisticsPlatform rp : statisticsPlugins.values()) {
            rp.doOnTerminate();
        }
        for (AdPlatform ap : adPlugins.values()) {
            ap.doOnTerminate();
        }

    }

    /**
     * Sends a custom event with properties to the statistics plugins only; EventManager is not
     * called here.
     */
    public static void dispatchEventObject(String eventName, Map props) {
        for (StatisticsPlatform rp : statisticsPlugins.values()) {
            rp.doOnEventObject(eventName, props);
        }


    }

    /**
     * 退出游戏
     */
    public static void exitGame() {
        Logger.log(getSdkConfig().adName, "游戏端调用:退出游戏");
        for (AdPlatform ap : adPlugins.values()) {
            ap.gameExit();
        }
    }

    /**
     * 展示banner
     */
    public static void showBanner(final String bannerTag) {
        // A stored "is_remove_ad" flag ends the call before bannerHidden or bannerTag change, so
        // the banner state fields keep their previous values.
        Logger.log(getSdkConfig().adName, "游戏端调用:调用banner");
        boolean isRemoveAd =
                PrefsHelper.getBoolean("is_remove_ad");
        if (isRemoveAd) {
            Logger.log(getSdkConfig().adName, "已经支付过去除广告了，不再显示Banner！");
            return;
        }
        bannerHidden = false;
        JniHelper.bannerTag = bannerTag;

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (AdPlatform ap : adPlugins.values()) {
                    ap.showBanner(bannerTag);
                }

            }
        });
    }

    /**
     * 隐藏banner
     */
    public static void hideBanner(final String bannerTag) {

        Logger.log(getSdkConfig().adName, "游戏端调用:隐藏banner");
        bannerHidden = true;
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (AdPlatform ap : adPlugins.values()) {
                    ap.hideBanner(bannerTag);
                }

            }
        });
    }

    /**
     * Covers the activity with a full-screen white page for delay seconds: a config value of 4
     * waits 4000 ms. A null activity or a delay of zero or less shows nothing. When a callback is
     * given it runs instead of the removal, so the caller must take the page down itself.
     */
    public static void showWelcomePage(final Activity activity, long delay, AdClickCallback callback) {
        if (activity == null || delay <= 0L) return;
        loadingView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.e, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        activity.addContentView(loadingView, params);
        ImageView mPlayImageView = loadingView.findViewById(R.id.m);
        mPlayImageView.setVisibility(View.VISIBLE);
        View logoView = loadingView.findViewById(R.id.i);
        loadingView.setBackgroundColor(Color.WHITE);
        // Engine types containing "yang" show the drawable through Glide; any other engine fades
        // the logo in and out instead.
        if (getSdkConfig().engineType.toLowerCase().contains("yang")) {
            Glide.with(activity).load(R.drawable.b).into(mPlayImageView);

        } else {
            logoView.setAlpha(0f);
            fadeInView(logoView);
        }
        // 延时结束后交给回调处理，没有回调时直接移除欢迎页
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (callback != null) {
                    callback.onResult(null);
                } else {
                    // Uses the static loadingView, so it removes whichever page the latest call
                    // stored.
                    ViewGroup parent = (ViewGroup) JniHelper.loadingView.getParent();
                    parent.removeView(JniHelper.loadingView);
                }


            }

        }, 1000 * delay);
    }

    private static RelativeLayout loadingView;

    /**
     * Fades the logo to full opacity over 1000 ms, waits 300 ms, then fades it back to 0.15 over
     * 1000 ms, about 2.3 s in all; the view is not hidden afterward.
     */
    private static void fadeInView(final View logoView) {
        Logger.log(getSdkConfig().adName, "淡入");
        logoView.animate().alpha(1f).setDuration(1000).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Logger.log(getSdkConfig().adName, "淡入完成");
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        fadeOutView(logoView);
                    }

                }, 300);
            }
        });

    }

    private static void fadeOutView(final View logoView) {
        if (logoView != null) {

            logoView.animate().alpha(0.15f).setDuration(1000).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    Logger.log(getSdkConfig().adName, "淡出完成");
                }
            });
        }

    }

    /**
     * Shows the GIF splash only when "show_load_splash" is present and true; getBooleanConfig
     * alone would also return false for a missing key.
     */
    public static void showSplashWelcome() {
        if (JniHelper.hasConfigKey("show_load_splash")
                && JniHelper.getBooleanConfig("show_load_splash")) {
            Logger.log(getSdkConfig().adName, "展示开屏欢迎页面！");
            splashView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.c, null);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            Glide.with(context).asGif().load(R.drawable.c).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into((ImageView) splashView.findViewById(R.id.k));
            ((Activity) context).addContentView(splashView, params);
        }
    }

    public static void hideSplashWelcome() {
        Logger.log(getSdkConfig().adName, "隐藏开屏欢迎页面！");
        if (splashView != null) {
            splashView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only makes AndroidUtils vibrate with 400; showBannerMedium does the same with 50. No banner
     * work happens in either.
     */
    public static void showBannerSmall() {
        AndroidUtils.vibrate(context, 400);

    }

    public static void showBannerMedium() {
        AndroidUtils.vibrate(context, 50);

    }


    /**
     * 发起支付
     *
     * @param payInfo:参数
     */
    public static void startPay(String payInfo) {
        // Every payment plugin receives the same payInfo string.
        Logger.log(getSdkConfig().adName, "发起支付 productInfo:" + payInfo);
        for (PaymentPlatform pp : payPlugins.values()) {
            pp.pay(payInfo);
        }
    }

    /**
     * 插屏广告没有填充时，按配置展示备用打底Web广告
     */
    public static void onInterstitialNoFill() {
        // The fallback web ad needs "show_backup_inter_ad" to be present and true.
        Logger.log(getSdkConfig().adName, "插屏广告没有填充，判断是否展示备用打底Web广告");
        if (hasConfigKey("show_backup_inter_ad") && getBooleanConfig("show_backup_inter_ad")) {
            showWebInterstitial();
        }
    }

    /**
     * 展示插屏
     */
    public static void showInterstitial() {
        // Counts the call, then for each ad plugin passes it through the click/close interval
        // gates, the praise check and the delay-level gate before showing. Any return inside the
        // loop ends the whole run, so later plugins get no interstitial for that call.
        Logger.log(getSdkConfig().adName, "游戏端调用:显示插屏");
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                levelCounter++;
                if (levelCounter == 1) {
                    delayLevelStored = PrefsHelper.getBoolean("isdelayLevel");
                }
                for (AdPlatform ap : adPlugins.values()) {
                    if (hasConfigKey("delay_level_interstitial")) {
                        delayLevelLimit =
                                getIntConfig("delay_level_interstitial");
                    }

                    if (hasConfigKey("show_praise")) {
                        praiseLevel =
                                getIntConfig("show_praise");
                    }

                    if (hasConfigKey("delay_level_cache")) {
                        cacheDelayEnabled =
                                getBooleanConfig("delay_level_cache");
                    }

                    try {

                        // Example: interval 3, click limit 2, two clicks counted. Each gated call
                        // adds 1 to interstitialCounter; starting from 0, calls make it 1 and 2
                        // and return, and the third makes it 3, which divides by 3, so clickCount
                        // resets and the ad proceeds. intervalLimit is above 0 whenever the modulo
                        // runs, so it never divides by zero.
                        if (intervalLimit == 0) {
                            if (JniHelper.hasConfigKey("native_show_insert_ad_interval")) {
                                intervalLimit = JniHelper.getIntConfig("native_show_insert_ad_interval");
                            }
                        }


                        if (intervalLimit > 0) {
                            if (clickLimit == 0) {
                                if (JniHelper.hasConfigKey("native_insert_ad_click_count")) {
                                    clickLimit = JniHelper.getIntConfig("native_insert_ad_click_count");
                                }
                            }
                            Logger.log(getSdkConfig().adName, "服务器控制插屏点击:" + clickLimit + "次后，开启间隔：" + intervalLimit + "次，才能显示插屏！ 当前点击次数：" + clickCount);
                            if (clickLimit > 0 && clickCount >= clickLimit) {
                                interstitialCounter++;
                                if (interstitialCounter % intervalLimit == 0) {
                                    clickCount = 0;
                                } else {
                                    Logger.log(getSdkConfig().adName, "服务器控制插屏点击:" + clickLimit + "次后，开启间隔：" + intervalLimit + "次，才能显示插屏！");
                                    return;
                                }
                            }

                            if (closeLimit == 0) {
                                // Read without checking the key, so a missing
                                // "native_insert_ad_close_count" gives -1. That value is not 0, so
                                // it is never read again, and it is not above 0, so close gating
                                // stays off.
                                closeLimit = JniHelper.getIntConfig("native_insert_ad_close_count");
                            }
                            Logger.log(getSdkConfig().adName, "服务器控制插屏关闭:" + closeLimit + "次后，开启间隔：" + intervalLimit + "次，才能显示插屏！ 当前关闭次数：" + closeCount);
                            if (closeLimit > 0 && closeCount >= closeLimit) {
                                // Shares interstitialCounter with the click gate, so one call that
                                // passes both gates adds 2 to it.
                                interstitialCounter++;
                                if (interstitialCounter % intervalLimit == 0) {
                                    closeCount = 0;
                                } else {
                                    Logger.log(getSdkConfig().adName, "服务器控制插屏关闭:" + closeLimit + "次后，开启间隔：" + intervalLimit + "次，才能显示插屏！");
                                    return;
                                }

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                    // When neither limit has a value the counter still goes up once per call.
                    if (closeLimit == 0 && clickLimit == 0) {
                        interstitialCounter += 1;
                    }

                    // Matches only the exact call number. praiseLevel stays 0 unless "show_praise"
                    // is set, and levelCounter is at least 1 here, so without the key no dialog
                    // appears. Tapping the praise button stores true and stops the dialog for
                    // good. Once "isdelayLevel" is stored, later sessions do not show it either.
                    if (praiseLevel == levelCounter) {
                        if (!PrefsHelper.getBoolean("show_praise_click")) {
                            if (!delayLevelStored) {
                                try {
                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showPraiseDialog(context.getPackageName());
                                            try {
                                                Map<String, Integer> props = new HashMap<String, Integer>();
                                                props.put("index", 1);
                                                JniHelper.dispatchEventObject("good_show", props);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }

                    // Example: with "delay_level_interstitial" = 3 and no stored flag, calls 1 and
                    // 2 return without an ad and call 3 shows one. When cacheDelayEnabled stays
                    // true, that show stores "isdelayLevel", so later sessions skip the delay.
                    if (delayLevelLimit > levelCounter) {
                        if (!PrefsHelper.getBoolean("isdelayLevel")) {
                            Logger.log(getSdkConfig().adName, "服务器控制请求:" + delayLevelLimit + "次后，才能显示插屏！");
                            return;
                        }
                    }

                    if (cacheDelayEnabled) {
                        PrefsHelper.putBoolean("isdelayLevel", true);
                    }

                    ap.showInterstitial();
                }

            }
        });
    }


    /**
     * 展示视频
     */
    public static void showVideo() {
        // Sets videoPending before posting, so the flag is already true when the plugins run.
        Logger.log(getSdkConfig().adName, "游戏端调用:11视频广告" + context);
        videoPending = true;
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (AdPlatform ap : adPlugins.values()) {
                    Log.i("ceshi", "run: " + ap);
                    ap.showVideo();
                }
            }
        });

    }

    /**
     * 展示全屏视频
     */
    public static void showFullScreenVideo() {
        Logger.log(getSdkConfig().adName, "游戏端调用:显示全屏视频");
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (AdPlatform ap : adPlugins.values()) {
                    ap.showFullScreenVideo();
                }

            }
        });
    }

    /**
     * Builds the container and dialog once, adds them over the activity's content, then attaches
     * fresh listeners to both buttons. After either button is tapped, praiseContainer is null, so
     * the next call builds a new dialog.
     */
    public static void showPraiseDialog(final String packageName) {
        if (praiseContainer == null || praiseView == null) {
            praiseContainer = new RelativeLayout(context);
            RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            praiseContainer.setGravity(Gravity.CENTER);
            ((Activity) context).addContentView(praiseContainer, containerParams);
            praiseView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.b, null);
            praiseView.setGravity(Gravity.CENTER);
            containerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            praiseView.setLayoutParams(containerParams);
            praiseContainer.addView(praiseView);
        }
        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praiseView != null) {
                    praiseView.setVisibility(View.INVISIBLE);
                }
                if (praiseContainer != null) {
                    praiseContainer.removeAllViews();
                    praiseContainer = null;
                }
                try {
                    Map<String, Integer> props = new HashMap<String, Integer>();
                    props.put("index", 1);
                    JniHelper.dispatchEventObject("good_quxiao", props);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Storing false keeps the dialog eligible; it can show again at the praise call
                // count in a later session while "isdelayLevel" has not been stored.
                PrefsHelper.putBoolean("show_praise_click", false);
            }
        };

        praiseContainer.findViewById(R.id.o).setOnClickListener(cancelListener);

        View.OnClickListener nextListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praiseView != null) {
                    praiseView.setVisibility(View.INVISIBLE);
                }
                if (praiseContainer != null) {
                    praiseContainer.removeAllViews();
                    praiseContainer = null;
                }
                try {
                    Map<String, Integer> props = new HashMap<String, Integer>();
                    props.put("index", 1);
                    JniHelper.dispatchEventObject("good_haopin", props);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Storing true stops showInterstitial from showing the dialog again; then the
                // store page for the given package opens.
                PrefsHelper.putBoolean("show_praise_click", true);
                openMarketApp(packageName);
            }
        };

        praiseContainer.findViewById(R.id.g).setOnClickListener(nextListener);
    }

    // 展示悬浮图标
    public static void showFloatIconDouble(double x, double y) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (AdPlatform ap : adPlugins.values()) {
                    ap.showFloatIcon((int) x, (int) y);
                }
            }
        });
    }

    // 展示悬浮图标
    public static void showFloatIconFloat(float x, float y) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (AdPlatform ap : adPlugins.values()) {
                    ap.showFloatIcon((int) x, (int) y);
                }
            }
        });
    }

    //隐藏悬浮图标
    public static void hideFloatIcon() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (AdPlatform ap : adPlugins.values()) {
                    ap.hideFloatIcon();
                }
            }
        });
    }


    //隐藏悬浮图标
    public static void hideFloatIconAlt() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (AdPlatform ap : adPlugins.values()) {
                    ap.hideFloatIcon();
                }
            }
        });
    }

    /**
     * 根据通道，初始化SDK
     * 创建SDK 实例
     *
     * @param activity：游戏Activity
     */
    public static void initPlugins(Context activity, EventSender eventSender, AdRequestCallback adRequestCallback, AdRevenueCallback adRevenueCallback, SdkListener sdkListener) {
        // Stores the activity first because the UI helpers and posted runnables read the static
        // context. Order: welcome page, float view, A/B merge, display metrics, full-screen flags,
        // version, then plugin init by type. The final event depends on whether initSdk's fetch
        // has already succeeded.
        JniHelper.context = activity;

        if (hasConfigKey("show_welcome_page")) {
            // The config value is in seconds. A non-integer value makes getIntConfig return -1,
            // which showWelcomePage rejects as not above 0.
            showWelcomePage((Activity) activity, getIntConfig("show_welcome_page"), null);
        }
        if (hasConfigKey("show_h5_float_view") && getBooleanConfig("show_h5_float_view")) {
            FloatViewHelper.show((Activity) activity);
        }
        if (initialConfig != null) {
            fillAbTestConfig(initialConfig);
        }

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        setFullScreenFlags((Activity) activity);
        try {
            String pakName = activity.getPackageName();
            PackageInfo pack = activity.getPackageManager().getPackageInfo(pakName, 0);
            sdkConfig.version = pack.versionName;

        } catch (Exception e) {
            e.printStackTrace();
        }
        for (PaymentPlatform pp : payPlugins.values()) {
            pp.initWithContext(activity, adRequestCallback);

        }
        // Statistics plugins start when statisticsEnabled is true, or on the googleplay or
        // huaweihy channel even if it is false.
        if (statisticsEnabled || getSdkConfig().channel.equals("googleplay") || getSdkConfig().channel.equals("huaweihy")) {
            for (StatisticsPlatform rp : statisticsPlugins.values()) {
                rp.init(activity, adRevenueCallback);
            }
        }

        for (PushPlatform pp : pushPlugins.values()) {
            pp.init(activity, adRevenueCallback);
        }

        for (AdPlatform ap : adPlugins.values()) {
            // Ad plugins get every callback; push plugins above get only the revenue callback.
            ap.init(activity, adRequestCallback, eventSender, sdkListener, adRevenueCallback);

            ((Activity) activity).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // initNativeBanner and initNativeInterstitial post again through
                    // runOnUiThread; on the UI thread that runs at once.
                    initNativeBanner();
                    initNativeInterstitialWrapper();

                }
            });

            // Runs only when receiveNativeConfig has already seen the local config come back
            // unchanged and has not run the set-up. firstLoad is cleared so that method does not
            // repeat the set-up.
            if (requestFailed == true && firstLoad == true) {
                firstLoad = false;
                initNativeInterstitial();
                initNativeBanner();

            }
        }

        for (SdkInitializer sp : sharePlugins.values()) {
            sp.initWithCallbacks(activity, adRevenueCallback, sdkListener);

        }
        // configFetched is set only by initSdk's success callback, so the success event needs that
        // fetch to finish before this line.
        if (configFetched == true) {
            reportEventName(AdLogStrings.adInitPlatformConfigSuccess);
        } else {
            reportEventName(AdLogStrings.adInitPlatformConfigFail);
        }


    }

    public static void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
    }

    public static void openWirelessSettings() {
        Intent intent = null;
        // Above API 10 the generic wireless settings action is used; older systems name the
        // settings component directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        } else {
            intent = new Intent();
            ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
            intent.setComponent(component);
            intent.setAction("android.intent.action.VIEW");
        }
        context.startActivity(intent);
    }

    /**
     * Starts the named activity class and finishes the current one. A missing class only prints a
     * stack trace, and the current activity stays open.
     */
    public static void startActivityByPath(Activity act, String mainActivityPath) {
        try {
            Class activityClass = Class.forName(mainActivityPath);
            Intent intent = new Intent(act, activityClass);
            act.startActivity(intent);
            act.finish();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The one config getter that checks for a null remoteConfig; the others depend on their catch
     * blocks.
     */
    public static boolean hasConfigKey(String key) {
        if (remoteConfig == null) {
            return false;
        }
        return remoteConfig.has(key);
    }

    /**
     * Returns null when the key is missing, is not an object, or remoteConfig is null.
     */
    public static JSONObject getJsonObjectConfig(String key) {
        try {

            return remoteConfig.getJSONObject(key);
        } catch (Exception e) {
            e.printStackTrace();

        }

        return null;
    }

    /**
     * Returns the array stored under key, or wraps a single value in a one-item array, so "abc"
     * gives ["abc"]. A missing key makes getString throw, and the result is null.
     */
    public static JSONArray getJsonArrayConfig(String key) {
        JSONArray jsonArray = null;
        try {

            jsonArray = remoteConfig.optJSONArray(key);

            if (jsonArray == null) {
                String str = remoteConfig.getString(key);
                if (str != null) {
                    jsonArray = new JSONArray().put(str);
                }
            }
        } catch (Exception e) {
            jsonArray = null;
        }

        return jsonArray;
    }

    /**
     * Merges initialConfig over remoteConfig on every call, so later changes to initialConfig
     * reach the config too. Returns "{}" if the merge or serialisation fails.
     */
    public static String getRemoteConfigJson() {
        String value = "{}";
        try {
            if (initialConfig != null) {
                remoteConfig = JniHelper.mergeJson(remoteConfig, initialConfig);
            }
            Logger.log(getSdkConfig().adName + ":返回给到客户端数据>>>>" + remoteConfig);
            value = remoteConfig.toString();
        } catch (Exception e) {
            e.printStackTrace();

        }

        return value;
    }

    public static String getStringConfig(String key) {
        try {
            return remoteConfig.getString(key);
        } catch (Exception e) {
            e.printStackTrace();

        }

        return null;
    }

    /**
     * -1 stands for a missing or non-integer key, which a caller cannot tell apart from a stored
     * -1.
     */
    public static int getIntConfig(String key) {
        try {
            return remoteConfig.getInt(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    public static Double getDoubleConfig(String key) {
        try {

            return remoteConfig.getDouble(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * false covers a missing key, a non-boolean value and a stored false alike, so callers test
     * hasConfigKey first when absence matters.
     */
    public static boolean getBooleanConfig(String key) {
        try {

            return remoteConfig.getBoolean(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True as soon as any network reports CONNECTED; false when the service or its list is
     * missing.
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] ni = connectivityManager.getAllNetworkInfo();
            if (ni != null) {
                for (int i = 0; i < ni.length; i++) {
                    if (ni[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Immersive flags hide the navigation bar and lay the content out under the system bars; the
     * translucent navigation flag lets the content show through where the bar appears.
     */
    public static void setFullScreenFlags(final Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        activity.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    /**
     * From API 28, content extends into the cutout area along the short edges; older versions are
     * left unchanged.
     */
    public static void setDisplayCutout(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 使用短边模式，内容延伸到刘海区域
            WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(attributes);
        }
    }

    public static void openMarketSelf() {
        String marketAdd = "market://details?id=" + context.getPackageName();
        Uri uri = Uri.parse(marketAdd);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    /**
     * Sets returnedFromMarket before launching. FLAG_ACTIVITY_NEW_TASK lets this start work from a
     * non-Activity context.
     */
    public static void openMarketApp(String pkgName) {
        returnedFromMarket = true;

        String marketAdd = "market://details?id=" + pkgName;
        Uri uri = Uri.parse(marketAdd);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    //更多游戏
    public static void showMoreGame() {
        Logger.log(getSdkConfig().adName, "游戏端调用:更多游戏");
        ((Activity) JniHelper.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (AdPlatform ap : adPlugins.values()) {
                    ap.showNativeMoreGame();
                }

            }
        });
    }

    //互推游戏
    public static void showMutualGame() {
        Logger.log(getSdkConfig().adName, "游戏端调用:showMutualGame");
        try {
            // "native" and "mini" pick the intent sent to the ad plugins; any other value does
            // nothing, and a missing key is caught as a JSONException. This runs on the caller's
            // thread, not through runOnUiThread.
            final String showType = remoteConfig.getString("mutual");
            if (showType.equals("native")) {
                for (AdPlatform ap : adPlugins.values()) {
                    ap.gotoYSIntent();
                }
            } else if (showType.equals("mini")) {
                for (AdPlatform ap : adPlugins.values()) {
                    ap.gotoMiniGameIntent();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void showNativeIcon(final String packageName) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (AdPlatform ap : adPlugins.values()) {
                    ap.showNativeIcon(packageName);
                }


            }
        });
    }

    public static void showPrivacyPolicy() {
        Logger.log(getSdkConfig().adName, "游戏端调用:隐私政策");
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (AdPlatform ap : adPlugins.values()) {
                    ap.showPrivacyAgreement();
                }

            }
        });
    }

    public static void showToast(final String msg) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(JniHelper.context, msg, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    /**
     * 横竖屏切换
     */
    public static void setOrientation(String type) {
        // Any value other than "portrait" gives landscape; setSensorOrientation below uses the
        // same rule with the sensor variants.
        if (type.equals("portrait")) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * 横竖屏切换（随传感器翻转）
     */
    public static void setSensorOrientation(String type) {
        Logger.log(getSdkConfig().adName, "setOrientation: #dir=" + type);
        if (type.equals("portrait")) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    /**
     * Overlays the given JSON's non-blank values onto remoteConfig; initPlugins calls this with
     * initialConfig.
     */
    public static void fillAbTestConfig(JSONObject json) {
        Logger.log(getSdkConfig().adName, "ABTest 配置填充");
        try {
            remoteConfig = JniHelper.mergeJson(remoteConfig, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startMainActivity(Activity activity) {
        // A missing "main_activity_class_path" passes null to Class.forName.
        JniHelper.startActivityByPath(activity, JniHelper.getStringConfig("main_activity_class_path"));
    }

    /**
     * A stored "device_gaid" is used unless it is blank or "false". Otherwise a background thread
     * asks AdvertisingIdClient, which cannot be called on the main thread. The id goes into the
     * JSON under "oaid". On the thread path the callback runs off the UI thread, and a blank or
     * "false" id calls neither callback method.
     */
    public static void fetchAdvertisingIdAsync(final Context context,final JsonCallback callback) {
        try {
            final JSONObject json = new JSONObject();
            String storedGaid=PrefsHelper.getString("device_gaid");
            if (MathUtils.isBlank(storedGaid)||storedGaid.equals("false")){
                new Thread() {
                    public void run() {
                        try {
                            fetchAdvertisingId = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext()).getId();
                            if ((!MathUtils.isBlank(fetchAdvertisingId)) && (!fetchAdvertisingId.equals("false"))) {
                                json.put("oaid", fetchAdvertisingId);
                                PrefsHelper.putString("device_gaid",fetchAdvertisingId);
                                if (callback !=null){
                                    callback.onSuccess(json);
                                }
                            }

                            // Logged after any lookup that did not throw, including one that
                            // returned a blank id.
                            Logger.log(getSdkConfig().adName,"GAID 获取成功>>>>>>" + fetchAdvertisingId);
                        } catch (Exception e) {
                            if (callback!=null){
                                callback.onFailure(json);
                            }

                            Logger.log(getSdkConfig().adName,"GAID 获取失败 >>>" + e.getMessage());

                        }
                    }
                }.start();
            }else {
                // Cached path: the callback runs synchronously on the caller's thread before this
                // method returns.
                fetchAdvertisingId=storedGaid;
                json.put("oaid", fetchAdvertisingId);

                if (callback!=null){
                    callback.onSuccess(json);
                }
                Logger.log(getSdkConfig().adName,"GAID 获取成功>>>>>>" + fetchAdvertisingId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Map getStaticParams(Context context) {
        Logger.log(getSdkConfig().adName, "getAcmeStaticParame");
        return StatisticsManager.buildSdkParams(context);
    }

    /**
     * Does nothing unless isLatestSdk is true. The ConfigCallback receives the fetched config;
     * success merges it into remoteConfig, and both outcomes set configReady and pass the current
     * remoteConfig to the caller's callback.
     */
    public static void initSdk(final Context context, final JsonCallback callback) {
        Logger.log(getSdkConfig().adName, "初始化AcmeSDK！当前游戏是否使用最新SDK：" + (isLatestSdk ? "是" : "否"));
        if (isLatestSdk) {
            if (hasConfigKey("yz_debug_log") && getBooleanConfig("yz_debug_log")) {
                StatisticsManager.setDebug(true);
            }
            // Copied before StatisticsConfigure starts, so the statistics module reads the current
            // flag values.
            StatisticsUtils.isUploadEnabled = adLogEnabled;
            StatisticsUtils.isCacheEnabled = adDebugEnabled;
            StatisticsConfigure.initWithDebug(context, getSdkConfig().yw_app_id, getSdkConfig().channel, statisticsEnabled);
            StatisticsManager.getSdkConfig(new ConfigCallback() {
                @Override
                public void onSuccess(JSONObject config) {
                    configFetched = true;
                    Logger.log(getSdkConfig().adName, "Acme配置获取成功！");
                    Logger.log(getSdkConfig().adName, "Acme配置:" + config.toString());
                    try {
                        remoteConfig = JniHelper.mergeJson(JniHelper.remoteConfig, config);
                        // Having an advertising id moves the config onto the backup ids: the event
                        // is reported and back_up_configs is merged over the top-level keys.
                        if (!MathUtils.isBlank(fetchAdvertisingId)) {
                            reportEventName(AdLogStrings.useFallbackConfig);
                            updateBackupIds();
                        }
                        if (remoteConfig.has("show_ad_log_view")) {
                            Logger.setPanelEnabled(remoteConfig.getBoolean("show_ad_log_view"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    configReady = true;
                    if (callback != null) {
                        callback.onSuccess(JniHelper.remoteConfig);
                    }
                }

                @Override
                public void onFailure(String errorMsg) {
                    configReady = true;
                    Logger.log(getSdkConfig().adName, "Acme配置获取失败！ msg=" + errorMsg);
                    Logger.log(getSdkConfig().adName, "Acme配置:" + remoteConfig.toString());
                    if (callback != null) {
                        callback.onFailure(JniHelper.remoteConfig);
                    }

                }
            });
        }
    }

    /**
     * Writes fixed defaults over remoteConfig, replacing any value the built-in JSON held for
     * these keys, and copies yw_app_id into app_id. For the built-in engineType "unity2019", which
     * contains "unity" and "2019", the main activity path becomes
     * com.unity3d.player.UnityPlayerActivity. The listed store channels, including the built-in
     * "transsion", also select the ApplovinAd plugin and their own refresh times.
     */
    private static void applyLocalDefaults() {
        try {
            String channel = remoteConfig.getString("channel");
            Logger.log(channel, "初始化本地默认字段！");
            remoteConfig.put("app_list", "");
            remoteConfig.put("is_privacy", "true");
            remoteConfig.put("is_show_log_view", false);
            remoteConfig.put("default_banner_refresh_time", 18);
            remoteConfig.put("banner_refresh_time", 18);
            remoteConfig.put("intersititia_delay_time", 0);
            remoteConfig.put("show_game_exit_dialog", 0);
            remoteConfig.put("float_x", 20);
            remoteConfig.put("float_y", 50);
            remoteConfig.put("refresh_banner_ad_time", 50);
            remoteConfig.put("shareConfig", new JSONArray());
            remoteConfig.put("over_ban_time", 0);
            remoteConfig.put("polling_interval_time", 0);
            remoteConfig.put("intersititia_delay_show_time", 1);
            remoteConfig.put("is_more_game", false);
            remoteConfig.put("is_Over_Ban", 0);
            remoteConfig.put("isSceneRefresh", false);
            remoteConfig.put("isInterstitalhideBanner", false);
            remoteConfig.put("isSplash", false);
            remoteConfig.put("isLogin", false);
            remoteConfig.put("more_game_type", 1);
            remoteConfig.put("is_native_refresh", false);
            remoteConfig.put("hidden_banner", true);
            remoteConfig.put("float_ad", false);
            remoteConfig.put("app_id", remoteConfig.getString("yw_app_id"));
            if (remoteConfig.has("engineType") && remoteConfig.getString("engineType").contains("laya")) {
                remoteConfig.put("main_activity_class_path", "demo.MainActivity");
            } else if (remoteConfig.has("engineType") && remoteConfig.getString("engineType").contains("unity")) {
                if (remoteConfig.getString("engineType").contains("2017")) {
                    remoteConfig.put("main_activity_class_path", "com.unity3d.players.UnityGameActivity");
                } else if (remoteConfig.getString("engineType").contains("2019") || remoteConfig.getString("engineType").contains("2020")) {
                    remoteConfig.put("main_activity_class_path", "com.unity3d.player.UnityPlayerActivity");
                } else {
                    remoteConfig.put("main_activity_class_path", "com.unity3d.player.UnityGameActivity");
                }
            }
            switch (remoteConfig.getString("channel")) {
                case "googleplay":
                case "amazon":
                case "oppohw":
                case "vivohw":
                case "xiaomihw":
                case "transsion":
                case "samsung":
                    remoteConfig.put("adName", "ApplovinAd");
                    remoteConfig.put("ad_class_path", "com.ad.applovin.ApplovinAd");
                    remoteConfig.put("is_privacy", "false");
                    remoteConfig.put("default_banner_refresh_time", 20);
                    remoteConfig.put("banner_refresh_time", 25);
                    remoteConfig.put("interstitial_show_interval", 25);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the built-in JSON, sets the Logger flags (off unless present), applies the local
     * defaults, stores the app version, and finally applies "channel_change". Because the channel
     * changes last, the channel-based defaults above use the original channel. Gson maps keys to
     * SdkConfig fields by name; an exception midway still returns whatever remoteConfig holds.
     */
    private static SdkConfig loadSdkConfig(Context context) {
        Gson gson = new Gson();
        try {
            remoteConfig=new JSONObject("{\"yw_app_id\":\"YOUR_APP_ID\",\"banner_configs\":[{\"type\":\"default\",\"id\":\"YOUR_BANNER_AD_UNIT_ID\"}],\"interstitial_delay_show_time\":0,\"interstitial_configs\":[{\"type\":\"default\",\"id\":\"YOUR_INTERSTITIAL_AD_UNIT_ID\"},{\"type\":\"native\",\"id\":\"YOUR_NATIVE_INTERSTITIAL_AD_UNIT_ID\"}],\"pushConfig\":[],\"channel\":\"transsion\",\"native_icon_configs\":[\"123\"],\"engineType\":\"unity2019\",\"main_activity_class_path\":\"com.yzxx.skyrollingballsgame.applovin.AppActivity\",\"try_skin_level_count\":3,\"show_welcome_page\":4,\"reward_video_preload_time\":1,\"native_banner_configs\":[{\"align\":\"bottom_center\",\"margin_bottom\":0,\"width\":600,\"location\":1,\"height\":55},{\"align\":\"bottom_center\",\"margin_bottom\":0,\"width\":600,\"location\":2,\"height\":55},{\"align\":\"bottom_center\",\"margin_bottom\":0,\"width\":600,\"location\":3,\"height\":55},{\"align\":\"bottom_center\",\"margin_bottom\":0,\"width\":600,\"location\":4,\"height\":55},{\"align\":\"bottom_center\",\"margin_bottom\":0,\"width\":600,\"location\":5,\"height\":55},{\"align\":\"bottom_center\",\"margin_bottom\":0,\"width\":600,\"location\":6,\"height\":55}],\"payConfig\":[],\"init_track\":0,\"statisticsConfig\":[{\"path\":\"com.velsavex.tenjin.statistics.TenJin\",\"name\":\"TenJin\",\"id\":\"YOUR_TENJIN_API_KEY\"},{\"path\":\"com.velsavex.athena.statistics.MyAthena\",\"name\":\"MyAthena\"},{\"path\":\"com.velsavex.firebase.statistics.MyFireBase\",\"name\":\"FireBase\"}],\"reward_video_pos_id\":\"YOUR_REWARD_VIDEO_AD_UNIT_ID\",\"is_hide_banner\":\"false\"}");

            if (remoteConfig.has("yz_debug_log")) {
                Logger.setDebugEnabled(remoteConfig.getBoolean("yz_debug_log"));
            } else {
                Logger.setDebugEnabled(false);
            }
            if (remoteConfig.has("show_ad_log_view")) {
                Logger.setPanelEnabled(remoteConfig.getBoolean("show_ad_log_view"));
            } else {
                Logger.setPanelEnabled(false);
            }
            applyLocalDefaults();
            PackageInfo packageInfo=context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            remoteConfig.put("version", packageInfo.versionName);
            if (remoteConfig.has("channel_change") && !MathUtils.isBlank(remoteConfig.getString("channel_change"))) {
                remoteConfig.put("channel", remoteConfig.getString("channel_change"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return gson.fromJson(remoteConfig.toString(), SdkConfig.class);
    }

    public static SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    /**
     * Merges the "back_up_configs" object over the top level:
     * {"back_up_configs":{"reward_video_pos_id":"x"}} replaces the top-level reward_video_pos_id
     * with "x"; blank backup values leave the originals.
     */
    public static void updateBackupIds() {
        Logger.log(getSdkConfig().adName, "更新备用ID！");
        try {
            if (remoteConfig.has("back_up_configs")) {
                remoteConfig = JniHelper.mergeJson(remoteConfig, remoteConfig.getJSONObject("back_up_configs"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void initNativeInterstitialWrapper() {
        initNativeInterstitial();
    }

    /**
     * Anything other than a landscape configuration, including square or undefined, maps to
     * portrait.
     */
    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }
    private static void initNativeInterstitial() {
        Logger.log(getSdkConfig().adName, "初始化原生插屏");
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (AdPlatform sa : adPlugins.values()) {
                    sa.initNativeInterstitial();
                }

            }
        });
    }

    private static void initNativeBanner() {
        Logger.log(getSdkConfig().adName, "初始化原生banner");
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (AdPlatform sa : adPlugins.values()) {
                    sa.initNativeBanner();
                }
            }
        });
    }

    public static void startShare(final String shareInfo) {
    }

    public static void hideShowBannerOrientation(final String str) {
    }

    public static void setUserInfo(final String nickName, final String userId, final String serverId) {
    }

    public static void likeGame() {
    }

    public static void buyItem() {
    }

    /**
     * Creates the overlay on the first call only; later calls show the same instance again.
     */
    public static void showWebInterstitial() {
        Logger.log(getSdkConfig().adName, "显示打底WebH5广告");
        if (webAdOverlay == null) {
            webAdOverlay = new AdOverlay((Activity) context);
        }
        webAdOverlay.show();
    }



    /**
     * Each int becomes one char through a cast that keeps the low 16 bits, so {72, 105} gives
     * "Hi".
     */
    public static String intArrayToString(int[] intArray) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < intArray.length; i++) {
            char character = (char) intArray[i];
            result.append(character);
        }
        return result.toString();
    }

    /**
     * Handles config sent back by the native client when isLatestSdk is false. A reply identical
     * to the local JSON text counts as a failed request; any other reply is parsed and merged.
     * Either way the first call also starts the native interstitial and banner. A parse or merge
     * error merges initialConfig through getRemoteConfigJson instead.
     */
    public static void receiveNativeConfig(String nativeConfigJson) {
        if (isLatestSdk == true){
            return;
        }
        Logger.log(getSdkConfig().adName + "：接收到Native客户端数据>>>>" + nativeConfigJson, " localConfig.toString().equals(data)==", remoteConfig.toString().equals(nativeConfigJson));
        try {
            // 客户端回传的数据与本地配置相同，视为请求失败
            if (remoteConfig.toString().equals(nativeConfigJson)) {
                requestFailed = true;
                Map<String, Integer> props = new HashMap<String, Integer>();
                props.put("index", 1);
                JniHelper.dispatchEventObject("request_error", props);
                if (firstLoad == true) {
                    firstLoad = false;
                    initNativeInterstitial();
                    initNativeBanner();
                }
            } else {
                requestFailed = false;
                JSONObject nativeConfig = new JSONObject(nativeConfigJson);
                remoteConfig = JniHelper.mergeJson(remoteConfig, nativeConfig);

                if (firstLoad == true) {
                    firstLoad = false;
                    initNativeInterstitial();
                    initNativeBanner();
                }
            }
        } catch (Exception e) {
            getRemoteConfigJson();
            e.printStackTrace();
        }
    }
    /**
     * Blank names are dropped. With the ApplovinAd plugin the statistics plugins get the plain
     * name while EventManager gets it with a "1123-" prefix, so "lvl" arrives as "1123-lvl"; with
     * any other ad plugin only EventManager gets the unprefixed name.
     */
    public static void reportEventName(String eventName) {
        if(MathUtils.isBlank(eventName)){
            return;
        }
        if (AdLogStrings.eventNameReplacements.containsKey(eventName)) {
            // Names that are keys of eventNameReplacements are swapped for the text held in their
            // int array. Any other name is sent as given.
            eventName = copyString(intArrayToString(AdLogStrings.eventNameReplacements.get(eventName)));
        }

        if (getSdkConfig().adName.equals("ApplovinAd")) {

            for (StatisticsPlatform rp : statisticsPlugins.values()) {
                rp.eventWithName(eventName);

            }
            // A name containing this text also goes to showNativeIcon as the package argument.
            if (eventName.contains("选择卡片")) {
                showNativeIcon(eventName);
            }
            eventName="1123-"+eventName;
        }

        EventManager.eventWithName(eventName);
    }

    /**
     * Ad formats are chosen by position, so placement code 1 maps to the first AdFormat; a code
     * below 1 or above the number of formats throws ArrayIndexOutOfBoundsException. The event type
     * is the last AdEventType whose eventCode matches, or the first one when none does.
     */
    public static void reportAdEvent(AdType placement, AdEvent event) {
        AdFormat adFormat = AdFormat.values()[placement.code - 1];
        AdEventType adEventType = AdEventType.values()[0];
        for (int i = 0; i < AdEventType.values().length; i++) {
            if (AdEventType.values()[i].eventCode == event.code) {
                adEventType = AdEventType.values()[i];
            }
        }
        EventManager.eventAd(adFormat, adEventType);
        for (StatisticsPlatform rp : statisticsPlugins.values()) {
            rp.eventAd(placement, event);

        }
    }

    public static void reportAdEventWithObj(AdType placement, AdEvent event, AdEventParameter eventParam) {
        AdFormat adFormat = AdFormat.values()[placement.code - 1];
        AdEventType adEventType = AdEventType.values()[0];
        for (int i = 0; i < AdEventType.values().length; i++) {
            if (AdEventType.values()[i].eventCode == event.code) {
                adEventType = AdEventType.values()[i];
            }
        }

        // The statistics module takes its own parameter class, so the ad id, code, message and tag
        // are copied into a new instance of it.
        EventManager.eventAdWithParam(adFormat, adEventType, new com.velsavex.statistics.tracking.AdEventParameter(eventParam.getAdId(),eventParam.getCode(),eventParam.getMsg(),eventParam.getTag()));
        for (StatisticsPlatform rp : statisticsPlugins.values()) {
            rp.eventAdWithObj(placement, event, eventParam);

        }
    }
    /**
     * Goes to EventManager only; statistics plugins get no level events from this method,
     * reportRevenueWithName or reportLevelStatus.
     */
    public static void reportEventLevel(int level, LevelStatus levelStatus) {
        EventManager.eventLevel(level, levelStatus);
    }

    /**
     * Reports a level status with its module name through EventManager.
     */
    public static void reportRevenueWithName(int level, LevelStatus levelStatus,String moduleName) {
        EventManager.eventLevelWithModule(level, levelStatus,moduleName);
    }

    /**
     * SDK 自定义事件
     *
     * @param eventName
     */
    public static void reportEventWithValue(String eventName, Map params) {
        // Plugins receive the event first, then EventManager gets the same name and map.
        for (StatisticsPlatform rp : statisticsPlugins.values()) {
            rp.eventWithNameAndValue(eventName, params);
        }
        EventManager.eventWithNameAndObjValue(eventName, params);

    }
    /**
     * 数值上报
     *
     * @param eventName
     * @param value
     */
    public static void reportCount(String eventName, int value) {
        EventManager.eventWithNameAndIntValue(eventName, value);
    }
    /**
     * 文本上报
     *
     * @param eventName
     * @param value
     */
    public static void reportText(String eventName, String value) {
        EventManager.eventWithNameAndStringValue(eventName, value);
    }


    /**
     * Both substring calls cover the whole string, so the result is equal to the input.
     */
    public static String copyString(String originalString) {
        int start = 0;
        int end = originalString.length();
        String copiedString = originalString.substring(start, end);
        return copiedString.substring(0, end);
    }

    /**
     * 等级上报
     *
     * @param levelStatus
     * @param level
     */
    public static void reportLevel(String levelStatus, int level) {
        Logger.log(getSdkConfig().adName, "reportLevel #levelStatus=" + levelStatus + " #level=" + level);
        // Only "complete", "fail" and "start" are reported; any other status is logged and
        // dropped.
        switch (levelStatus) {
            case "complete":
                reportLevelStatus(level, AdStage.SUCCESS);
                break;
            case "fail":
                reportLevelStatus(level, AdStage.FAIL);
                break;
            case "start":
                reportLevelStatus(level, AdStage.START);
                break;
        }
    }

    public static void reportLevelWithName(int level, String levelStatus, String moduleName) {
        // moduleName only appears in the log; the report itself matches reportLevel.
        Logger.log(getSdkConfig().adName, "reportLevel #levelStatus=" + levelStatus + " #level=" + level + " #levelName=" + moduleName);
        switch (levelStatus) {
            case "complete":
                reportLevelStatus(level, AdStage.SUCCESS);
                break;
            case "fail":
                reportLevelStatus(level, AdStage.FAIL);
                break;
            case "start":
                reportLevelStatus(level, AdStage.START);
                break;
        }
    }

    /**
     * AdStage codes count from 1, so code 1 maps to the first LevelStatus value.
     */
    public static void reportLevelStatus(int level, AdStage adStage) {
        reportEventLevel(level, LevelStatus.values()[adStage.code - 1]);
    }

    /**
     * True when the key is missing or holds JSON null.
     */
    public static boolean isConfigNull(String value){
        return remoteConfig.isNull(value);
    }
}
