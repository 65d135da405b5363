package taurus;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A fixed-size pool whose threads carry the given name; idle threads end after a minute. With one
 * thread the tasks run one after another in the order they were given.
 */
public class NamedExecutor extends ThreadPoolExecutor {

    public NamedExecutor(final String name, int threadCount) {
        super(threadCount, threadCount, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    private final AtomicInteger mIndex = new AtomicInteger(0);

                    @Override
                    public Thread newThread(Runnable runnable) {
                        Thread thread = new Thread(runnable, name + "-" + mIndex.incrementAndGet());
                        thread.setDaemon(true);
                        return thread;
                    }
                });
        allowCoreThreadTimeOut(true);
    }
}
