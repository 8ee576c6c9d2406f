/*
 * Tracks foreground usage time and decides when a session starts. It keeps the start time, end
 * time, total and session id in SharedPreferences so they survive restarts. The constructor
 * compares the stored end time with now. A gap over SessionConfig.sessionTimeoutMillis opens a new
 * session with a fresh UUID in StatisticsUtils.sessionId; otherwise the stored id is reused.
 * onForeground and onBackground flip the inForeground flag. The periodic stopTracking and
 * accumulateTime calls refresh the end time and add two to the duration, but only while that flag
 * is set.
 */
package com.velsavex.statistics.tracking;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.velsavex.statistics.config.SessionConfig;
import com.velsavex.statistics.util.Logger;
import com.velsavex.statistics.util.StatisticsUtils;

public class UsageTracker {
    private long startTime;
    private long endTime;
    public long totalUsageTime = 0;
    private SharedPreferences prefs;
    private boolean inForeground;
    private int sessionDuration;
    private Context context;

    public boolean isNewSession(long time, long now) {
        long timeDiff = now - time;
        // With the 90000 ms timeout, an end time 100000 ms ago opens a new session and one 60000
        // ms ago does not. A stored end time of 0, as on first run, counts as new.
        boolean isNew = timeDiff > SessionConfig.sessionTimeoutMillis;
        Logger.debug("UsageTracker", "checkTimeIsValida is valid "+timeDiff/1000 );
        return isNew;
    }

    public long now(){
        return System.currentTimeMillis();
    }

    public UsageTracker(Context app) {
        try {
            this.context = app.getApplicationContext();
            prefs = this.context.getSharedPreferences("yw_usage_tracker_prefs", Context.MODE_PRIVATE);
            startTime = prefs.getLong("yw_start_time", 0);
            endTime = prefs.getLong("yw_end_time",0);
            sessionDuration = prefs.getInt("yw_total_time", 0);
            totalUsageTime = sessionDuration;


            if( isNewSession(endTime,now())) { // 当前是否重新开启新的一次sesion
                //新开一次会话
                StatisticsUtils.sessionId = StatisticsUtils.generateUuid();
                Logger.debug("UsageTracker","启动新的会话:"+StatisticsUtils.sessionId);
                prefs.edit().putString("yzReporAppSessionIdKey", StatisticsUtils.sessionId).apply();

                // Only the in-memory values are reset here. The stored total is replaced at the
                // next accumulateTime made while in foreground.
                startTime = now();
                endTime = now();
                sessionDuration = 0;
            }else {
                StatisticsUtils.sessionId = prefs.getString("yzReporAppSessionIdKey",null);
                Logger.debug("UsageTracker","继续上一次的会话:"+StatisticsUtils.sessionId+",  上次使用时长:"+sessionDuration);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public int getSessionDuration(){
        return sessionDuration;
    }


    public void onBackground(Activity activity) {
        if (inForeground) {
            stopTracking();
            inForeground = false;
            Logger.debug("UsageTracker", "App entered background");
        }
    }

    public void onForeground(Activity activity) {
        if (!inForeground) {
            // A return after more than the session timeout starts a new session, as a restart does.
            if (isNewSession(endTime, now())) {
                StatisticsUtils.sessionId = StatisticsUtils.generateUuid();
                prefs.edit().putString("yzReporAppSessionIdKey", StatisticsUtils.sessionId).apply();
                sessionDuration = 0;
            }
            startTracking();
            inForeground = true;
            Logger.debug("UsageTracker", "App entered foreground");

        }
    }

    public void saveEndTime(long endTime){
        this.endTime = endTime;
        prefs.edit().putLong("yw_end_time", endTime).apply();
    }

    public void saveStartTime(long startTime){
        this.startTime = startTime;
        prefs.edit().putLong("yw_start_time", startTime).apply();
    }

    public void saveTotalTime(int time){
        prefs.edit().putInt("yw_total_time", time).apply();

    }


    public void startTracking() {
        // The start time is saved only when it is 0, which is the case after stopTracking has run
        // while in background.
        if (startTime == 0) {
            saveStartTime(System.currentTimeMillis());
            Logger.debug("UsageTracker","Tracking started");
        }
    }

    public void stopTracking() {
        if (inForeground){
            saveEndTime(System.currentTimeMillis());
        } else {
            startTime =0;
        }
    }

    public int accumulateTime(){
        if (inForeground){
            // Adds 2 per call to match the caller's two-second period, so the value approximates
            // seconds spent in foreground.
            sessionDuration = sessionDuration + 2;
            saveTotalTime(sessionDuration);
        }
        return sessionDuration;

    }
}
