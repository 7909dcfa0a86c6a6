/*
 * Runs each submitted task on the Android main thread by posting it to a Handler bound to the main
 * Looper.
 */
package com.calvitor.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Main Thread Executor.
 */
public class MainThreadExecutor implements Executor {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	@Override
	public void execute(Runnable runnable) {
		mainHandler.post(runnable);
	}
}
