/*
 * Installs itself as the process-wide uncaught exception handler and reports crashes as statistics
 * events. The singleton constructor captures the previous default handler and replaces it. On a
 * crash, the error text and stack are built into a map and sent as "sys_event_crash", and the use
 * duration is saved. After a two-second pause it chains to the previous handler, then kills the
 * process.
 */
package com.velsavex.statistics;

import android.content.Context;
import android.os.Process;

import java.lang.Thread.UncaughtExceptionHandler;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import com.velsavex.statistics.util.Logger;
import com.velsavex.statistics.util.StatisticsUtils;

public class CrashHandler implements UncaughtExceptionHandler {
    private static final String TAG = CrashHandler.class.getSimpleName();

    private UncaughtExceptionHandler defaultHandler;
    private static CrashHandler instance;
    Context context;
    private DateFormat dateFormat;

    private CrashHandler() {
        this.dateFormat = new SimpleDateFormat("yyyy_MM_dd-HH_mm_ss");
        // Returns early if this object is already the default handler, so it never records itself
        // as the handler to chain to.
        if (Thread.getDefaultUncaughtExceptionHandler() == this) {
            return;
        }
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Builds the throwable's text followed by one " at" line per frame, then the same for the
     * direct cause only; deeper causes are omitted. Returns null for a null throwable.
     */
    private String stackTraceToString(Throwable throwable) {
        String error = null;
        if (throwable != null) {
            error = throwable.toString() + "\n";
            StackTraceElement[] stesCurrent = throwable.getStackTrace();
            for (int i = 0; i < stesCurrent.length; i++) {
                error += " at " + stesCurrent[i].toString() + "\n";
            }
            Throwable throwCause = throwable.getCause();
            if (throwCause != null) {
                StackTraceElement[] stesCasedBy = throwCause.getStackTrace();
                error += "Cased by: " + throwCause.toString() + "\n";
                for (int i = 0; i < stesCasedBy.length; i++) {
                    error += " at " + stesCasedBy[i].toString() + "\n";
                }
            }
        }
        return error;
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }

        return instance;
    }

    /**
     * Returns true when a report was attempted and false for a null throwable.
     */
    private boolean handleException(Thread thread, Throwable ex) {
        Logger.warn(TAG, "handleException !!!");
        if (ex == null) {
            Logger.warn(TAG, "crash exception is Null !");
            return false;
        } else {
            this.reportCrash(ex);
            return true;
        }
    }

    private void reportCrash(Throwable ex) {
        // Produces a timestamp in the yyyy_MM_dd-HH_mm_ss pattern, using underscores and a hyphen
        // only.
        String crashTime = this.dateFormat.format(System.currentTimeMillis());
        final Map crashLog = new HashMap();

        try {
            crashLog.put("crash_time", crashTime);
            Logger.error(TAG, "crash time: " + crashTime);
            crashLog.put("error", ex.toString());
            crashLog.put("error_stack", stackTraceToString(ex));
            Logger.error(TAG, "crash stack: " + crashLog.get("error_stack").toString());
            EventManager.eventWithNameAndObjValue("sys_event_crash", crashLog);
            // Runs after the crash event, so the duration save happens even if the event itself
            // did not throw.
            flushSession();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only stores the context; the handler is already installed once getInstance has been called.
     */
    public void init(Context context) {
        Logger.debug(TAG, "[init]");
        this.context = context;
    }

    public void flushSession() {
        // Clears the stored last-exit time to 0 before saving the accumulated use duration.
        StatisticsUtils.setLastExitTime(0L);
        AppUseDurationManager.getInstance().saveDuration();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            // A null throwable with a previous handler skips the report and only saves the session
            // before chaining.
            if (ex == null && this.defaultHandler != null) {
                //不捕捉异常，走FlushSession流程退出
                flushSession();
                Thread.sleep(2000L);
                this.defaultHandler.uncaughtException(thread, ex);
            } else {
                // crash log 上报
                this.handleException(thread, ex);
                // The two-second wait gives the event and store work time to run before the
                // process is taken down.
                Thread.sleep(2000L);
                if (this.defaultHandler != null) {
                    this.defaultHandler.uncaughtException(thread, ex);
                }
            }
        } catch (InterruptedException e) {
            // If a sleep is interrupted, the session is flushed again and the code still falls
            // through to the kill below.
            e.printStackTrace();
            flushSession();
        }

        Logger.warn(TAG, "app exit !!!");
        // Ends the process even when no previous handler exists or it returned.
        Process.killProcess(Process.myPid());
        System.exit(1);
    }
}
