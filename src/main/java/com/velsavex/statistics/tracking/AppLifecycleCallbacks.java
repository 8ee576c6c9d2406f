/*
 * Hooks into activity lifecycle events to measure how long the app is in use and to report that
 * time. The constructor creates a UsageTracker and starts a main-thread task. Every two seconds
 * that task calls stopTracking and then accumulateTime, so the stored end time and duration
 * advance while the app is in foreground. Resume and pause switch the tracker between foreground
 * and background. Each pause also sends the current duration as a sys_event_duration event and
 * then calls EventManager.onAppExit.
 */
package com.velsavex.statistics.tracking;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.velsavex.statistics.EventManager;
import com.velsavex.statistics.util.Logger;

public class AppLifecycleCallbacks implements Application.ActivityLifecycleCallbacks{
    private final String TAG = "AppLifecycleCallbacks";
    UsageTracker usageTracker = null;
    private Handler handler = null;
    private long delayMillis = 2000; // 设置循环任务的间隔时间（毫秒）
    private Runnable periodicTask = null; // 定义循环任务
    private Handler mainHandler;

    public AppLifecycleCallbacks(Context context) {
        usageTracker = new UsageTracker(context);
        usageTracker.startTracking();
        Logger.debug(TAG, "AppLifecycleCallbacks init ");
        mainHandler = new Handler(Looper.getMainLooper());
        backgroundTask = new Runnable() {
            @Override
            public void run() {
                inBackground = true;
                Logger.debug(TAG, "App entered background");
            }
        };

        inBackground = false;
        // 创建任务和处理时间的任务
        handler = new Handler(Looper.getMainLooper());
        periodicTask = new Runnable() {
            @Override
            public void run() {
                usageTracker.stopTracking();
                usageTracker.accumulateTime();
                // Reposting itself keeps the task running every delayMillis for as long as the
                // process lives. handler and mainHandler both use the main looper, so every run
                // happens on the main thread.
                mainHandler.postDelayed(this, delayMillis);
            }
        };

        // 启动循环任务
        handler.post(periodicTask);
    }

    private Runnable backgroundTask;
    private boolean inBackground = false;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Application is in foreground when Activity is Resumed
        Logger.debug(TAG, "onActivityResumed");
        usageTracker.onForeground(activity);

    }

    @Override
    public void onActivityPaused(Activity activity) {
        Logger.debug(TAG, "onActivityPaused");
        usageTracker.onBackground(activity);
        // The value sent is the tracker's running count, which grows in steps of 2 every two
        // seconds and so is roughly seconds of use.
        EventManager.eventWithNameAndIntValue("sys_event_duration",usageTracker.getSessionDuration());
        EventManager.onAppExit();
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
