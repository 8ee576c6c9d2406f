/*
 * Applies server config JSON. Its encrypted app_data is decrypted and merged into an in-memory ad
 * config, and its sys_data switches are written to EventStore, from which the getters read. Until
 * a switch has been stored, its getter returns the default field below. getAppData serves the
 * merged ad config and falls back to text stored under app_data.
 */
package com.velsavex.statistics.config;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import com.velsavex.statistics.storage.EventStore;
import com.velsavex.statistics.util.AesUtil;
import com.velsavex.statistics.util.Logger;
import com.velsavex.statistics.util.StatisticsUtils;

/**
 * Server switches are kept in EventStore so they outlive the process; each getter falls back to
 * the default below when its key was never stored.
 */
public class ServerConfig {
    private String logTag = "SDKConfig";
    /**
     * Holds the last config that parsed; applyConfig reads the app_data and sys_data values from
     * it.
     */
    private JSONObject initialConfig = null;
    private JSONObject cachedConfig = null;
    /**
     * Holds the merged ad config; it stays null until the first merge or a successful getAppData
     * load.
     */
    private JSONObject adConfig = null;
    private EventStore storage;
    /**
     * The event switches default to on, so events flow until the server turns one off.
     */
    private boolean adEventDefault = true;
    private boolean levelEventDefault = true;
    private boolean customEventDefault = true;
    private boolean heartBeatDefault = true;
    private int sessionContinueSeconds = 30;
    /**
     * 3*1000 = 3000, returned while no ad_event_time has been stored.
     */
    private int adEventTimeDefault = 3*1000;
    private boolean debugLog = false;

    public ServerConfig(EventStore eventStore) {
        storage = eventStore;
    }

