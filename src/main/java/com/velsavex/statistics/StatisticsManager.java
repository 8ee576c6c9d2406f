/*
 * Coordinates startup of the statistics module through static state. init builds the parameter
 * processors, store and ServerConfig, starts the use-duration clock, registers activity callbacks
 * and posts a runnable that calls connect. connect runs ConnectTask on the thread pool, which
 * posts a login carrying common parameters and a Basic authorization header. It then loads the
 * config, stores the returned uid and register date, and on success starts the event timers and
 * reports the advertising id once. getSdkConfig hands config data to a callback either at once or
 * when the login completes.
 */
package com.velsavex.statistics;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import com.velsavex.statistics.config.ServerConfig;
import com.velsavex.statistics.params.AdvertisingIdHelper;
import com.velsavex.statistics.params.DeviceInfoParams;
import com.velsavex.statistics.params.NetworkParams;
import com.velsavex.statistics.params.SdkParams;
import com.velsavex.statistics.params.processor.ParamsProcessor;
import com.velsavex.statistics.storage.EventStore;
import com.velsavex.statistics.storage.SharedPrefsStore;
import com.velsavex.statistics.tracking.AppLifecycleCallbacks;
import com.velsavex.statistics.util.HttpClient;
import com.velsavex.statistics.util.Logger;
import com.velsavex.statistics.util.StatisticsUtils;

public class StatisticsManager {
    static String TAG = "c";

    private static Context context;
    private static EventStore prefs = null;
    private static ServerConfig config;
    /**
     * Device, network and SDK parameter processors, applied in that order to every common-info
     * map.
     */
    private static List<ParamsProcessor> processors;

    /**
     * Ends up true only when login returned code 0 with a uid; set in onPostExecute.
     */
    public static final AtomicBoolean connected = new AtomicBoolean(false);
    /**
     * Set once any connect attempt has finished, so getSdkConfig can report failure instead of
     * waiting.
     */
    public static boolean connectFinished = false;
    public static String SDK_VERSION = "2.2.1";
    private static ConfigCallback configCallback = null;
    /**
     * Created in init. ConnectTask and the posted connect runnable both synchronize on it, so it
     * must not be null when connect runs.
     */
    private static Object startupLock;
    /**
     * Non-null while a connect is in flight; onPostExecute clears it, and connect drops calls
     * until then.
     */
    public static AsyncTask connectTask = null;
    private static boolean lifecycleRegistered = false;
    private static boolean initialized = false;
    private static int pendingCount = 0;

    /**
     * Applies only the SDK processor, each call with a new store over the same context.
     */
    private static void addSdkParams(Map<String, Object> data) {
        List<ParamsProcessor> list = new ArrayList<ParamsProcessor>();
        list.add(new SdkParams(new SharedPrefsStore(context), context));
        for (ParamsProcessor p : list)
            p.apply(data);

    }

    private static void addCommonInfo(Map<String, Object> data) {
        for (ParamsProcessor p : processors)
            p.apply(data);
    }

    public static void connect() {
        Logger.debug(TAG, "Connecting...");
        // A new task starts only when EventManager does not throttle "connect" and no task is
        // already running.
        if (!EventManager.isThrottled("connect") && connectTask == null) {
            connectTask = new ConnectTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            Logger.debug(TAG, "Dropping duplicate connect call");
        }

    }


