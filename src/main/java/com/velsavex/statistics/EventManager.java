/*
 * Collects ad, level and named custom events into two capped in-memory queues and sends each queue
 * to the statistics server in batches. Event methods add records to adEventQueue or
 * customEventQueue unless the ServerConfig disables that kind. The timer tasks, or onAppExit,
 * start an AsyncTask that turns the whole queue into JSON and posts it. On success the same number
 * of records is removed from the head of the queue. A per-queue uploading flag lets only one
 * upload of each kind run at a time, and isThrottled keeps a separate per-type timer for callers
 * that limit event rates.
 */
package com.velsavex.statistics;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import com.velsavex.statistics.config.AdEventType;
import com.velsavex.statistics.config.AdFormat;
import com.velsavex.statistics.config.LevelStatus;
import com.velsavex.statistics.config.ServerConfig;
import com.velsavex.statistics.storage.EventStore;
import com.velsavex.statistics.storage.SharedPrefsStore;
import com.velsavex.statistics.tracking.AdEventParameter;
import com.velsavex.statistics.tracking.AdEventRecord;
import com.velsavex.statistics.tracking.EventRecord;
import com.velsavex.statistics.util.HttpClient;
import com.velsavex.statistics.util.Logger;
import com.velsavex.statistics.util.StatisticsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class EventManager {

    private static String TAG = "YzStatisticsEventManager";

    /**
     * Set by the first init call, so each later call returns at once.
     */
    private static boolean initialized = false;

    /**
     * Holds the time, in epoch milliseconds, when each event type was last marked; isThrottled
     * reads it and adds or removes entries.
     */
    private static Map<String, Long> lastEventTimeMap = Collections.synchronizedMap(new LinkedHashMap<String, Long>());

    private static Map<String, Object> eventParams = Collections.synchronizedMap(new LinkedHashMap<String, Object>());

    private static Map<String, Long> lastSentTimeMap = Collections.synchronizedMap(new LinkedHashMap<String, Long>());

    //记录广告事件
    private static List<AdEventRecord> adEventQueue = Collections.synchronizedList(new ArrayList<AdEventRecord>());

    //记录自定义事件
    private static List<EventRecord> customEventQueue = Collections.synchronizedList(new ArrayList<EventRecord>());

    private static List<AdEventRecord> pendingAdEventQueue = Collections.synchronizedList(new ArrayList<AdEventRecord>());

    //广告事件上报数目
    private static int adUploadCount = 0;

    //游戏事件上报数目
    private static int customUploadCount = 0;

    /**
     * Handler() binds to the Looper of the thread that first loads this class; the timer tasks
     * repost themselves through it.
     */
    private static Handler mainHandler = new Handler();

    private static boolean sdkReady = false;

    /**
     * While this is null, every isXxxEnabled check returns true, so all event kinds are recorded.
     */
    private static ServerConfig settings = null;

    private static EventStore eventStore = null;

    /**
     * Throttle interval used only for the type "connect"; every other type uses
     * eventIntervalMillis.
     */
    private static long connectIntervalMillis = 30000;

    private static long eventIntervalMillis = 1000;

    /**
     * Time of the most recent LevelStatus.START; every other level status measures its duration
     * from here.
     */
    private static long levelStartTimeMillis = 0L;

    private static Context appContext = null;

    /**
     * True from when an ad upload is requested until it fails or its records are removed;
     * uploadAdEvents returns early while it is set.
     */
    private static boolean adUploading = false;

    private static boolean customUploading = false;

    /**
     * The ad, custom and level checks all follow this pattern: the server setting decides, and a
     * missing config allows the event.
     */
    private static boolean isAdEventEnabled() {
        if (settings != null) {
            return settings.isAdEventEnabled();
        } else {
            return true;
        }
    }

    private static boolean isCustomEventEnabled() {
        if (settings != null) {
            return settings.isCustomEventEnabled();
        } else {
            return true;
        }
    }

    private static boolean isLevelEventEnabled() {
        if (settings != null) {
            return settings.isLevelEventEnabled();
        } else {
            return true;
        }
    }

    /**
     * Queues one ad record with no extra parameter; the record is only sent later, by an upload.
     */
    public static void eventAd(AdFormat adType, AdEventType adStatus) {
        Logger.info(TAG, "eventAd:  #adType=" + adType.formatCode + "  #adStatus=" + adStatus.eventCode);
        if (!isAdEventEnabled()) {
            return;
        }
        // When the queue holds more than 150 entries it is emptied before the add, so it never
        // exceeds 151 entries. The count of an upload under way goes to 0 with them, so its
        // success removes none of the events queued after.
        if (adEventQueue.size() > 150) {
            adEventQueue.clear();
            adUploadCount = 0;
        }
        AdEventRecord adEventRecord = new AdEventRecord(adType, adStatus);
        adEventQueue.add(adEventRecord);
    }

    public static void eventAdWithParam(AdFormat adType, AdEventType adStatus, AdEventParameter adEventParameter) {
        Logger.info(TAG, "eventAdWithObj:  #adType=" + adType.formatCode + "  #adStatus=" + adStatus.eventCode + " #adEventParameter=" + adEventParameter.toString());
        if (!isAdEventEnabled()) {
            return;
        }
        if (adEventQueue.size() > 150) {
            adEventQueue.clear();
            adUploadCount = 0;
        }
        AdEventRecord adEventRecord = new AdEventRecord(adType, adStatus, adEventParameter);
        adEventQueue.add(adEventRecord);
    }

    public static void eventLevel(int level, LevelStatus levelStatus) {
        Logger.info(TAG, "eventLevel:  #levelNum=" + level + "  #levelStatus=" + levelStatus);
        if (!isLevelEventEnabled()) {
            return;
        }
        // Duration stays 0 for START, which only resets the start time.
        long duration = 0L;
        long currentTimeMillis = System.currentTimeMillis();
        if (levelStatus == LevelStatus.START) {
            levelStartTimeMillis = currentTimeMillis;
        } else {
            // Whole seconds since the last START, truncated: a start at 10000 ms and an end at
            // 73500 ms give 63. With no START yet, the start time is 0, so the result is seconds
            // since the epoch.
            duration = (currentTimeMillis - levelStartTimeMillis) / 1000L;
        }
        // Same cap as for the ad queue: more than 150 records empties it, and the upload count is
        // reset.
        if (customEventQueue.size() > 150) {
            customEventQueue.clear();
            customUploadCount = 0;
        }

        EventRecord customEventRecord = new EventRecord(level, levelStatus, duration);
        customEventQueue.add(customEventRecord);
    }

    public static void eventLevelWithModule(int level, LevelStatus levelStatus, String module) {
        Logger.info(TAG, "eventLevel:  #levelNum=" + level + "  #levelStatus=" + levelStatus + " #module=" + module);
        if (!isLevelEventEnabled()) {
            return;
        }
        long duration = 0L;
        long currentTimeMillis = System.currentTimeMillis();
        if (levelStatus == LevelStatus.START) {
            levelStartTimeMillis = currentTimeMillis;
        } else {
            duration = (currentTimeMillis - levelStartTimeMillis) / 1000L;
        }
        if (customEventQueue.size() > 150) {
            customEventQueue.clear();
            customUploadCount = 0;
        }

        EventRecord customEventRecord = new EventRecord(level, levelStatus, duration, module);
        customEventQueue.add(customEventRecord);
    }

    public static void eventWithName(String eventName) {
        Logger.info(TAG, "eventWithName: #name=" + eventName);
        if (!isCustomEventEnabled()) {
            return;
        }
        // TextUtils.isEmpty is true for both null and "", so either name drops the event with only
        // a debug log.
        if (!TextUtils.isEmpty(eventName)) {
            if (customEventQueue.size() > 150) {
                customEventQueue.clear();
                customUploadCount = 0;
            }
            EventRecord customEventRecord = new EventRecord(eventName);
            customEventQueue.add(customEventRecord);
        } else {
            Logger.debug(TAG, "YzStatistics WARNING: Your event was not sent because the eventName was not valid.");
        }
    }

    public static void eventWithNameAndIntValue(String eventName, int eventValue) {
        Logger.info(TAG, "eventWithNameAndIntValue: #name=" + eventName);
        if (!isCustomEventEnabled()) {
            return;
        }
        if (!TextUtils.isEmpty(eventName)) {
            if (customEventQueue.size() > 150) {
                customEventQueue.clear();
                customUploadCount = 0;
            }
            EventRecord customEventRecord = new EventRecord(eventName, eventValue);
            customEventQueue.add(customEventRecord);
        } else {
            Logger.debug(TAG, "YzStatistics WARNING: Your event was not sent because the eventName or eventValue is not valid.");
        }
    }

    public static void eventWithNameAndStringValue(String eventName, String eventValue) {
        Logger.info(TAG, "eventWithNameAndStringValue #name=" + eventName);
        if (!isCustomEventEnabled()) {
            return;
        }
        // Unlike the int and map variants, the value must also be non-empty here.
        if (!TextUtils.isEmpty(eventName) && !TextUtils.isEmpty(eventValue)) {
            if (customEventQueue.size() > 150) {
                customEventQueue.clear();
                customUploadCount = 0;
            }
            EventRecord customEventRecord = new EventRecord(eventName, eventValue);
            customEventQueue.add(customEventRecord);
        } else {
            Logger.debug(TAG, "YzStatistics WARNING: Your event was not sent because the eventName or eventValue was not valid.");
        }
    }

    public static void eventWithNameAndObjValue(String eventName, Map eventValue) {
        Logger.info(TAG, "eventWithNameAndObjValue #name=" + eventName);
        if (!isCustomEventEnabled()) {
            return;
        }
        // Only the name is checked; the map is passed to EventRecord as given, even if null.
        if (!TextUtils.isEmpty(eventName)) {
            if (customEventQueue.size() > 150) {
                customEventQueue.clear();
                customUploadCount = 0;
            }
            EventRecord customEventRecord = new EventRecord(eventName, eventValue);
            customEventQueue.add(customEventRecord);
        } else {
            Logger.debug(TAG, "YzStatistics WARNING: Your event was not sent because the eventName or eventValue is not valid.");
        }
    }

    /**
     * Passing null restores the all-enabled defaults, but initCustomEventTimeTask and
     * initEventAdTimeTask read settings without a null check.
     */
    public static void setSettings(ServerConfig settings) {
        EventManager.settings = settings;
    }

    static String getTag() {
        return TAG;
    }

    /**
     * Reached from AdEventUploader.onPostExecute, so the head removal runs on the main thread.
     */
    static void onAdUploadSucceeded() {
        removeUploadedAdEvents();
    }

    /**
     * Asks for both uploads; each one is skipped if it is already under way, the connection flag
     * is false or its queue is empty.
     */
    public static void onAppExit() {
        Logger.debug(TAG, "AppExit ProcessAllEvent");
        uploadCustomEvents();
        uploadAdEvents();
    }

    public static void init(Context context) {
        Logger.debug(TAG, "init !!!");
        if (initialized) {
            return;
        }
        // The flag is set before the context check.
        initialized = true;

        if (context == null) {
            Logger.error(TAG, "Context is null !!!");
            return;
        }

        appContext = context;

        eventStore = new SharedPrefsStore(context);
    }

    /**
     * Sends the whole custom queue in one POST; doInBackground runs on the thread pool and
     * onPostExecute runs on the main thread.
     */
    private static class CustomEventUploader extends AsyncTask<Void, Void, Boolean> {

        private Map<String, Object> params;

        @Override
        protected Boolean doInBackground(Void... voids) {

            Logger.debug(TAG, "Event Custom Connect");

            boolean result = false;

            String url;

            try {

                String info = StatisticsUtils.appKey;
                // Authorization header: "Basic " followed by the URL-safe Base64 of the app key
                // bytes in the platform default charset, with no line breaks.
                String encoded = "Basic " + Base64.encodeToString(info.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", encoded);

                // The queued records are added to these SDK parameters under "datas".
                params = StatisticsManager.getSdkParams();

                JSONArray jsonArray = new JSONArray();
                // The list is locked while it is iterated, so event methods on other threads
                // cannot change it until the snapshot is built.
                synchronized (customEventQueue) {
                    for (EventRecord customEventRecord : customEventQueue) {
                        jsonArray.put(customEventRecord.toJson());
                    }
                }
                params.put("datas", jsonArray);
                // Records how many head records this batch covered; removeUploadedCustomEvents
                // later drops that many.
                customUploadCount = jsonArray.length();

                url = StatisticsUtils.getHwrUrl() + "ae/v2/event";

                HttpClient httpClient = new HttpClient();
                // Stays false if post returns false or anything above throws, so a failure keeps
                // every record for the next attempt.
                result = httpClient.post(url, params, headers);


            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }


        @Override
        protected void onPostExecute(Boolean result) {
            // On success the flag is cleared inside removeUploadedCustomEvents after the removal;
            // on failure it is cleared here.
            if (result) {
                removeUploadedCustomEvents();
            } else {
                customUploading = false;
            }
            Logger.info(TAG, "removeTaskList size=" + adEventQueue.size() + "time=" + System.currentTimeMillis());

            Logger.debug(TAG, "Event Ad onPostExecute " + (result ? "success" : "fail"));
        }

    }

    /**
     * Same flow as CustomEventUploader, but it sends the ad queue under "ad_data" to the ad path.
     */
    private static class AdEventUploader extends AsyncTask<Void, Void, Boolean> {

        private Map<String, Object> params;

        @Override
        protected Boolean doInBackground(Void... voids) {

            Logger.debug(TAG, "Event Ad Connect");

            boolean result = false;

            String url;

            try {

                String info = StatisticsUtils.appKey;
                String encoded = "Basic " + Base64.encodeToString(info.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", encoded);

                params = StatisticsManager.getSdkParams();

                JSONArray jsonArray = new JSONArray();
                synchronized (adEventQueue) {
                    for (AdEventRecord adEventRecord : adEventQueue) {
                        jsonArray.put(adEventRecord.toJson());
                    }
                }
                params.put("ad_data", jsonArray);
                // On the worker thread this overwrites any earlier count; a queue clear in eventAd
                // can set it to 0 at any moment.
                adUploadCount = jsonArray.length();

                url = StatisticsUtils.getHwrUrl() + "ae/ad";

                HttpClient httpClient = new HttpClient();
                result = httpClient.post(url, params, headers);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }


        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                onAdUploadSucceeded();
            } else {
                adUploading = false;
            }

            Logger.debug(TAG, "Event Ad onPostExecute " + (result ? "success" : "fail"));
        }

    }

    /**
     * The flag is set before the connection and size checks and reset in the else branch, so it
     * stays set only while an AdEventUploader is pending.
     */
    private static void uploadAdEvents() {

        if (adUploading) {
            return;
        }

        adUploading = true;

        // Ad and custom uploads use separate flags, so both can be running on the pool at once.
        if (StatisticsManager.connected.get() && adEventQueue.size() > 0) {
            new AdEventUploader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            adUploading = false;
        }

    }

    private static void uploadCustomEvents() {

        if (customUploading) {
            return;
        }

        customUploading = true;


        if (StatisticsManager.connected.get() && customEventQueue.size() > 0) {
            Logger.info(TAG, "removeTaskList size=" + adEventQueue.size() + "time=" + System.currentTimeMillis());
            new CustomEventUploader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            customUploading = false;
        }

    }

    // Drops the events that were sent in the last successful upload from the head of the queue.
    private static void removeUploadedAdEvents() {
        synchronized (adEventQueue) {
            // Records added during the upload sit behind the sent ones: with 5 sent and 2 added
            // meanwhile, 5 are removed and 2 remain.
            for (int i = 0; i < adUploadCount; i++) {
                if (adEventQueue.size() > 0) {
                    adEventQueue.remove(0);
                } else {
                    // The queue ran out before the count did, so a custom event with this name is
                    // queued and the loop stops.
                    eventWithName("移除广告上报的数据异常：数组越界！");
                    break;
                }
            }

            adUploading = false;
        }
    }

    /**
     * Works like removeUploadedAdEvents, using customUploadCount and the custom queue. It is
     * called only after a successful custom upload.
     */
    private static void removeUploadedCustomEvents() {
        synchronized (customEventQueue) {
            Logger.info(TAG, "removeTaskList size=" + customEventQueue.size());
            Logger.info(TAG, "requestAdTaskIndex=" + customUploadCount);
            for (int i = 0; i < customUploadCount; i++) {
                if (customEventQueue.size() > 0) {
                    customEventQueue.remove(0);
                } else {
                    // This adds to customEventQueue while its lock is held; the lock is reentrant,
                    // so the same thread can take it again.
                    eventWithName("移除自定义事件上报的数据异常：数组越界！");
                    break;
                }
            }
            Logger.info(TAG, "removeTaskList finsh size=" + customEventQueue.size());

            customUploading = false;
        }
    }

    /**
     * Returns whether a mark existed; after removal the next isThrottled call for this type marks
     * it again.
     */
    public static boolean removeEventTime(String type) {
        if (lastEventTimeMap.containsKey(type)) {
            lastEventTimeMap.remove(type);

            return true;
        } else {
            return false;
        }
    }

    /**
     * Overwrites any earlier mark and always returns true.
     */
    public static boolean markEventTime(String type) {
        long current = new Date().getTime();
        lastEventTimeMap.put(type, current);
        return true;
    }

    // Returns true while the same event type was marked less than its interval ago.
    public static boolean isThrottled(String type) {
        if (lastEventTimeMap.containsKey(type)) {
            long current = new Date().getTime();
            long lastTime = lastEventTimeMap.get(type);
            long interval = eventIntervalMillis;
            // Only the literal type "connect" gets the 30000 ms interval.
            if (type.equals("connect")) {
                interval = connectIntervalMillis;
            }
            // With the 1000 ms interval: a mark at t, a check at t+400 returns true, and a check
            // at t+1200 clears the mark and returns false. The check after that marks again and
            // also returns false.
            if ((current - lastTime) >= interval) {
                removeEventTime(type);
                return false;
            } else {
                return true;
            }
        } else {
            markEventTime(type);
            return false;
        }
    }

    /**
     * Requires settings to be set; the custom upload period comes from getAdEventTime, the same
     * value the ad timer uses.
     */
    public static void initCustomEventTimeTask() {

        Logger.debug(TAG, "initCustomEventTimeTask interval time=" + settings.getAdEventTime());

        Runnable mTimeTask = new Runnable() {
            public void run() {
                // The next run is posted before the upload is requested, so the timer keeps going
                // whatever uploadCustomEvents does. Each call to this method starts another chain
                // of runs.
                mainHandler.postDelayed(this, settings.getAdEventTime());

                synchronized (customEventQueue) {
                    uploadCustomEvents();
                }
            }
        };
        // The first run happens at once on the calling thread; the later runs come through
        // mainHandler.
        mTimeTask.run();
    }

    /**
     * Same repeating pattern as initCustomEventTimeTask, but it drives uploadAdEvents.
     */
    public static void initEventAdTimeTask() {
        Logger.debug(TAG, "initEventAdTimeTask interval time=" + settings.getAdEventTime());

        Runnable mTimeTask = new Runnable() {
            public void run() {
                mainHandler.postDelayed(this, settings.getAdEventTime());
                synchronized (adEventQueue) {
                    uploadAdEvents();
                }
            }
        };

        mTimeTask.run();
    }

}
