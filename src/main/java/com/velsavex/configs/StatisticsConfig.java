/*
 * A plain Gson holder; MyAthena receives such an entry through setConfig.
 */
package com.velsavex.configs;

/**
 * One entry of the config's statisticsConfig list: the plugin's name, its class path and the
 * platform's key.
 */
public class StatisticsConfig {
    public String name;
    public String path;
    public String id;
}
