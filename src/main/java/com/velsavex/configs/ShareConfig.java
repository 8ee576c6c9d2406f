/*
 * An entry without an id gets 0 from Gson, the int default.
 */
package com.velsavex.configs;

/**
 * One entry of the config's shareConfig list; loaded only when its id is listed in the
 * manifest's "Shares" meta-data.
 */
public class ShareConfig {
    public int id;
    public String name;
    public String path;
}
