/*
 * Creates plain threads whose task first sets the running thread's Android scheduling priority to
 * the value given at construction and then runs the submitted work.
 */
package com.calvitor.executor;

import android.os.Process;

import java.util.concurrent.ThreadFactory;

/**
 * 按指定优先级创建线程的工厂
 */
public class PriorityThreadFactory implements ThreadFactory {
	private final int priority;

	public PriorityThreadFactory(int priority) {
		this.priority = priority;
	}

	@Override
	public Thread newThread(final Runnable task) {
		Runnable wrapper = new Runnable() {
			@Override
			public void run() {
				// A failure to set the priority is swallowed so the task still runs, just at the
				// priority it already had.
				try {
					Process.setThreadPriority(priority);
				} catch (Throwable ignored) {
				}
				task.run();
			}
		};
		return new Thread(wrapper);
	}
}
