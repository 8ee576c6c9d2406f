package com.tenjin.android;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Tenjin attribution SDK (an outside service, not served here): one instance per
 * API key; each call leaves a record in the log under the tag "TenjinSDK" instead of reaching
 * Tenjin's servers. Only the members the TenJin plugin calls.
 */
public class TenjinSDK {
    private static final String TAG = "TenjinSDK";
    private static final Map<String, TenjinSDK> instances = new HashMap<>();
    private final String apiKey;
    private AppStoreType appStore;

    public enum AppStoreType {
        googleplay
    }

    private TenjinSDK(String apiKey) {
        this.apiKey = apiKey;
    }

    public static synchronized TenjinSDK getInstance(Context context, String apiKey) {
        TenjinSDK instance = instances.get(apiKey);
        if (instance == null) {
            instance = new TenjinSDK(apiKey);
            instances.put(apiKey, instance);
        }
        return instance;
    }

    public void setAppStore(AppStoreType appStore) {
        this.appStore = appStore;
    }

    public void connect() {
        Log.i(TAG, "connect apiKey=" + apiKey + " appStore=" + appStore);
    }

    public void eventWithName(String name) {
        Log.i(TAG, "event " + name);
    }

    public void eventAdImpressionAppLovin(Object ad) {
        Log.i(TAG, "ad impression AppLovin " + ad);
    }

    public void eventAdImpressionIronSource(Object impressionData) {
        Log.i(TAG, "ad impression ironSource " + impressionData);
    }
}
