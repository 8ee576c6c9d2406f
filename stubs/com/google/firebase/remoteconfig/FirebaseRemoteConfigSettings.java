package com.google.firebase.remoteconfig;

/**
 * Stand-in for Firebase Remote Config's settings; the stand-in fetches from a file each time it is
 * asked, so the minimum time between fetches has nothing to limit.
 */
public class FirebaseRemoteConfigSettings {

    public static class Builder {
        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
