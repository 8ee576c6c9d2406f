package lib.core.base;

import android.content.Context;

/**
 * Stand-in for the Athena core library's context holder (outside code, not to be had here): set
 * at Athena's start with the application context. Only the members the SDK calls, and the set-up
 * its start makes.
 */
public class ContextHolder {
    private static Context context;

    public static void init(Context context) {
        ContextHolder.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
