/*
 * Submits runnables to one static pool of two threads shared by every caller. At most two requests
 * run at once, and the rest wait in the pool's queue.
 */
package com.belvatro.android.gt.sdk.push.api.impl.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 用于异步执行runnable，基于固定大小的ThreadPool进行扩展
 *
 */
public class GLRequestExecutor {

    /** 线程池大小 */
    private static final int THREAD_NUMBER = 2;

    /** 线程池实例，此为静态方式提供 */
    private static ExecutorService threadPool = Executors.newFixedThreadPool(THREAD_NUMBER);

    /**
     * 异步执行请求
     * 
     * @param runnable 包装好的请求
     */
    public static void doAsync(Runnable runnable) {
        threadPool.execute(runnable);
    }
}
