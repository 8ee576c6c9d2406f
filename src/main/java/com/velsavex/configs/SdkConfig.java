/*
 * Gson maps JSON keys to fields by exact name, such as yw_app_id, and an absent key leaves its
 * field or list null.
 */
package com.velsavex.configs;

import java.util.List;

/**
 * The SDK's config as Gson reads it from the merged JSON in JniHelper.loadSdkConfig.
 */
public class SdkConfig {
    public String adName;
    public String channel;
    public String yw_app_id;
    public String engineType;
    public String ad_class_path;
    public String version;
    public List<PayConfig> payConfig;
    public List<PushConfig> pushConfig;
    public List<StatisticsConfig> statisticsConfig;
    public List<ShareConfig> shareConfig;
}
