/*
 * Runs AsyncTasks in parallel on the platform's shared thread pool instead of the default serial
 * executor.
 */
package com.b.a.device;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

class AsyncTaskExecutor {
    private static Executor executor;

    static {
        initExecutor();
    }

    private static void initExecutor() {
        executor = AsyncTask.THREAD_POOL_EXECUTOR;
    }

    public static <P> void executeTask(final AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(executor, params);
    }
}
