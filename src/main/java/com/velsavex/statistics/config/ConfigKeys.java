/*
 * Groups string key names for system data, app data, event-kind flags, ad event time, session
 * continuation and debug logging as static fields. The fields are not final, so an assignment
 * anywhere changes the value every reader sees.
 */
package com.velsavex.statistics.config;

public class ConfigKeys {
    public static String sysDataKey = "sys_data";
    public static String appDataKey = "app_data";
    public static String customEventKey = "is_custom_event";
    public static String adEventKey = "is_ad_event";
    public static String levelEventKey = "is_level_event";
    public static String heartBeatEventKey = "is_heart_beat_event";
    public static String adEventTimeKey = "ad_event_time";
    public static String sessionContinueKey = "session_continue_seconds";
    public static String debugLogKey = "debug_log";

}
