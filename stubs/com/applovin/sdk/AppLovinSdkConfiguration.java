package com.applovin.sdk;

import java.util.Locale;

/**
 * Stand-in for the AppLovin MAX SDK configuration: the country is the device's.
 */
public class AppLovinSdkConfiguration {
    /**
     * Uses the device locale; AppLovin's SDK reports the country its servers determine.
     */
    public String getCountryCode() {
        return Locale.getDefault().getCountry();
    }
}
