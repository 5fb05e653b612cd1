/*
 * Creates thread pools whose threads carry a set priority and numbered names. newDefaultExecutor
 * and createExecutor both delegate to createThreadPool. It pairs an unbounded LinkedBlockingQueue
 * with a ThreadPoolExecutor and a NamedThreadFactory.
 */
package com.mu.app.lock.common;

import android.os.Build;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutors {
	/**
	 * Sizes scale with the processor count: 4 processors give a core size of 5 and a maximum of 9.
	 */
	private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
	private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
	private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;

	public enum QueueOrder {
		FIFO, LIFO
	}

	public static Executor newDefaultExecutor() {
		// NORM_PRIORITY is 5, so threads of the default pool run at priority 3.
		return createExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, Thread.NORM_PRIORITY - 2, QueueOrder.LIFO);
	}

	public static Executor createExecutor(int coreSize, int maxSize, int threadPriority, QueueOrder queueOrder) {
		return createThreadPool(coreSize, maxSize, threadPriority, queueOrder);
	}

	public static ThreadPoolExecutor createThreadPool(int coreSize, int maxSize, int threadPriority, QueueOrder queueOrder) {
		boolean lifo = queueOrder == QueueOrder.LIFO;
		BlockingQueue<Runnable> taskQueue;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			taskQueue = new LinkedBlockingQueue<Runnable>();
		} else {
			taskQueue = new LinkedBlockingQueue<Runnable>();
		}
		// The pool never grows past coreSize threads. With an unbounded queue, tasks beyond the
		// running threads wait, and the one-second keep-alive only affects threads above the core
		// size.
		return new ThreadPoolExecutor(coreSize, coreSize, 1, TimeUnit.SECONDS, taskQueue, newThreadFactory(threadPriority, "uil-pool-"));

	}

	private static ThreadFactory newThreadFactory(int threadPriority, String threadNamePrefix) {
		return new NamedThreadFactory(threadPriority, threadNamePrefix);
	}

	private static class NamedThreadFactory implements ThreadFactory {
		/**
		 * Static, so factories in one process take the numbers 1, 2, 3 in the order they are
		 * created.
		 */
		private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);
		private final ThreadGroup group;
		private final AtomicInteger threadNumber = new AtomicInteger(1);
		private final String namePrefix;
		private final int priority;

		NamedThreadFactory(int threadPriority, String threadNamePrefix) {
			priority = threadPriority;
			group = Thread.currentThread().getThreadGroup();

			// The first factory with prefix uil-pool- yields uil-pool-1-thread-, and its threads
			// are named uil-pool-1-thread-1, uil-pool-1-thread-2 and so on.
			namePrefix = threadNamePrefix + POOL_NUMBER.getAndIncrement() + "-thread-";
		}

		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
			// A new thread inherits daemon status from its creator, so this keeps pool threads
			// non-daemon even when a daemon thread creates them.
			if (t.isDaemon())
				t.setDaemon(false);
			// Thread.setPriority caps the value at the thread group's maximum.
			t.setPriority(priority);
			return t;
		}
	}

}
