/*
 * Thread factory that names each thread with a fixed prefix plus a counter starting at 1.
 * Subclasses choose the Thread type by overriding createThread.
 */
package taurus;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {
    protected final AtomicInteger threadCounter = new AtomicInteger(1);

    protected final String namePrefix;

    public NamedThreadFactory(String name) {
        namePrefix = name;
    }

    public Thread createThread(String name, Runnable runnable) {
        return new Thread(runnable, name);
    }

    /**
     * Because getAndIncrement returns the old value, a prefix "io-" gives threads named io-1, io-2
     * and so on. Whatever createThread returns is forced to be a non-daemon thread.
     */
    public Thread newThread(Runnable runnable) {
        String name = namePrefix + threadCounter.getAndIncrement();

        Thread thread = createThread(name, runnable);
        if (thread.isDaemon()) {
            thread.setDaemon(false);
        }
        return thread;
    }

}
