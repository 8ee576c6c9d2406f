/*
 * Enumerates ad event kinds, each with a numeric eventCode that AdEventRecord writes as ad_status
 * in its JSON.
 */
package com.velsavex.statistics.config;

public enum AdEventType {
    REQUEST(0),
    REQUEST_SUCCESS(1),
    REQUEST_FAIL(2),
    SHOW_SUCCESS(3),
    SHOW_FAIL(4),
    CLICK(5),
    REWARD_SUCCESS(6),
    REWARD_FAIL(7),

    AD_ID_REQUEST(10),
    AD_ID_REQUEST_SUCCESS(11),
    AD_ID_REQUEST_FAIL(12),

    ;
    public int eventCode;

    AdEventType(int type){
        this.eventCode = type;
    }
}
