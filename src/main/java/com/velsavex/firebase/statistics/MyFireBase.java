/*
 * Firebase-backed statistics platform: during the Application stage it sets up Firebase Analytics
 * and Remote Config, then copies every fetched remote value into JniHelper.initialConfig as a
 * string. Analytics events reach Firebase only through eventWithNameAndValue with a Bundle under
 * the "bundle" key. The remaining statistics and lifecycle hooks are empty, and init and setConfig
 * only store their arguments.
 */
package com.velsavex.firebase.statistics;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.velsavex.advertise.Logger;
import com.velsavex.callback.AdRevenueCallback;
import com.velsavex.callback.StatisticsPlatform;
import com.velsavex.configs.AdEvent;
import com.velsavex.configs.AdEventParameter;
import com.velsavex.configs.AdStage;
import com.velsavex.configs.AdType;
import com.velsavex.configs.StatisticsConfig;
import com.velsavex.jni.JniHelper;

import java.util.Map;

import org.json.JSONObject;

public class MyFireBase implements StatisticsPlatform{
    /**
     * Assigned in doApplication and null until then.
     */
    public FirebaseAnalytics mFirebaseAnalytics;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    /**
     * Holds the context from whichever of doApplication or init ran last.
     */
    private Context _app = null;

    private boolean isActive=false;//sdk是否激活
    int initCount=0;
    StatisticsConfig statisticsConfig=null;
    boolean isInit=false;
	@Override
	public void doStart() {
	}

	@Override
	public void doResume() {
	}

	@Override
	public void doPause() {

	}

	@Override
	public void doStop() {

	}

	@Override
	public void doApplication(Context context) {
			Logger.log(JniHelper.getSdkConfig().adName,"=====MyFireBase doApplication==== ");
			_app = context;

			FirebaseApp.initializeApp(context);
			mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
			mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
			// With this setting, remote values are refetched from the server at most once every
			// 300 seconds, and fetches inside that window reuse cached values.
			FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
					.setMinimumFetchIntervalInSeconds(300)
					.build();
			mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
			// Runs asynchronously, so initialConfig is not yet filled when doApplication returns;
			// the listener fills it later.
			mFirebaseRemoteConfig.fetchAndActivate()
					.addOnCompleteListener(new OnCompleteListener<Boolean>() {
						@Override
						public void onComplete(Task<Boolean> task) {
							if (task.isSuccessful()) {
								try {
									Logger.log(JniHelper.getSdkConfig().adName,"Application mFirebaseRemoteConfig onSuccess");
									// Replaced, not merged, so keys from an earlier object do not
									// survive. Example: remote keys a=1 and b=true give
									// {"a":"1","b":"true"}, with every value stored as a string.
									JniHelper.initialConfig  = new JSONObject();

									for(String key:mFirebaseRemoteConfig.getAll().keySet()){
										Logger.log(JniHelper.getSdkConfig().adName,"Application mFirebaseRemoteConfig #key="+key+" #value="+ mFirebaseRemoteConfig.getString(key));
										JniHelper.initialConfig.put(key,mFirebaseRemoteConfig.getString(key));
									}
								}catch(Exception e){
									e.printStackTrace();
								}
							} else {
								// On failure only a log line is written, and initialConfig keeps
								// whatever it held before.
								Logger.log(JniHelper.getSdkConfig().adName,"Application mFirebaseRemoteConfig fail");
							}
						}
					});
    }

	@Override
	public void doDestroy() {

	}

	@Override
	public void doOnTerminate() {

	}

	@Override
	public void doAttachBaseContext(Context context) {

	}

	@Override
	public void doOnConfigurationChanged(Configuration newConfig) {

	}

	@Override
	public void doOnLowMemory() {

	}

	@Override
	public void doOnTrimMemory() {

	}

	@Override
	public void doRestart() {

	}

	@Override
	public void doNewIntent(Intent intent) {

	}

    @Override
    public void eventAd(AdType type, AdEvent adEvent) {

    }

	@Override
	public void eventAdWithObj(AdType type, AdEvent adEvent, AdEventParameter map) {

	}

	@Override
	public void doOnEventObject(String type, Map props) {

	}

	@Override
	public void eventWithNameAndValue(String key, Map params){
    	// Revenue events sent under this key are dropped here.
    	if("singular_revenue".equals(key)){
    		return;
		}
		// Params without a "bundle" entry are ignored. A non-Bundle value makes the cast throw,
		// and the catch prints it, as it also does while mFirebaseAnalytics is still null.
		if(params!=null&&params.containsKey("bundle")){
			try {
				Logger.log(JniHelper.getSdkConfig().adName,"MyFireBase logEvent #key="+key);
				mFirebaseAnalytics.logEvent(key, (Bundle) params.get("bundle"));
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	@Override
	public void eventWithName(String key){

	}

	/**
	 * These overloads are empty and not part of StatisticsPlatform.
	 */
	public void eventLevel(int key, AdStage param) {

	}

	public void eventWithNameAndValue(String key, String param) {

	}

	public void eventWithNameAndValue(String key, int param) {

	}

	@Override
	public void init(Context context, AdRevenueCallback adRevenueCallback) {
		// Stores the context only; the Firebase setup happens in doApplication.
		_app = context;
	}

	@Override
	public void setConfig(StatisticsConfig statisticsConfig) {
		this.statisticsConfig = statisticsConfig;
	}
}
