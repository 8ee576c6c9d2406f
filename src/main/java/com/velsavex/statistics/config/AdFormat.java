/*
 * Enumerates ad formats, each with a numeric formatCode that AdEventRecord.toJson writes under
 * ad_type. The codes run from 1 to 14 with no gaps.
 */
package com.velsavex.statistics.config;

public enum AdFormat {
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
    NATIVE_TEMPLATE_BANNER(14),
    ;
    public int formatCode;
    AdFormat(int type){
        this.formatCode = type;
    }
}
