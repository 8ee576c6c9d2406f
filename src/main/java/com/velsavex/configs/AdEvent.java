/*
 * Ad lifecycle events, each with an int code: 0 to 7 for request, show, click and reward outcomes,
 * 10 to 12 for ad-id requests.
 */
package com.velsavex.configs;

public enum AdEvent {
    /**
     * 广告事件
     */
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
    AD_ID_REQUEST_FAIL(12);

    public int code;

    AdEvent(int code) {
        this.code = code;
    }
}
