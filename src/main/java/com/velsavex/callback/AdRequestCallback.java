package com.velsavex.callback;

/**
 * Listener the game hands to JniHelper.initPlugins for the pay and ad plugins.
 */
public interface AdRequestCallback {

}
