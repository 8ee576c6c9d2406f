/*
 * Runs posted tasks one at a time on a background-priority HandlerThread, which must be started
 * before post is called.
 */
package com.velsavex.statistics.util.thread;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * 任务线程
 */
public class HandlerPosterThread extends HandlerThread implements ThreadPoster {

    private Handler handler;

    public HandlerPosterThread(String name) {
        super(name, android.os.Process.THREAD_PRIORITY_BACKGROUND);
    }

    @Override
    public void post(Runnable runnable) {
        if (handler == null) {
            // Created lazily; getLooper waits until the started thread's looper is ready.
            handler = new Handler(getLooper());
        }
        handler.post(runnable);
    }
}
