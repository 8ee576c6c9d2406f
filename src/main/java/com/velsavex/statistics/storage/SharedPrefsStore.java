/*
 * Implements EventStore on one private SharedPreferences file, so values persist across app
 * restarts. Reads never throw on a type mismatch: the ClassCastException is logged and the
 * caller's default is returned. For example, getInt on a key stored as a string yields the
 * default. Writes use apply, which updates memory at once and writes to disk later, so an
 * immediate read sees the new value but a process kill can lose it.
 */
package com.velsavex.statistics.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.velsavex.statistics.util.Logger;

public class SharedPrefsStore implements EventStore {
    private final SharedPreferences prefs;

    public SharedPrefsStore(Context context) {
        // MODE_PRIVATE limits the file to this app, and every instance opens the same file name,
        // so all instances share the same data.
        this.prefs = context.getSharedPreferences("yzReporInstallPreferences", Context.MODE_PRIVATE);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        try {
            return prefs.getBoolean(key, defaultValue);
        } catch (ClassCastException e) {
            Logger.error("SharedPrefsStore", "Tried to retrieve value from shared prefs but got " + e.getLocalizedMessage());
            return defaultValue;
        }
    }

    @Override
    public int getInt(String key, int defaultValue) {
        try {
            return prefs.getInt(key, defaultValue);
        } catch (ClassCastException e) {
            Logger.error("SharedPrefsStore", "Tried to retrieve value from shared prefs but got " + e.getLocalizedMessage());
            return defaultValue;
        }
    }

    @Override
    public long getLong(String key, long defaultValue) {
        try {
            return prefs.getLong(key, defaultValue);
        } catch (ClassCastException e) {
            Logger.error("SharedPrefsStore", "Tried to retrieve value from shared prefs but got " + e.getLocalizedMessage());
            return defaultValue;
        }
    }

    @Override
    public String getString(String key, String defaultValue) {
        try {
            return prefs.getString(key, defaultValue);
        } catch (ClassCastException e) {
            Logger.error("SharedPrefsStore", "Tried to retrieve value from shared prefs but got " + e.getLocalizedMessage());
            return defaultValue;
        }
    }

    @Override
    public void putBoolean(String key, boolean value) {
        // Each put opens its own editor for a single key, so values written one after another are
        // not grouped into one atomic change.
        prefs.edit().putBoolean(key, value).apply();
    }

    @Override
    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    @Override
    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    @Override
    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
