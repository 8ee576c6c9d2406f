/*
 * Filled by Gson; a field absent from the JSON stays null.
 */
package com.velsavex.configs;

/**
 * One entry of the config's payConfig list: the plugin's name and its class path.
 */
public class PayConfig {
    public String name;
    public String path;
}
