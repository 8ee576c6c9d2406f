/*
 * Keeps one ScheduledRunnable posted on a Handler under the configuration's token: schedule
 * replaces any pending post with a new one, and cancel removes it.
 */
package com.yandex.metrica.impl.scheduling;

import android.os.Handler;
import android.os.SystemClock;

class CallbackScheduler {

    private final Handler handler;
    private final ConfigHolder config;

    private final ScheduledRunnable callback;

    CallbackScheduler(final Handler handler,
                      final ConfigHolder config) {
        this.handler = handler;
        this.config = config;
        callback = new ScheduledRunnable(handler, config);
    }

    void cancel() {
        handler.removeCallbacks(callback, config.settings.getConfiguration().getToken());
    }

    void schedule() {
        postCallback(handler, config, callback);
    }

    static void postCallback(final Handler handler,
                             final ConfigHolder config,
                             final Runnable callback) {
        // Removing first means a repeated schedule call moves the run later rather than adding a
        // second pending one.
        handler.removeCallbacks(callback, config.settings.getConfiguration().getToken());
        // delay is counted in 500 ms steps, 10 steps when not configured
        Integer delayFactor = config.settings.getConfiguration().getDelayFactor();
        // Example: a delay factor of 4 posts the callback 2000 ms from now on the uptime clock,
        // which does not advance during deep sleep.
        handler.postAtTime(
                callback,
                config.settings.getConfiguration().getToken(),
                SystemClock.uptimeMillis() + 500 *
                        (delayFactor == null ? 10 : delayFactor)
        );
    }

}
