/*
 * Keeps a running total of app use time in seconds under the store key "yzAppRunTime". The clock
 * starts when the singleton is first created. Each saveDuration call adds the seconds since then
 * to the stored total and sends the new total as a "sys_event_duration" event.
 */
package com.velsavex.statistics;

import com.velsavex.statistics.storage.EventStore;
import com.velsavex.statistics.storage.SharedPrefsStore;
import com.velsavex.statistics.util.Logger;
import com.velsavex.statistics.util.StatisticsUtils;

public class AppUseDurationManager {
	private String TAG = "YzAppUseDurationManager";
	private static AppUseDurationManager instance;

	private EventStore prefs = null;
	
	long unusedDuration = 0;
	long startTime = 0;
	long lastDuration = 0;

	public static synchronized AppUseDurationManager getInstance() {
		if (instance == null) {
			instance = new AppUseDurationManager();
			// The store is built from StatisticsUtils.appContext, so the first getInstance call
			// must come after StatisticsUtils is initialised.
			instance.prefs = new SharedPrefsStore(StatisticsUtils.appContext);
			instance.startTime = System.currentTimeMillis();
		}
		return instance;
	}

	public void saveDuration() {
		Logger.debug(TAG ,"saveAppUseDuration :" + startTime +":"+System.currentTimeMillis()+":"+(System.currentTimeMillis()-startTime));
		//本地保存过时长
		long usedDuration = prefs.getLong("yzAppRunTime",0);
		// Integer division drops partial seconds: 90,500 ms elapsed gives 90.
		long currentUseDuration = (System.currentTimeMillis() - startTime) / 1000;
		long totalUsedDuration = usedDuration + currentUseDuration;

		try{
			Logger.debug(TAG ,"usedDuration :" + usedDuration + ":"+currentUseDuration+":"+currentUseDuration/1000);
			Logger.debug(TAG ,"totalUsedDuration :" + totalUsedDuration);
			prefs.putLong("yzAppRunTime", totalUsedDuration);
			// The total is narrowed to int for the event, while the stored value keeps the full
			// long.
			EventManager.eventWithNameAndIntValue("sys_event_duration",(int)totalUsedDuration);
		}catch (Exception e){
		}
	}
}
