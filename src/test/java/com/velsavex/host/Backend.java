/*
 * Lets host code read what the analytics backend stored under an app key, and wait for the SDK's
 * work to finish. received fetches the whole stored log over HTTP, requests filters it by path and
 * device uuid, and entries flattens one list field of those requests. initSdk first routes
 * AsyncTasks through a counter shared with await. It then starts the SDK's login and returns only
 * once await sees no running tasks, an idle main looper, an answer and a finished connection.
 */
package com.velsavex.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Base64;

import com.velsavex.callback.JsonCallback;
import com.velsavex.jni.JniHelper;
import com.velsavex.statistics.StatisticsManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/** Reads back what the analytics backend stand-in stored, and waits for the SDK's traffic with it. */
public final class Backend {
    /**
     * Counts the AsyncTasks handed to the pool and not yet finished. It is raised before
     * submission and lowered in a finally block, so a task that throws still counts down.
     */
    private static final AtomicInteger TASKS = new AtomicInteger();

    private Backend() {
    }

    /** The app's stored requests in arrival order, each {"path": ..., "data": {...}}. */
    public static JSONArray received(String appKey) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("https://hwr.analytics.example/received").openConnection();
        // The app key is sent as Basic credentials, Base64 in URL-safe form without line breaks.
        connection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(appKey.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE));
        // No status check is made: an error status makes getInputStream throw, and the body must
        // parse as a JSON array.
        try (InputStream in = connection.getInputStream()) {
            return new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** The data of each request the device (uuid) sent to path. */
    public static List<JSONObject> requests(String appKey, String uuid, String path) throws Exception {
        JSONArray records = received(appKey);
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < records.length(); i++) {
            JSONObject data = records.getJSONObject(i).getJSONObject("data");
            // The path must match exactly and the record's uuid must equal the device's, so other
            // devices' uploads under the same key are left out.
            if (records.getJSONObject(i).getString("path").equals(path) && uuid.equals(data.optString("uuid"))) {
                found.add(data);
            }
        }
        return found;
    }

    /** The entries of the list field ("datas", "ad_data") of the device's uploads to path, as JSON text without "time". */
    public static List<String> entries(String appKey, String uuid, String path, String field) throws Exception {
        List<String> found = new ArrayList<>();
        for (JSONObject data : requests(appKey, uuid, path)) {
            JSONArray list = data.getJSONArray(field);
            for (int i = 0; i < list.length(); i++) {
                // Dropping time lets entries compare equal across runs; this alters only the
                // parsed copy, since every call fetches and parses the log anew.
                list.getJSONObject(i).remove("time");
                found.add(list.getJSONObject(i).toString());
            }
        }
        return found;
    }

    /**
     * Runs the main looper, without moving the clock, until the SDK's AsyncTasks are done, what
     * they handed back to the main thread has run, and the condition holds (20 s at most).
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each pass, so a state that is already settled returns at
        // once. idle() runs only what is already due, so simulated time never moves.
        for (int i = 0; TASKS.get() > 0 || !shadowOf(Looper.getMainLooper()).isIdle() || !condition.call(); i++) {
            // 1000 rounds of 20 ms sleep make the 20 s limit.
            if (i == 1000) {
                throw new AssertionError("timed out waiting for the statistics SDK and the backend");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Calls JniHelper.initSdk as the ad plugin's start will and waits until the login is over:
     * answers {"onSuccess": config} or {"onFailure": config}.
     */
    public static JSONObject initSdk(Context context) throws Exception {
        // AsyncTasks go to their pool through a count, so that await knows when they are done.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            // The count is raised before the task is queued, so await never sees zero between
            // submission and start.
            TASKS.incrementAndGet();
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                try {
                    task.run();
                } finally {
                    TASKS.decrementAndGet();
                }
            });
        });
        final AtomicReference<JSONObject> answer = new AtomicReference<>();
        JniHelper.initSdk(context, new JsonCallback() {
            public void onSuccess(JSONObject json) {
                answer.set(wrap("onSuccess", json));
            }

            public void onFailure(JSONObject json) {
                answer.set(wrap("onFailure", json));
            }
        });
        // Both must hold, because the callback can answer before the background login that sets
        // connectFinished is over.
        await(() -> answer.get() != null && StatisticsManager.connectFinished);
        return answer.get();
    }

    private static JSONObject wrap(String name, JSONObject json) {
        try {
            return new JSONObject().put(name, json);
        } catch (Exception e) {
            // JSONObject.put declares a checked exception; it is rethrown unchecked so the
            // anonymous callbacks can call wrap.
            throw new IllegalStateException(e);
        }
    }
}
