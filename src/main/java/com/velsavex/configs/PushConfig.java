/*
 * Gson leaves either field null when its key is missing.
 */
package com.velsavex.configs;

/**
 * One entry of the config's pushConfig list: the plugin's name and its class path.
 */
public class PushConfig {
    public String name;
    public String path;
}
