package com.velsavex.statistics.util.thread;

/**
 * 任务执行器
 */
public interface ThreadPoster {

    /**
     * 执行的任务
     * @param runnable 任务
     */
    void post(Runnable runnable);
}
