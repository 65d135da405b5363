package taurus;

import com.alibaba.dinggov.util.ThreadPool;

/**
 * Runs work off the main thread, in submission order, on the app's single-thread executor.
 */
public final class TaskScheduler {

    private TaskScheduler() {
    }

    /** Queues the task on the background worker. */
    public static void scheduleOn(Runnable task) {
        ThreadPool.getInstance().getSingleExecutor().execute(task);
    }
}
