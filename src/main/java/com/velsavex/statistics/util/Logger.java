/*
 * Forwards messages to android.util.Log under one fixed tag, with the caller's tag folded into the
 * message text. Nothing is printed while the static debugEnabled flag is false. The public methods
 * map to levels 1 to 4 (debug, info, warn, error).
 */
package com.velsavex.statistics.util;

import android.util.Log;

public class Logger {
    /**
     * Public and static, so any code can switch output on for the whole process; it starts off.
     */
    public static boolean debugEnabled = false;

    private static void log(String tag, String msg, int level){
        try {
            if (!debugEnabled) {
                return;
            }
            switch (level){
                case 1:
                    Log.d("[YwAnalytics]",tag+"  ====  "+msg);
                    break;
                case 2:
                    Log.i("[YwAnalytics]",tag+"  ====  "+msg);
                    break;
                case 3:
                    Log.w("[YwAnalytics]",tag+"  ====  "+msg);
                    break;
                case 4:
                    Log.e("[YwAnalytics]",tag+"  ====  "+msg);
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
            // Reports the logging failure through error, which prints only while debugEnabled is
            // true.
            error("打印错误",e.toString());
        }

    }

    public static void debug(String tag ,String msg) {
        log(tag,msg,1);
    }

    public static void error(String tag  ,String msg) {
        log(tag,msg,4);
    }

    public static void info(String tag  ,String msg) {
        log(tag,msg,2);
    }

    public static void warn(String tag  ,String msg) {
        log(tag,msg,3);
    }
}
