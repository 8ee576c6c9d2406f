/*
 * Abstracts typed key-value storage. ServerConfig relies on each getter returning the given
 * default for a key never stored, and on each put replacing the earlier value.
 */
package com.velsavex.statistics.storage;

/**
 * Key-value storage of the statistics SDK's state and server switches.
 */
public interface EventStore {
    boolean getBoolean(String key, boolean defaultValue);

    int getInt(String key, int defaultValue);

    long getLong(String key, long defaultValue);

    String getString(String key, String defaultValue);

    void putBoolean(String key, boolean value);

    void putInt(String key, int value);

    void putLong(String key, long value);

    void putString(String key, String value);
}
