package com.applovin.sdk;

import android.content.Context;

/**
 * Stand-in for the AppLovin MAX privacy settings: its test ads are the same for every user.
 */
public class AppLovinPrivacySettings {
    /**
     * Ignores both arguments; AppLovin's SDK records the flag.
     */
    public static void setIsAgeRestrictedUser(boolean isAgeRestrictedUser, Context context) {
    }
}
