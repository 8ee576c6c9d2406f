package com.google.firebase;

import android.content.Context;

/**
 * Stand-in for Firebase's app (Firebase is not served here): initialising makes the default app.
 */
public class FirebaseApp {
    private static FirebaseApp defaultApp;

    /**
     * Always returns the app, where Firebase returns null without default options.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null) {
            defaultApp = new FirebaseApp();
        }
        return defaultApp;
    }
}
