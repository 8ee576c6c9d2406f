package com.applovin.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the AppLovin MAX SDK settings: keeps the extra parameters it is given.
 */
public class AppLovinSdkSettings {
    private final Map<String, String> extraParameters = new HashMap<>();

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }
}
