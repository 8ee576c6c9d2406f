/*
 * Ad formats with int codes 1 to 14: basic banner, interstitial, reward video and splash first,
 * then native and native-template variants.
 */
package com.velsavex.configs;

public enum AdType {
    BANNER(1),
    INTERSTITIAL(2),
    REWARD_VIDEO(3),

    SPLASH(4),
    NATIVE_BANNER(5),
    NATIVE_INTERSTITIAL(6),
    NATIVE_ICON(7),
    INTERSTITIAL_VIDEO(8),

    NATIVE(9),
    NATIVE_TEMPLATE(10),
    NATIVE_SPLASH(11),
    NATIVE_TEMPLATE_SPLASH(12),
    NATIVE_TEMPLATE_INTERSTITIAL(13),
    NATIVE_TEMPLATE_BANNER(14);


    public int code;

    AdType(int code) {
        this.code = code;
    }
}
