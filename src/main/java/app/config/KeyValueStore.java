/*
 * Wraps the private "athena_store" shared preferences; each get builds a new wrapper over the same
 * preferences file.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The Athena part's small string values, kept in the app's shared preferences; a missing key
 * reads as "".
 */
public class KeyValueStore {

  private final SharedPreferences prefs;

  private KeyValueStore(Context context) {
    prefs = context.getSharedPreferences("athena_store", Context.MODE_PRIVATE);
  }

  public static KeyValueStore get(Context context) {
    return new KeyValueStore(context);
  }

  public String getString(String key) {
    return prefs.getString(key, "");
  }

  public void putString(String key, String value) {
    // apply updates the in-memory value at once and writes to disk in the background.
    prefs.edit().putString(key, value).apply();
  }
}
