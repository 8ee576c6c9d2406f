package com.applovin.sdk;

/**
 * Stand-in for the AppLovin MAX SDK settings: the stand-in has no use for extra parameters.
 */
public class AppLovinSdkSettings {
    /**
     * Ignores the pair; AppLovin's SDK stores it.
     */
    public void setExtraParameter(String key, String value) {
    }
}
