/*
 * Holds the session timeout: 60*1500 gives 90000 ms, which is 90 seconds.
 */
package com.velsavex.statistics.config;

public class SessionConfig {
    public static long sessionTimeoutMillis = 60*1500;
}
