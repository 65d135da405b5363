/*
 * Wraps a ThreadPoolExecutor with a fixed thread count behind the Executor interface, so render
 * tasks queue without limit and run on threads named name-1, name-2 and so on. Each thread sets
 * its process priority once, as it starts, before it runs the pool's worker loop.
 */
package taurus;

import com.alibaba.doraemon.Priority;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs markdown rendering tasks on its own named threads (threadCount of them); IMMEDIATE priority
 * threads run at normal priority, the others in the background.
 */
public class MdTaskExecutor implements Executor {

    private final ThreadPoolExecutor executor;

    public MdTaskExecutor(final String name, int threadCount, final Priority priority) {
        final AtomicInteger index = new AtomicInteger();
        // A threadCount of zero or below still gives one thread, so queued tasks always have a
        // thread to run them.
        int threads = Math.max(1, threadCount);
        // Core and maximum size are equal and the queue is unbounded, so the pool never grows past
        // threads and extra tasks wait in the queue.
        executor = new ThreadPoolExecutor(threads, threads, 30L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                    @Override
                    public Thread newThread(final Runnable runnable) {
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                android.os.Process.setThreadPriority(priority == Priority.IMMEDIATE
                                        ? android.os.Process.THREAD_PRIORITY_DEFAULT
                                        : android.os.Process.THREAD_PRIORITY_BACKGROUND);
                                runnable.run();
                            }
                        }, name + "-" + index.incrementAndGet());
                        return thread;
                    }
                });
        // Even core threads end after 30 idle seconds; a later task starts a new thread, numbered
        // higher by index.
        executor.allowCoreThreadTimeOut(true);
    }

    @Override
    public void execute(Runnable task) {
        executor.execute(task);
    }

    /**
     * Tasks already queued still run; the pool rejects any execute call made after this.
     */
    public void shutdown() {
        executor.shutdown();
    }
}
