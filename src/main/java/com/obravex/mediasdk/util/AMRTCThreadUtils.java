package com.obravex.mediasdk.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Threads of the media SDK. */
public final class AMRTCThreadUtils {

    /**
     * No instances; the class only offers a static factory.
     */
    private AMRTCThreadUtils() {
    }

    /** A single-thread scheduler whose threads are named namePrefix and a number. */
    public static ScheduledExecutorService createScheduleThreadExecutors(final String namePrefix) {
        // Each executor gets its own counter, so thread names start at namePrefix + 1. A thread
        // created to replace one that died gets the next number, e.g. namePrefix + 2.
        final AtomicInteger count = new AtomicInteger();
        return Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, namePrefix + count.incrementAndGet());
                // Daemon threads, so a scheduler that was never shut down does not keep the JVM
                // running.
                thread.setDaemon(true);
                return thread;
            }
        });
    }
}
