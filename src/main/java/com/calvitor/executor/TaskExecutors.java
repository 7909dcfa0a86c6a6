/*
 * Holds one lazily created, process-wide set of executors: two fixed-size background pools and a
 * main-thread executor. Both pools share one thread factory, so their threads run at background
 * priority. Callers obtain the set through getInstance and take the network pool from it.
 */
package com.calvitor.executor;

import android.os.Process;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 单例线程池，统一管理
 *
 */
public class TaskExecutors {

    public final static int cpuCount = Runtime.getRuntime().availableProcessors();

    /**
     * IO网络请求线程池
     */
    private final ThreadPoolExecutor networkExecutor;

    /**
     * 磁盘线程池
     */
    private final ThreadPoolExecutor diskExecutor;

    /**
     * 主线程Executor
     */
    private final Executor mainExecutor;

    private TaskExecutors() {
        PriorityThreadFactory threadFactory = new PriorityThreadFactory(Process.THREAD_PRIORITY_BACKGROUND);
        // Core and maximum sizes are equal and the queue is unbounded, so each pool keeps at most
        // twice the CPU count of threads (8 on a 4-core device) and queues further tasks instead
        // of growing; the 60-second keep-alive only affects threads beyond the core size, and here
        // there are none.
        diskExecutor = new ThreadPoolExecutor(cpuCount * 2, cpuCount * 2,
                60l, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), threadFactory);
        networkExecutor = new ThreadPoolExecutor(cpuCount * 2, cpuCount * 2,
                60l, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), threadFactory);
        mainExecutor = new MainThreadExecutor();
    }

    public static TaskExecutors getInstance() {
        // Double-checked locking: the unlocked check skips the lock once the instance exists, and
        // the second check inside the lock stops two racing threads from each building one; the
        // volatile field publishes the finished object to other threads.
        if (instance == null) {
            synchronized (TaskExecutors.class) {
                if (instance == null) {
                    instance = new TaskExecutors();
                }
            }
        }
        return instance;
    }

    private static volatile TaskExecutors instance;

    public ThreadPoolExecutor getNetworkExecutor(){
        return networkExecutor;
    }

}
