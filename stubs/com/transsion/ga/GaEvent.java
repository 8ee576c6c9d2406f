package com.transsion.ga;

import android.os.Bundle;

/**
 * Stand-in for Athena's analytics event (outside code, not to be had here): a name and its
 * parameters.
 */
public class GaEvent {
    final String name;
    final Bundle params;

    public GaEvent(String name, Bundle params) {
        this.name = name;
        this.params = params;
    }
}
