/*
 * Runs inflation requests from all shared AsyncLayoutInflater2 instances on one process-wide
 * thread, so layouts inflate one at a time in submission order. It remembers the tasks dispatched
 * for each inflater, so cancel can pull that inflater's unstarted tasks out of the executor queue.
 */
package taurus;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class GlobalInflateDispatcher implements InflateDispatcher {

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile GlobalInflateDispatcher instance;
    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, StringUtils3.concat("GlobalInflate", " #", counter.getAndIncrement()));
            thread.setPriority(Thread.MAX_PRIORITY);
            return thread;
        }
    };
    /**
     * A task stays listed after it runs. An inflater's list is dropped only by cancel, and
     * removing an already finished task from the executor has no effect.
     */
    private final Map<AsyncLayoutInflater2, CopyOnWriteArrayList<Runnable>> pendingTasks = new ConcurrentHashMap<>();
    private final ThreadPoolExecutor executor;

    private GlobalInflateDispatcher() {
        // A single thread with an unbounded queue. allowCoreThreadTimeOut lets that thread exit
        // after 60 idle seconds, and a new one is created for the next task.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), THREAD_FACTORY);
        executor.allowCoreThreadTimeOut(true);
        this.executor = executor;
    }

    public static GlobalInflateDispatcher getInstance() {
        if (instance == null) {
            synchronized (GlobalInflateDispatcher.class) {
                if (instance == null) {
                    instance = new GlobalInflateDispatcher();
                }
            }
        }
        return instance;
    }

    @Override
    public void dispatch(AsyncLayoutInflater2 inflater, AsyncLayoutInflater2.InflateRequest request) {
        CopyOnWriteArrayList<Runnable> queue = pendingTasks.get(inflater);
        if (queue == null) {
            queue = new CopyOnWriteArrayList<>();
        }
        pendingTasks.put(inflater, queue);
        AsyncLayoutInflater2.InflateRunnable task = new AsyncLayoutInflater2.InflateRunnable(request);
        queue.add(task);
        executor.execute(task);
    }

    @Override
    public void cancel(AsyncLayoutInflater2 inflater) {
        List<Runnable> queue = pendingTasks.remove(inflater);
        if (queue != null) {
            for (Runnable runnable : queue) {
                executor.remove(runnable);
            }
        }
    }
}
