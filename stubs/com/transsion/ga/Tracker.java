package com.transsion.ga;

import lib.core.track.api.impl.config.AppIdConfig;

/**
 * Stand-in for Athena's tracker settings (outside code, not to be had here): the listener an app
 * may register to hear of changed app configs. Only the members the SDK calls, and the register.
 */
public class Tracker {
    private static volatile ConfigListener configListener;

    public interface ConfigListener {
        void onAppConfigChanged(AppIdConfig config);
    }

    public static void setConfigListener(ConfigListener listener) {
        configListener = listener;
    }

    public static ConfigListener getConfigListener() {
        return configListener;
    }
}
