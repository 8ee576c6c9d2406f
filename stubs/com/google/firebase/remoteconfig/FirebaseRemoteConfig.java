package com.google.firebase.remoteconfig;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for Firebase Remote Config (not served here). The values come from what the run
 * supplies instead of Google's servers: a fetch reads the JSON object in the file that the system
 * property "firebase.remote.config" names, answered on the main looper; with no such file the
 * fetch task fails. Activated values are kept as strings.
 */
public class FirebaseRemoteConfig {
    public static final String SOURCE_PROPERTY = "firebase.remote.config";
    private static FirebaseRemoteConfig instance;
    private final Map<String, String> values = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * Ignores the settings, which Firebase applies to later fetches.
     */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    public Task<Boolean> fetchAndActivate() {
        final TaskCompletionSource<Boolean> fetch = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String source = System.getProperty(SOURCE_PROPERTY);
                try {
                    if (source == null) {
                        throw new FileNotFoundException("no remote config: set -D" + SOURCE_PROPERTY);
                    }
                    JSONObject fetched = new JSONObject(new String(Files.readAllBytes(Paths.get(source)), StandardCharsets.UTF_8));
                    values.clear();
                    for (Iterator<String> keys = fetched.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        values.put(key, fetched.getString(key));
                    }
                    // Reports true after every successful read, where Firebase reports false when
                    // the fetched values were already active.
                    fetch.setResult(true);
                } catch (Exception e) {
                    fetch.setException(e);
                }
            }
        });
        return fetch.getTask();
    }

    /**
     * Returns plain strings, where Firebase maps each key to a FirebaseRemoteConfigValue.
     */
    public Map<String, String> getAll() {
        return new HashMap<>(values);
    }

    public String getString(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }
}
