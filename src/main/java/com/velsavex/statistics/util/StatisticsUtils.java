/*
 * Keeps the statistics module's process-wide state in static fields and offers helpers around it.
 * init records the context, key and channel once and builds the preference-backed store and server
 * config. The gaid and last-exit-time methods read and write that store, so they depend on init
 * having run. post sends work to one lazily started background thread, so tasks run in posting
 * order. The other helpers are stateless parsing, delay, id and URL functions.
 */
package com.velsavex.statistics.util;

import android.app.Application;
import android.content.Context;

import com.velsavex.statistics.config.ServerConfig;
import com.velsavex.statistics.storage.EventStore;
import com.velsavex.statistics.storage.SharedPrefsStore;
import com.velsavex.statistics.util.thread.HandlerPosterThread;
import com.velsavex.statistics.util.thread.ThreadPoster;

import java.lang.reflect.Method;
import java.util.UUID;

/**
 * 统计的工具类
 */
public class StatisticsUtils {

    private static Application application;
    public static Context appContext;
    private static EventStore keyValueStore;
    public static String appKey;
    public static String channelName;
    public static String sessionId;
    private static String logTag = "e";
    public static String gaid;
    public static String country;
    /**
     * Guards init so only the first call takes effect; nothing here resets it.
     */
    private static boolean initialized = false;
    public static int logLevel = -1;
    public static boolean isTrackingEnabled = true;
    public static boolean isUploadEnabled = true;
    public static boolean isCacheEnabled = true;
    private static ServerConfig config;
    private static ThreadPoster poster;
    private static String hwaBaseUrl = "";
    private static String hwrBaseUrl = "";

    public static Application getApplication() {
        // Cached after the first successful lookup. On failure the stack trace is printed, null is
        // returned and the next call tries again.
        if (application == null) {
            try {
                Class activityThread = Class.forName("android.app.ActivityThread");
                Method method = activityThread.getDeclaredMethod("currentApplication");
                application = (Application) method.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return application;
    }

    /**
     * 解析类型
     *
     * @return 类型
     */
    public static int parseDataType(String dataType) {
        // Null, empty and the literal text "null" all map to -1; unrecognised names such as
        // "float" map to 0.
        if (isBlankString(dataType)) {
            return -1;
        } else if (dataType.equals("int")) {
            return 1;
        } else if (dataType.equals("string")) {
            return 2;
        } else if (dataType.equals("json")) {
            return 3;
        } else {
            return 0;
        }
    }

    /**
     * 随机延时多少秒
     */
    public static long computeRandomDelay(int backoff) {
        double randomNumber = Math.random();
        // The ceiling grows with the square of backoff and is capped at 3600. For example, backoff
        // 10 gives a delay in 0..100, and backoff 70 gives 4900, which is clamped to 3600.
        double maxvalue = Math.min(3600, Math.pow(backoff, 2));
        return Math.round(maxvalue * randomNumber);
    }

    /**
     * 获取gaid
     *
     * @return gaid
     */
    public static String getGaid() {
        if (isBlankString(gaid)) {
            // Consulted only when the in-memory value is blank; a blank stored value leaves gaid
            // unchanged.
            String gaidStr = keyValueStore.getString("yzGaidParameterKey", "");
            if (!isBlankString(gaidStr)) {
                gaid = gaidStr;
                Logger.debug(logTag, "get cache gaid: " + gaid);
            }
        }
        return gaid;
    }

    /**
     *获取HWA域名
     */
    public static String getHwaUrl() {
        // Memoizes the fixed host so later calls return the cached string.
        if (!hwaBaseUrl.isEmpty()) {
            return hwaBaseUrl;
        }
        String host = "https://hwa.analytics.example/";
        hwaBaseUrl = host;
        return host;
    }

    /**
     *获取HWR域名
     */
    public static String getHwrUrl() {
        if (!hwrBaseUrl.isEmpty()) {
            return hwrBaseUrl;
        }
        String host = "https://hwr.analytics.example/";
        hwrBaseUrl = host;
        return host;
    }

    /**
     * 生成UUID
     * @return  返回32位UUID，不带分隔符
     */
    public static String generateUuid() {
        String random =  UUID.randomUUID().toString();	//返回标准格式的UUID，带4个分隔符
        // Removing the four hyphens turns the 36-character form into 32 hex digits.
        return random.replaceAll("-","");
    }


    /**
     * 初始化
     */
    public static void init(Context context, String key, String channelName) {
        if (initialized) {
            Logger.warn(logTag, "YzStatisticsUtils has inited !!!");
            return;
        }
        initialized = true;
        appContext = context;
        StatisticsUtils.appKey = key;
        StatisticsUtils.channelName = channelName;
        // The store must exist before getGaid, setGaid or setLastExitTime is used.
        keyValueStore = new SharedPrefsStore(context);
        config = new ServerConfig(keyValueStore);
    }

    /**
     * 判断字符串是否为空
     *
     * @param value 字符串
     * @return true 为空
     */
    public static Boolean isBlankString(String value) {
        // The literal text "null" counts as blank, along with null and the empty string.
        return value == null || value.length() == 0 || value.equals("null");
    }

    /**
     * 在后台线程中运行
     */
    public static void post(Runnable runnable) {
        // The first call creates and starts the thread before posting; it is started first so that
        // its looper exists.
        if (poster == null) {
            HandlerPosterThread posterThread = new HandlerPosterThread("YzStSDKThread");
            posterThread.start();
            poster = posterThread;
        }
        poster.post(runnable);
    }

    /**
     * 设置gaid
     */
    public static void setGaid(String gaid) {
        StatisticsUtils.gaid = gaid;
        // Writes both the field and the persisted copy, so getGaid can recover the value after a
        // restart.
        keyValueStore.putString("yzGaidParameterKey", gaid);
    }

    /**
     * 缓存App最后一次退出的时间
     */
    public static void setLastExitTime(long lastTime) {
        keyValueStore.putLong("yzReporAppExitTimeKey", lastTime);
    }
}
