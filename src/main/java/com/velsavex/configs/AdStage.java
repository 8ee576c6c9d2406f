/*
 * Ad stages start, success, fail and skip, with codes 1 to 4.
 */
package com.velsavex.configs;

public enum AdStage {
    /**
     * 广告的阶段
     */
    START(1),
    SUCCESS(2),
    FAIL(3),
    SKIP(4);

    public int code;

    AdStage(int code) {
        this.code = code;
    }
}
