/*
 * A self-rescheduling Runnable: each run hands this same instance back to
 * CallbackScheduler.postCallback with its handler and config.
 */
package com.yandex.metrica.impl.scheduling;

import android.os.Handler;

/**
 * The callback CallbackScheduler posts: each run posts it again after the configured delay, until
 * the scheduler cancels it.
 */
class ScheduledRunnable implements Runnable {
    private final Handler handler;
    private final ConfigHolder config;

    ScheduledRunnable(Handler handler, ConfigHolder config) {
        this.handler = handler;
        this.config = config;
    }

    @Override
    public void run() {
        // Reposting this same object means there is one instance to refer to when cancelling it.
        CallbackScheduler.postCallback(handler, config, this);
    }
}
