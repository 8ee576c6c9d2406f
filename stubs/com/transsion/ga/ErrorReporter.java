package com.transsion.ga;

import android.util.Log;

/**
 * Stand-in for Athena's error reporter (outside code, not to be had here): a reported error goes
 * to Android's log under the tag "Athena". Only the members the SDK calls.
 */
public class ErrorReporter {
    private static final ErrorReporter instance = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return instance;
    }

    public void report(Exception exception) {
        Log.e("Athena", "error " + exception.getMessage(), exception);
    }
}
