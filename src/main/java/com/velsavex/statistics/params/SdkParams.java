/*
 * Supplies SDK-level identity fields: SDK version, stored user and registration values, a
 * per-install UUID, app version, app key, channel and country. buildParams returns them in a fresh
 * map, and apply adds them to an existing one. Persistent values come from the EventStore, while
 * appKey, channelName and country are read from static StatisticsUtils fields. getUuid creates and
 * stores the UUID on first use, so later calls return the same value until the store is cleared.
 */
package com.velsavex.statistics.params;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.velsavex.statistics.StatisticsManager;
import com.velsavex.statistics.params.processor.AbstractParamsProcessor;
import com.velsavex.statistics.storage.EventStore;
import com.velsavex.statistics.util.StatisticsUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkParams extends AbstractParamsProcessor {
    private final EventStore store;
    private final Context context;

    public SdkParams(EventStore store,Context context) {
        this.store = store;
        this.context = context;
    }

    private String getAppVersionName() {
        try {
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return "";
    }

    private long getRegisterDate() {
        // -1 means no registration date has been stored yet; the reference id below uses -1 the
        // same way.
        return store.getLong("YzRegisterDate", -1L);
    }

    private int getReferenceId() {
        return store.getInt("YzReferenceId", -1);
    }

    /**
     * Unlike apply, this adds register_date and keeps callbak_data as the raw stored string.
     */
    public Map<String, Object> buildParams() {

        Map<String, Object> Params = new HashMap<>();
        Params.put("sdk_version", getSdkVersion());
        Params.put("uid", getReferenceId());
        Params.put("uuid", getUuid());
        Params.put("app_version", getAppVersionName());
        Params.put("app_id", StatisticsUtils.appKey);
        Params.put("channel", StatisticsUtils.channelName);
        // Holds whatever DeviceInfoParams last wrote there, or the field's earlier value if that
        // processor has not run.
        Params.put("country", StatisticsUtils.country);
        Params.put("is_aes", true);//是否加密
        Params.put("register_date", getRegisterDate());
        //设置回调参数
        String callbakData = store.getString("callbak_data", "");
        if (!StatisticsUtils.isBlankString(callbakData)) {
            Params.put("callbak_data", callbakData);
        }
        return Params;
    }

    @Override
    public Map<String, Object> apply(Map<String, Object> Params) {
        Params.put("sdk_version", getSdkVersion());
        Params.put("uid", getReferenceId());
        Params.put("uuid", getUuid());
        Params.put("app_version", getAppVersionName());
        Params.put("app_id", StatisticsUtils.appKey);
        Params.put("channel", StatisticsUtils.channelName);
        Params.put("country", StatisticsUtils.country);
        Params.put("is_aes", true);//是否加密

        //设置回调参数
        String callbakData = store.getString("callbak_data", "");
        if (!StatisticsUtils.isBlankString(callbakData)) {
            try {
                // The stored text is parsed here so it nests as an object in the final JSON;
                // malformed text makes apply throw a RuntimeException instead of skipping the key.
                Params.put("callbak_data", new JSONObject(callbakData));
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
        return Params;
    }

    public String getUuid() {
        String uuid = store.getString("YzAndroidLocalUUID", null);

        // A blank value also triggers generation, so a stored empty string is replaced as well.
        if (StatisticsUtils.isBlankString(uuid)) {
            uuid = StatisticsUtils.generateUuid();
            store.putString("YzAndroidLocalUUID", uuid);
        }

        return uuid;
    }
    public String getSdkVersion() {
        String version = StatisticsManager.SDK_VERSION;
        // Falls back to "1.0.0" when the constant is null or empty.
        if(version==null||version.isEmpty()){
            version = "1.0.0";
        }
        return version;
    }
}
