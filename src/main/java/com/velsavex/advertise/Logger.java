/*
 * Routes log messages to two optional sinks: Logcat at warning level under one fixed tag when
 * debug output is on, and the on-screen DebugPanel when the panel is on. The two switches are
 * independent static flags, both off at start. Exceptions raised while logging are caught and
 * printed, never passed to the caller.
 */
package com.velsavex.advertise;

import android.util.Log;

import com.velsavex.jni.JniHelper;

public class Logger {
    private static Boolean debugEnabled = false;
    private static boolean panelEnabled = false;

    public static void log(String tag, Object... objects) {
        try {
            if (debugEnabled) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(tag);
                // Logcat lines read tag, '：', then the arguments joined with no separator.
                stringBuilder.append("：");
                for (Object str : objects) {
                    stringBuilder.append(str);
                }
                Log.w("[AcmeAdvertiseSDK]", stringBuilder.toString());
            }
            logToPanel(tag,objects);
        }
        catch (Exception e) {e.printStackTrace();}
    }

    public static void setDebugEnabled(Boolean debugEnabled) {
        try {
            Logger.debugEnabled = debugEnabled;
            if (debugEnabled) {
                Log.w("[AcmeAdvertiseSDK]", "debug: 日志开启....");
            } else {
                Log.w("[AcmeAdvertiseSDK]", "release: 日志关闭....");
            }
        }catch (Exception e) {e.printStackTrace();}
    }
    public static void setPanelEnabled(boolean panelEnabled) {
        Logger.panelEnabled = panelEnabled;
    }
    private static void logToPanel(String tag, Object... objects) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(tag);
        stringBuilder.append("：");
        for (Object str : objects) {
            stringBuilder.append(str);
        }
        if(panelEnabled){
            // Passes JniHelper.activity, so the panel attaches to whichever activity that field
            // holds; the panel itself omits the tag.
            DebugPanel.getInstance(JniHelper.activity).append(tag,objects);
        }
    }
}
