/*
 * ThreadPoolExecutor whose workers come from a PriorityThreadFactory and which reports each task's
 * start and end to a TaskEventListener. Tasks that already implement RunnableFuture are run as
 * they are instead of being wrapped, so the listener receives the submitted object itself.
 */
package taurus;

import com.alibaba.taurus.task.scheduler.TaskPriority;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PriorityThreadPoolExecutor extends ThreadPoolExecutor implements ScheduledExecutorService {

    /**
     * Called on a worker thread before and after every task. It must be non-null because both
     * hooks call it without a check.
     */
    private final TaskEventListener listener;
    private final String name;

    public PriorityThreadPoolExecutor(String name, int corePoolSize, int maxPoolSize, long keepAliveSeconds,
                                      TimeUnit timeUnit, BlockingQueue<Runnable> runnableQueue, TaskPriority priority,
                                      TaskEventListener listener) {
        // Every worker gets the given priority and is named after the pool plus a counter, so the
        // first thread of "Taurus-IO-0" is "Taurus-IO-01".
        super(corePoolSize, maxPoolSize, keepAliveSeconds, timeUnit, runnableQueue,
                new PriorityThreadFactory(name, priority));
        this.listener = listener;
        this.name = name;
    }

    /**
     * submit(Runnable) builds its task here. Returning a RunnableFuture unchanged means
     * beforeExecute and afterExecute see the caller's own object, which is what the dispatcher's
     * instanceof checks rely on. In that case value is ignored.
     */
    @Override
    protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
        if (runnable instanceof RunnableFuture) {
            return (RunnableFuture<T>) runnable;
        }
        return super.newTaskFor(runnable, value);
    }

    /**
     * Same pass-through for a Callable that is also a RunnableFuture, so it is executed directly
     * rather than inside a new FutureTask.
     */
    @Override
    protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
        if (callable instanceof RunnableFuture) {
            return (RunnableFuture<T>) callable;
        }
        return super.newTaskFor(callable);
    }

    /**
     * Runs on the worker thread just before the task body. The listener is told first, then the
     * superclass hook runs.
     */
    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        listener.onTaskStart(r);
        super.beforeExecute(t, r);
    }

    /**
     * Runs after the task body returns or throws. t is non-null only for an exception that escaped
     * run, so a FutureTask that captured its own exception arrives here with null.
     */
    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        listener.onTaskEnd(r, t);
        super.afterExecute(r, t);
    }

    @Override
    public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
        return null;
    }

    @Override
    public <V> ScheduledFuture<V> schedule(Callable<V> callable, long delay, TimeUnit unit) {
        return null;
    }

    @Override
    public ScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
        return null;
    }

    @Override
    public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit) {
        return null;
    }

    /**
     * Both methods are invoked from pool worker threads, so implementations may be called
     * concurrently.
     */
    public interface TaskEventListener {
        void onTaskStart(Runnable runnable);

        void onTaskEnd(Runnable runnable, Throwable throwable);
    }
}
