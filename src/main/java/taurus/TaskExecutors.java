package taurus;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The executor launch tasks run on. Until one is set, a cached pool of its own is used.
 */
public final class TaskExecutors {

	private static volatile Executor executor;
	private static ExecutorService fallback;

	private TaskExecutors() {
	}

	public static void setExecutor(Executor executor) {
		TaskExecutors.executor = executor;
	}

	public static Executor getExecutor() {
		Executor current = executor;
		if (current != null) {
			return current;
		}
		synchronized (TaskExecutors.class) {
			if (fallback == null) {
				fallback = Executors.newCachedThreadPool();
			}
			return fallback;
		}
	}
}
