/*
 * Process-wide holder for three ThreadPoolExecutors (IO, computation, single), a started
 * background HandlerThread and a Handler on the main looper. The instance is created on the first
 * getInstance call through the holder-class idiom. Each pool has equal core and maximum sizes and
 * an unbounded queue, so extra tasks wait in line rather than adding threads. Idle threads, core
 * ones included, exit after 60 seconds. The UI helpers send work to the main thread through the
 * shared main Handler.
 */
package com.alibaba.dinggov.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class ThreadPool {

    private final ThreadPoolExecutor ioExecutor;
    private final ThreadPoolExecutor computationExecutor;
    private final ThreadPoolExecutor singleExecutor;
    private final HandlerThread backgroundThread;
    private final Handler mainHandler;

    /**
     * The JVM initializes InstanceHolder once, on first use, so concurrent first calls still see a
     * single instance.
     */
    public static ThreadPool getInstance() {
        return InstanceHolder.instance;
    }

    private ThreadPool() {
        // With core equal to max and an unbounded deque, the pool never grows past its core size.
        // allowCoreThreadTimeOut lets an idle pool shrink to zero threads and start new ones on
        // demand.
        ioExecutor = new ThreadPoolExecutor(getIoThreadCount(), getIoThreadCount(), 60, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(), new IOThreadFactory("Taurus-IO-"));
        ioExecutor.allowCoreThreadTimeOut(true);

        // For example, on an 8-core device there are min(4, 8) = 4 computation threads and 2 × 8 =
        // 16 IO threads.
        computationExecutor = new ThreadPoolExecutor(getComputationThreadCount(), getComputationThreadCount(), 60, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(), new ComputationThreadFactory("Taurus-Computation-"));
        computationExecutor.allowCoreThreadTimeOut(true);

        singleExecutor = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(), new SingleThreadFactory("Taurus-Single-"));
        singleExecutor.allowCoreThreadTimeOut(true);

        // Started immediately, so its Looper exists and callers can build Handlers from
        // getBackgroundThread().getLooper().
        backgroundThread = new HandlerThread("background-data");
        backgroundThread.start();

        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Returns the same executor as getIoExecutor.
     */
    @Deprecated
    public synchronized ThreadPoolExecutor getIoExecutorLegacy() {
        return ioExecutor;
    }

    public synchronized ThreadPoolExecutor getIoExecutor() {
        return ioExecutor;
    }


    public synchronized ThreadPoolExecutor getComputationExecutor() {
        return computationExecutor;
    }

    public synchronized ThreadPoolExecutor getSingleExecutor() {
        return singleExecutor;
    }

    /**
     * Static shortcut that queues the task on the IO pool.
     */
    public static void execute2(Runnable runnable) {
        getInstance().getIoExecutor().execute(runnable);
    }

    /**
     * 主线程中执行
     */
    public void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs synchronously, before this method returns; from any
        // other thread it is queued and runs later.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }


    public void postDelayed(Runnable runnable, int delayMillis) {
        // A null runnable, or a delay of zero or less, is silently dropped and never runs.
        if (runnable != null && delayMillis > 0) {
            mainHandler.postDelayed(runnable, delayMillis);
        }
    }

    public void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static HandlerThread getBackgroundThread() {
        return getInstance().backgroundThread;
    }

    public static Handler getMainHandler() {
        return getInstance().mainHandler;
    }

    private int getIoThreadCount() {
        // The fallback of 8 applies only if the runtime reports zero or fewer processors; 4 cores
        // give 8 threads.
        if (Runtime.getRuntime().availableProcessors() > 0) {
            return 2 * Runtime.getRuntime().availableProcessors();
        }
        return 8;
    }

    private int getComputationThreadCount() {
        // Capped at 4, so devices with more cores still get 4 computation threads.
        return Math.min(4, Runtime.getRuntime().availableProcessors());
    }

    static class InstanceHolder {
        private static ThreadPool instance = new ThreadPool();

        private InstanceHolder() {}
    }

    /**
     * Extends AtomicLong so the factory is its own thread counter; the first thread is named
     * "Taurus-Computation-1". These threads get maximum priority.
     */
    static class ComputationThreadFactory extends AtomicLong implements ThreadFactory {

        private String prefix;

        ComputationThreadFactory(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            String name = prefix + incrementAndGet();
            Thread thread = new Thread(runnable, name);
            thread.setPriority(Thread.MAX_PRIORITY);
            return thread;
        }
    }

    /**
     * Same naming scheme with its own counter, for example "Taurus-IO-1"; IO threads keep normal
     * priority.
     */
    static class IOThreadFactory extends AtomicLong implements ThreadFactory {

        private String prefix;

        IOThreadFactory(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            String name = prefix + incrementAndGet();
            Thread thread = new Thread(runnable, name);
            thread.setPriority(Thread.NORM_PRIORITY);
            return thread;
        }
    }

    /**
     * The pool has one thread, but the counter still rises each time that thread times out and is
     * recreated, for example "Taurus-Single-2".
     */
    static class SingleThreadFactory extends AtomicLong implements ThreadFactory {

        private String prefix;

        SingleThreadFactory(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            String name = prefix + incrementAndGet();
            Thread thread = new Thread(runnable, name);
            thread.setPriority(Thread.NORM_PRIORITY);
            return thread;
        }
    }
}
