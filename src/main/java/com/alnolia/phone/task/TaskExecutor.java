package com.alnolia.phone.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the app's background tasks on a small thread pool. init creates the pool, release shuts it down.
 */
public class TaskExecutor {
	private static TaskExecutor instance;
	private final ExecutorService executor = Executors.newFixedThreadPool(2);

	public static synchronized void init() {
		if (instance == null) {
			instance = new TaskExecutor();
		}
	}

	public static synchronized TaskExecutor getInstance() {
		init();
		return instance;
	}

	public static synchronized void release() {
		if (instance != null) {
			instance.executor.shutdown();
			instance = null;
		}
	}

	public void execute(Runnable task) {
		executor.execute(task);
	}
}
