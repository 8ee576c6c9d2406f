/*
 * Level outcome states, where statusCode is the number EventRecord writes as status.
 */
package com.velsavex.statistics.config;

public enum LevelStatus {
    START(1),
    SUCCESS(2),
    FAIL(3),
    SKIP(4)
    ;
    public int statusCode;
    LevelStatus(int status){
        this.statusCode = status;
    }
}