    /**
     * Each sys_data switch is written only when present, so absent keys keep whatever was stored
     * before. A decrypt or parse failure is printed and skips the remaining steps.
     */
    private void applyConfig(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {

                // The has checks run on the argument, while the values are read from
                // initialConfig; loadConfig sets both to the same object.
                if (jsonObject.has(ConfigKeys.appDataKey)) {
                    // app_data arrives encrypted and is merged into the in-memory ad config; only
                    // its callbak_data entry reaches storage.
                    String appData = AesUtil.decrypt(initialConfig.getString(ConfigKeys.appDataKey));
                    // app_data is handled before sys_data, so a decrypt error skips every sys_data
                    // write. A parse error inside mergeAdConfig is caught there and does not skip
                    // them.
                    mergeAdConfig(appData);
                }

                if (jsonObject.has(ConfigKeys.sysDataKey)) {
                    JSONObject sysData = initialConfig.getJSONObject(ConfigKeys.sysDataKey);
                    if (sysData.has(ConfigKeys.adEventKey)) {
                        // Values must have the expected JSON type. For example, an ad event value
                        // of "yes" throws here, and the switches after it, along with the sys_data
                        // text, stay as stored before.
                        storage.putBoolean(ConfigKeys.adEventKey, sysData.getBoolean(ConfigKeys.adEventKey));
                    }

                    if (sysData.has(ConfigKeys.customEventKey)) {
                        storage.putBoolean(ConfigKeys.customEventKey, sysData.getBoolean(ConfigKeys.customEventKey));
                    }

                    if (sysData.has(ConfigKeys.heartBeatEventKey)) {
                        storage.putBoolean(ConfigKeys.heartBeatEventKey, sysData.getBoolean(ConfigKeys.heartBeatEventKey));
                    }

                    if (sysData.has(ConfigKeys.sessionContinueKey)) {
                        // The session length is stored as a long, unlike the ad event time below,
                        // which is stored as an int and read with getInt.
                        storage.putLong(ConfigKeys.sessionContinueKey, sysData.getLong(ConfigKeys.sessionContinueKey));
                    }

                    if (sysData.has(ConfigKeys.debugLogKey)) {
                        storage.putBoolean(ConfigKeys.debugLogKey, sysData.getBoolean(ConfigKeys.debugLogKey));
                    }


                    if (sysData.has(ConfigKeys.levelEventKey)) {
                        storage.putBoolean(ConfigKeys.levelEventKey, sysData.getBoolean(ConfigKeys.levelEventKey));
                    }

                    if (sysData.has(ConfigKeys.adEventTimeKey)) {
                        storage.putInt(ConfigKeys.adEventTimeKey, sysData.getInt(ConfigKeys.adEventTimeKey));
                    }
                    // The whole sys_data object is also kept in its string form.
                    storage.putString(ConfigKeys.sysDataKey,sysData.toString());
                }
            } catch (JSONException e) {
                // Errors here are only printed; loadConfig logs no failure for them.
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    public int getAdEventTime(){
        // Returns 3000 until a server value is stored; a stored value stays in effect until
        // another sys_data replaces it.
        return storage.getInt(ConfigKeys.adEventTimeKey,adEventTimeDefault);
    }

    public boolean isAdEventEnabled(){
        return storage.getBoolean(ConfigKeys.adEventKey,adEventDefault);
    }

    public boolean isCustomEventEnabled(){
        return storage.getBoolean(ConfigKeys.customEventKey,customEventDefault);
    }

    public boolean isLevelEventEnabled(){
        return storage.getBoolean(ConfigKeys.levelEventKey,levelEventDefault);
    }



    /**
     * Returns the cached ad config first, otherwise rebuilds it from stored app_data. Returns null
     * when nothing is stored or the stored text fails to parse.
     */
    public JSONObject getAppData(){
        // Once set, adConfig is returned as is, so stored app_data is parsed successfully at most
        // once per instance.
        if (adConfig != null ){
            return adConfig;
        }

        String configStr = "";
        try {
            configStr = storage.getString(ConfigKeys.appDataKey, "");
            // Blank stored text, including the "" of a missing key, gives null rather than an
            // empty object.
            if ( !StatisticsUtils.isBlankString(configStr)){
                adConfig = new JSONObject(configStr);
                return adConfig;
            }

        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * Invalid JSON is only logged, and any config applied earlier stays in effect.
     */
    public void loadConfig(String config){
        Logger.debug(logTag, "初始化服务器配置！");
        try {
            // The field is set before applyConfig runs, because applyConfig reads its values from
            // this field and not only from its argument.
            initialConfig = new JSONObject(config);
            applyConfig(initialConfig);
        } catch (JSONException e) {
            Logger.debug(logTag, "初始化SDK配置失败");
        }
    }

    /**
     * The first merge takes the object as it is. Later merges overwrite key by key, and
     * callbak_data is mirrored to storage in both cases.
     */
    public void mergeAdConfig(String config){
        try {
            // Text that is not a JSON object changes nothing.
            JSONObject appDataConfig = new JSONObject(config);
            // For example, a held {"a":"1","b":"x"} merged with {"a":"2","b":"","c":"y"} gives
            // {"a":"2","b":"x","c":"y"}. Keys present only in the held config are never removed.
            if (adConfig != null){
                Iterator<String> iterator = appDataConfig.keys();
                while (iterator.hasNext()){
                    String key = iterator.next();
                    // Blank values are skipped, so they never clear an entry already held.
                    if ( !StatisticsUtils.isBlankString(appDataConfig.getString(key))){
                        adConfig.put(key,appDataConfig.get(key));
                        // callbak_data is stored in its text form, so an object value is kept as
                        // JSON text.
                        if ("callbak_data".equals(key)){
                            storage.putString("callbak_data",appDataConfig.get(key).toString());
                        }
                    }
                }
                Logger.debug(logTag, "覆盖用户本地广告配置");
            }else {
                // The first merge keeps even blank values, since this path filters nothing.
                adConfig = appDataConfig;
                if (appDataConfig.has("callbak_data")){
                    storage.putString("callbak_data",appDataConfig.get("callbak_data").toString());
                }
                Logger.debug(logTag, "保存用户本地广告配置");
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
