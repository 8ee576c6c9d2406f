/*
 * Hooks the application's lifecycle so that native-side helpers in JniHelper receive each stage.
 * attachBaseContext loads plugins before onCreate runs. onCreate stores the singleton and
 * registers activity callbacks that keep JniHelper.activity pointing at the latest created or
 * resumed activity. It then runs JniHelper.initApplication only in the main process.
 * Configuration, low-memory, trim-memory and terminate events are forwarded one to one.
 */
package com.velsavex.jni;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.velsavex.advertise.Logger;

public class MyApplication extends Application {
    private static String TAG = MyApplication.class.getSimpleName();

    public static MyApplication instance = null;

    /**
     * Finds this process's name by matching its pid against the running-process list; returns null
     * when no entry matches.
     */
    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Runs before onCreate, so plugins are loaded before initApplication is called there.
        JniHelper.loadPlugins(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        JniHelper.dispatchConfigChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else in onCreate, so code reached from the callbacks or
        // initApplication can read it.
        instance = this;
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Updated on both create and resume, so the field holds whichever activity did
                // either most recently; destroy never clears it.
                JniHelper.activity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                JniHelper.activity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {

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
        });
        String processName = getProcessName(this);
        // The main process name equals the package name, while secondary processes such as
        // "package:remote" do not match, so the one-time init runs only in the main process; a
        // null name also skips it.
        if (!TextUtils.isEmpty(processName) && processName.equals(getPackageName())) {
            Logger.log(JniHelper.getSdkConfig().adName, "=====MyApplication doApplication==== ");
            JniHelper.initApplication(this);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        JniHelper.dispatchLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        JniHelper.dispatchTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        // The trim level is not forwarded; every level triggers the same dispatch.
        JniHelper.dispatchTrimMemory();
    }
}
