package com.transsion.athena.data;

/**
 * Stand-in for Athena's event statistics (outside code, not to be had here): how many events an app
 * id has stored and the time of its first.
 */
public class EventStats {
    public final int count;
    public final long firstTime;

    public EventStats(int count, long firstTime) {
        this.count = count;
        this.firstTime = firstTime;
    }
}
