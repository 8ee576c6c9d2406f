package com.transsion.athena.data;

/**
 * Stand-in for Athena's app-id record (outside code, not to be had here): an app id (the first four
 * digits of its tracking ids) and its status.
 */
public class AppIdData {
    public final int appId;
    public final int status;

    public AppIdData(int appId, int status) {
        this.appId = appId;
        this.status = status;
    }
}
