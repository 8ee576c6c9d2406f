/*
 * Analytics adapter contract: init and setConfig prepare it. The event methods log named events,
 * parameter maps and ad events by AdType and AdEvent, and the do-prefixed methods relay Activity
 * and Application lifecycle callbacks.
 */
package com.velsavex.callback;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.velsavex.configs.AdEvent;
import com.velsavex.configs.AdEventParameter;
import com.velsavex.configs.AdType;
import com.velsavex.configs.StatisticsConfig;

import java.util.Map;

public interface StatisticsPlatform {

	public void init(Context context, AdRevenueCallback adRevenueCallback);

	public void setConfig(StatisticsConfig statisticsConfig);

	/**
	 * Raw Map with no fixed keys here; the Firebase adapter only acts when it holds a Bundle under
	 * "bundle".
	 */
	public void eventWithNameAndValue(String key, Map params);

	public void eventWithName(String key);

	public void eventAd(AdType adType, AdEvent adEvent);

	public void eventAdWithObj(AdType adType, AdEvent adEvent, AdEventParameter map);

	public void doOnEventObject(String type, Map props);

	public void doStart();
	public void doResume();
	public void doPause();
	public void doStop();
	public void doDestroy();
	
	public void doApplication(Context context);
	
	public void doOnTerminate();
	
	public void doAttachBaseContext(Context context);
	
	public void doOnConfigurationChanged(Configuration newConfig);
	
	public void doOnLowMemory();
	
	public void doOnTrimMemory();

	public void doRestart();

	public void doNewIntent(Intent intent);
}