    /**
     * Any processor exception is printed and swallowed, so the caller may get a partly filled map.
     */
    private static Map<String, Object> withSdkParams(Map<String, Object> data) {
        try {
            StatisticsManager.addSdkParams(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }


    public static Map<String, Object> getCommonInfo() {
        return withCommonInfo(new HashMap<String, Object>());
    }

    private static Map<String, Object> withCommonInfo(Map<String, Object> data) {
        try {
            addCommonInfo(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }


    /**
     * Three outcomes: if config data is present, onSuccess runs at once and the callback is
     * cleared. If a connect already finished without data, onFailure runs. Otherwise the callback
     * is kept for ConnectTask to complete later.
     */
    public static void getSdkConfig(ConfigCallback callback) {
        Logger.debug(TAG, "getSDKConfig");
        configCallback = callback;
        if (configCallback != null && config != null && config.getAppData() != null) {
            configCallback.onSuccess(config.getAppData());
            configCallback = null;
        } else if (connectFinished && callback != null) {
            callback.onFailure("SDK初始化失败！");
        }

    }

    private static List<ParamsProcessor> createProcessors(Context c) {
        List<ParamsProcessor> all = new ArrayList<ParamsProcessor>();
        all.add(new DeviceInfoParams(c));
        all.add(new NetworkParams(c));
        all.add(new SdkParams(new SharedPrefsStore(c), c));
        return all;
    }





    public static Map<String, Object> getSdkParams() {
        return withSdkParams(new HashMap<String, Object>());
    }

    /**
     * Uses SdkParams.buildParams directly rather than the apply path used by the other builders.
     */
    public static Map buildSdkParams(Context context) {
        SdkParams p = new SdkParams(new SharedPrefsStore(context), context);
        return p.buildParams();
    }

    public static void init() {
        Logger.warn(TAG, " init !!!");
        if (initialized) {
            Logger.warn(TAG, "has inited !!!");
            return;
        }

        Context c = StatisticsUtils.appContext;
        if (c == null) {
            Logger.error(TAG, "YzStatisticsConfigure init erro , context is Null !!");
            // Returning here leaves initialized false, so a later init call can still succeed.
            return;
        } else {
            context = c;
        }

        initialized = true;
        startupLock = new Object();

        // The null checks keep any objects already built, so repeated setup does not replace them.
        if (processors == null) {
            processors = createProcessors(context);
        }

        if (prefs == null) {
            prefs = new SharedPrefsStore(context);
        }

        if (config == null) {
            config = new ServerConfig(prefs);
        }

        EventManager.setSettings(config);
        // Starts the usage clock that CrashHandler.flushSession saves.
        AppUseDurationManager.getInstance();
        if (!lifecycleRegistered) {
            registerLifecycle(context);
        }
        // Must come last so the connect it posts sees the lock, processors, store and config
        // already set.
        releaseStartupLock();
    }

    private static void registerLifecycle(Context context) {
        lifecycleRegistered = true;
        Logger.error(TAG, "registerActivityLifecycleCallbacks , context=" + context);
        StatisticsUtils.getApplication().registerActivityLifecycleCallbacks(new AppLifecycleCallbacks(context));
    }

    public static void setDebug(boolean debug) {
        Logger.debugEnabled = debug;
    }


    private static boolean isLockAvailable() {
        return true;
    }


    private static class ConnectTask extends AsyncTask<Void, Void, Boolean> {
        private Map<String, Object> params;

        protected Boolean doInBackground(Void... params) {
            Logger.debug(TAG, "Starting connect task");

            boolean success = false;

            try {
                // NO_WRAP keeps the header value free of line breaks.
                String authorization = "Basic " + Base64.encodeToString(StatisticsUtils.appKey.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
                HashMap headers = new HashMap();
                headers.put("Authorization", authorization);

                Logger.debug(TAG, "Ready to connect - lock available? " + isLockAvailable());
                // Login runs under the startup lock, the same lock held by the runnable that
                // started this connect.
                synchronized (startupLock) {

                    Logger.debug(TAG, "Acquired startup lock, sending connect.");
                    this.params = StatisticsManager.getCommonInfo();

                    HttpClient client = new HttpClient();
                    // The login endpoint is the base URL from StatisticsUtils.getHwaUrl with
                    // "as/login/v3" appended.
                    String result = client.login(StatisticsUtils.getHwaUrl() + "as/login/v3", this.params, headers);
                    if (result != null) {
                        Logger.debug(TAG, "Login result >>>" + result);
                        JSONObject jsonObject = new JSONObject(result);
                        // Config is loaded only when logLevel is -1; a pending callback is then
                        // re-offered so it receives the new data.
                        if (StatisticsUtils.logLevel == -1) {
                            config.loadConfig(result);
                            if (configCallback != null) {
                                getSdkConfig(configCallback);
                            }
                        }
                        // Success needs code 0 and a data.uid, for example
                        // {"code":0,"data":{"uid":7,"d":5}} stores 7 as YzReferenceId and 5 as
                        // YzRegisterDate.
                        if (jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                            if (jsonObject.has("data") && jsonObject.getJSONObject("data").has("uid")) {
                                prefs.putInt("YzReferenceId", jsonObject.getJSONObject("data").getInt("uid"));
                                prefs.putLong("YzRegisterDate", jsonObject.getJSONObject("data").getLong("d"));
                                Logger.debug(TAG, "register Date >>>" + jsonObject.getJSONObject("data").getLong("d"));
                                success = true;
                            }
                        }
                    }
                }
                return success;
            } catch (Exception e) {
                // Any parse or network exception leaves success false.
                e.printStackTrace();
            }
            return success;
        }

        protected void onPostExecute(Boolean success) {
            Logger.debug(TAG, "Init onPostExecute success=" + success);
            // Clearing the task lets a later connect call start a new attempt.
            StatisticsManager.connectTask = null;
            StatisticsManager.connectFinished = true;
            synchronized (StatisticsManager.connected) {
                StatisticsManager.connected.set(success);
            }

            if (success) {
                // The event timers start only after a successful login.
                EventManager.initCustomEventTimeTask();
                EventManager.initEventAdTimeTask();
                // onPostExecute runs on the main thread, so the advertising id lookup is moved to
                // a separate thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String gaid = AdvertisingIdHelper.getAdvertisingId(context);
                            Logger.debug(TAG, "GetGooglePlayAdId fnish #googlePlayAdId=" + gaid + " #isReport=" + prefs.getBoolean("yzGaidReportKey", false));
                            // The id is reported only when it is non-blank and no earlier report
                            // was recorded as successful.
                            if (!StatisticsUtils.isBlankString(gaid) && !prefs.getBoolean("yzGaidReportKey", false)) {
                                //ae/rdid   key : gaid
                                new GaidReportTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

            } else if (configCallback != null) {
                // On a failed login a waiting callback is told once and then cleared.
                configCallback.onFailure("服务器请求失败");
                configCallback = null;
            }

        }
    }

    /**
     * Sends the advertising id to the "ae/rdid" endpoint under the base URL from
     * StatisticsUtils.getHwrUrl. The body holds the SDK parameters plus device_id_type "gaid" and
     * the id from StatisticsUtils.getGaid. The task counts as successful whenever the response is
     * JSON with a "code" key, whatever its value.
     */
    private static class GaidReportTask extends AsyncTask<Void, Void, Boolean> {
        private Map<String, Object> params;

        protected Boolean doInBackground(Void... params) {
            Logger.debug(TAG, "ReportGaid connect task");
            try {
                String authorization = "Basic " + Base64.encodeToString(StatisticsUtils.appKey.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
                HashMap headers = new HashMap();
                headers.put("Authorization", authorization);
                this.params = new HashMap<>();
                List<ParamsProcessor> list = new ArrayList<ParamsProcessor>();
                list.add(new SdkParams(prefs, context));
                for (ParamsProcessor p : list)
                    p.apply(this.params);
                this.params.put("device_id_type", "gaid");
                this.params.put("device_id", StatisticsUtils.getGaid());
                HttpClient client = new HttpClient();
                String result = client.login(StatisticsUtils.getHwrUrl() + "ae/rdid", this.params, headers);
                Logger.debug(TAG, "ReportGaid result >>>" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.has("code")) {
                        return true;
                    }
                } catch (Exception ex) {
                    // A null or non-JSON response counts as failure.
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        protected void onPostExecute(Boolean success) {
            Logger.debug(TAG, "ReportGaid onPostExecute " + (success ? "success" : "fail"));
            // A stored false leaves the flag unset, so the next successful connect tries the
            // report again.
            prefs.putBoolean("yzGaidReportKey", success);
        }
    }


    /**
     * Posts the first connect through StatisticsUtils.post, so it runs after init returns and
     * holds the startup lock while starting the task.
     */
    private static void releaseStartupLock() {
        StatisticsUtils.post(new Runnable() {
            public void run() {
                synchronized (startupLock) {
                    Logger.debug(TAG, "Releasing startup lock");
                    connect();
                }

            }
        });
    }


}
