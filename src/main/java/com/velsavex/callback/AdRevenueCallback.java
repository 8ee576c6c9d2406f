package com.velsavex.callback;

/**
 * Listener the game hands to JniHelper.initPlugins for the statistics, push, ad and share plugins.
 */
public interface AdRevenueCallback {

}
