/*
 * Lazily creates three shared executors, each built once under the class lock through a
 * double-checked volatile field: an eight-thread common pool, a single-thread log pool that runs
 * tasks one at a time, and a three-thread major pool. All three come from createExecutor with an
 * unbounded queue and core threads that time out after 60 idle seconds. Their threads run at
 * background priority, with names built by PriorityThreadFactory.
 */
package taurus;

import android.os.Process;
import android.text.TextUtils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <pre>
 *     Description: 公用线程池
 * </pre>
 */
public class ThreadPools {

    /**
     * The priority that the threads of every shared pool set when they start.
     */
    private static int defaultPriority = Process.THREAD_PRIORITY_BACKGROUND;

    /**
     * general
     */
    private static volatile ThreadPoolExecutor commonExecutor;
    public static ThreadPoolExecutor getCommonExecutor() {
        if (commonExecutor == null) {
            synchronized (ThreadPools.class) {
                if (commonExecutor == null) {
                    commonExecutor = createExecutor(8, 8, 60, 0, new PriorityThreadFactory(defaultPriority, "common"));
                }
            }
        }
        return commonExecutor;
    }

    /**
     * Serial execution for logging tasks.
     */
    private static volatile ThreadPoolExecutor logExecutor;

    public static ThreadPoolExecutor getLogExecutor() {
        if (logExecutor == null) {
            synchronized (ThreadPools.class) {
                if (logExecutor == null) {
                    logExecutor = createExecutor(1, 1, 60, 0, new PriorityThreadFactory(defaultPriority, "log"));
                }
            }
        }
        return logExecutor;
    }

    /**
     * Executor for major tasks.
     */
    private static volatile ThreadPoolExecutor majorExecutor;

    public static ThreadPoolExecutor getMajorExecutor() {
        if (majorExecutor == null) {
            synchronized (ThreadPools.class) {
                if (majorExecutor == null) {
                    majorExecutor = createExecutor(3, 3, 60, 0, new PriorityThreadFactory(defaultPriority, "major"));
                }
            }
        }
        return majorExecutor;
    }

    /**
     * A capacity of 0 or below gives an unbounded queue. With an unbounded queue the pool never
     * grows past corePoolSize, so the maximum matters only for a bounded queue. A positive alive
     * lets even core threads exit after that many idle seconds; for example, 60 frees an idle log
     * thread after a minute.
     */
    public static ThreadPoolExecutor createExecutor(int corePoolSize, int maximumPoolSize, int alive, int capacity, ThreadFactory threadFactory) {
        LinkedBlockingQueue<Runnable> workQueue;
        if (capacity > 0) {
            workQueue = new LinkedBlockingQueue<>(capacity);
        } else {
            workQueue = new LinkedBlockingQueue<>();
        }
        ThreadPoolExecutor pool = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, alive, TimeUnit.SECONDS, workQueue, threadFactory);
        if (alive > 0) {
            pool.allowCoreThreadTimeOut(true);
        }
        return pool;
    }


    /**
     * Thread numbers are counted per factory, so each pool starts at 0. The first log thread is
     * TaurusNetwork_log_Thread:0, and an empty prefix gives TaurusNetwork_Thread:0.
     */
    static class PriorityThreadFactory implements ThreadFactory {
        private int priority = Process.THREAD_PRIORITY_BACKGROUND;
        private final AtomicInteger threadCount = new AtomicInteger();
        private String namePrefix = "";

        public PriorityThreadFactory(int priority, String namePrefix) {
            this.priority = priority;
            this.namePrefix = namePrefix;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            StringBuilder threadName = new StringBuilder(32);
            threadName.append("TaurusNetwork_");
            if (!TextUtils.isEmpty(namePrefix)) {
                threadName.append(namePrefix).append("_");
            }
            threadName.append("Thread:").append(threadCount.getAndIncrement());

            return new Thread(runnable, threadName.toString()) {
                @Override
                public void run() {
                    // The priority is set inside run() because Process.setThreadPriority(int)
                    // applies to the calling thread, which is this new thread only once it has
                    // started.
                    Process.setThreadPriority(priority);
                    super.run();
                }
            };
        }

    }


}
