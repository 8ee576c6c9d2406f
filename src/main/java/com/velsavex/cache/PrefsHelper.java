/*
 * Gives static access to one private SharedPreferences file named config, with a single shared
 * editor. init must run first; until then every getter returns its default and every put does
 * nothing. Each call catches any exception, prints its stack trace, and falls back to the default
 * or to doing nothing. Each put commits at once, synchronously.
 */
package com.velsavex.cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    @SuppressLint("CommitPrefEdits")
    public static void init(Context context) {
        try {
            // Only the first successful init binds the file; later calls are ignored, whatever
            // context they pass.
            if (prefs == null) {
                prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
                // One editor is kept for all writes; since each put commits right away, no change
                // stays pending between calls.
                editor = prefs.edit();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean getBoolean(String key) {
        try {
            return prefs == null ? false : prefs.getBoolean(key, false);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static float getFloat(String key) {
        try {
            return prefs == null ? 0f : prefs.getFloat(key, 0f);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0f;
    }

    public static int getInt(String key) {
        try {
            return prefs == null ? 0 : prefs.getInt(key, 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getString(String key) {
        try {
            // There are two different fallbacks here. Before init the result is an empty string,
            // but after init a missing key gives the string "false". Example: getString("k")
            // returns "" before init and "false" after it if k was never stored.
            return prefs == null ? "" : prefs.getString(key, "false");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void putBoolean(String key, boolean value) {
        try {

            if (editor == null)
                return;

            editor.putBoolean(key, value);
            // commit writes to storage before returning; its boolean result is discarded.
            editor.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putFloat(String key, float value) {
        try {
            if (editor == null)
                return;

            editor.putFloat(key, value);
            editor.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putInt(String key, int value) {

        try {
            if (editor == null)
                return;

            editor.putInt(key, value);
            editor.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putLong(String key, long value) {

        try {
            if (editor == null)
                return;

            editor.putLong(key, value);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putString(String key, String value) {
        try {

            if (editor == null)
                return;

            editor.putString(key, value);
            editor.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
