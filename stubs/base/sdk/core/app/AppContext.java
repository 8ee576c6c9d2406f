package base.sdk.core.app;

import android.content.Context;

/**
 * Stand-in for the Athena SDK's application-context holder (outside code, not to be had here):
 * Athena's start hands it the application context, which the SDK's parts read back. Only the
 * members the SDK calls, and the set-up its start makes.
 */
public class AppContext {
    private static Context context;

    public static void init(Context context) {
        AppContext.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
