package com.applovin.sdk;

/**
 * Stand-in for the AppLovin MAX SDK utilities: an ad's size in dp.
 */
public class AppLovinSdkUtils {
    public static class Size {
        private final int width;
        private final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
