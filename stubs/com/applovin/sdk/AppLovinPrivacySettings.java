package com.applovin.sdk;

import android.content.Context;

/**
 * Stand-in for the AppLovin MAX privacy settings: keeps the age-restricted flag.
 */
public class AppLovinPrivacySettings {
    private static boolean ageRestrictedUser;

    public static void setIsAgeRestrictedUser(boolean isAgeRestrictedUser, Context context) {
        ageRestrictedUser = isAgeRestrictedUser;
    }
}
