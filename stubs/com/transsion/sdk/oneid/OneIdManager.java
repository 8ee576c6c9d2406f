package com.transsion.sdk.oneid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Plain stand-in for the OneID device-id service (outside code and a device service, not to be had
 * here): once {@link #init} has been called it is enabled, and after the given delay (ms) it
 * hands out one random id per device, kept in the device's storage; before that the id is "".
 * Only the members the SDK calls.
 */
public class OneIdManager {
    private static final OneIdManager instance = new OneIdManager();
    private static volatile boolean enabled;
    private volatile String id = "";

    public static boolean isEnabled() {
        return enabled;
    }

    public static OneIdManager getInstance() {
        return instance;
    }

    public static void init(Context context, int delay) {
        final Context app = context.getApplicationContext();
        enabled = true;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                SharedPreferences store = app.getSharedPreferences("oneid_service", Context.MODE_PRIVATE);
                String stored = store.getString("id", null);
                if (stored == null) {
                    stored = UUID.randomUUID().toString();
                    store.edit().putString("id", stored).commit();
                }
                instance.id = stored;
            }
        }, delay);
    }

    public String getId() {
        return id;
    }
}
