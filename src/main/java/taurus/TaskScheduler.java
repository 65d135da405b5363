package taurus;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs work off the main thread: one daemon worker thread that runs the tasks in submission order.
 */
public final class TaskScheduler {

    private static final ExecutorService EXECUTOR = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "task-scheduler");
                    thread.setDaemon(true);
                    return thread;
                }
            });

    private TaskScheduler() {
    }

    /** Queues the task on the background worker. */
    public static void scheduleOn(Runnable task) {
        EXECUTOR.execute(task);
    }
}
