package com.transsion.athena.data;

/**
 * Stand-in for Athena's tracked event (outside code, not to be had here): tracking id, app key,
 * name, type, time and data (JSON text).
 */
public class TrackEvent {
    public final long tid;
    public final String appKey;
    public final String name;
    private final int type;
    public final long time;
    public final String data;

    public TrackEvent(long tid, String appKey, String name, int type, String data) {
        this.tid = tid;
        this.appKey = appKey;
        this.name = name;
        this.type = type;
        this.time = System.currentTimeMillis();
        this.data = data;
    }

    public int getType() {
        return type;
    }
}
