/*
 * Supplies the Android services the platform interface asks for: a bounded pool that runs
 * requests, an executor that posts callbacks to the main thread, a single-thread executor for
 * notifications, key-value storage in private SharedPreferences, and a holdings monitor.
 * Everything is built, and the monitor started, in the constructor, so each getter hands out the
 * same instance on every call. The release method stops the monitor and shuts down both executor
 * services, so those executors cannot take new work afterwards.
 */
package taurus;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.melnorix.pillar.Configuration;
import com.melnorix.pillar.business.holdings.HoldingsMonitor;
import com.melnorix.pillar.interfaces.FileSystem;
import com.melnorix.pillar.interfaces.Platform;
import com.melnorix.pillar.util.LogSystem;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AndroidPlatform implements Platform {
    private final Executor mainExecutor;
    private final ThreadPoolExecutor requestPool;
    private final ExecutorService notifierService;
    private final FileSystem fileSystem;
    private Context context;
    private HoldingsMonitor tusHoldingsManager;

    public AndroidPlatform(Configuration configuration, Context context) {
        // Core and maximum thread counts and keep-alive seconds come from the configuration.
        // Threads beyond the core count are created only once the 512-slot queue is full. A task
        // arriving when the queue and the maximum thread count are both full goes to the handler
        // below.
        this.requestPool = new ThreadPoolExecutor(configuration.getCoreThread(),
                configuration.getMaxThread(),
                configuration.getThreadKeepAliveTime(),
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(512),
                new NamedThreadFactory(configuration.getThreadPrefix()), new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                // A rejected task is only logged and never run, so a request scheduled this way
                // never reaches its callback.
                LogSystem.e("AndroidPlatform Reject "+r.toString());
            }
        });
        this.mainExecutor = new MainThreadExecutor();
        // With one worker thread, notifications run one at a time in submission order.
        this.notifierService = Executors.newSingleThreadExecutor();
        this.context = context;

        this.fileSystem = new FileSystem() {
            SharedPreferences preferences = AndroidPlatform.this.context.getSharedPreferences("sdt", Context.MODE_PRIVATE);

            @Override
            public String read(String key) {
                // A missing key reads as an empty string, so callers cannot tell an absent value
                // from a stored empty one.
                return preferences.getString(key, "");
            }

            @Override
            public boolean write(String key, String value) {
                // commit writes synchronously and returns whether the value was persisted, so the
                // calling thread waits on disk I/O.
                return preferences.edit().putString(key, value).commit();
            }
        };
        // The monitor runs from construction until release calls stop.
        tusHoldingsManager = new HoldingsMonitor(this.context);
        tusHoldingsManager.start();
    }

    @Override
    public Executor callbackExecutor() {
        return mainExecutor;
    }

    @Override
    public FileSystem fileSystem() {
        return fileSystem;
    }

    @Override
    public Executor notifierExecutor() {
        return notifierService;
    }

    @Override
    public void release() {
        tusHoldingsManager.stop();
        try {
            // shutdownNow interrupts running tasks and drops queued ones. Only the request pool is
            // then awaited, for at most 10 seconds.
            requestPool.shutdownNow();
            notifierService.shutdownNow();
            requestPool.awaitTermination(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
            LogSystem.e("AndroidPlatform ThreadPool release error:" + e.getMessage());
        }
        LogSystem.e("AndroidPlatform ThreadPool release!");
        System.gc();
    }

    @Override
    public ThreadPoolExecutor requestExecutor() {
        return requestPool;
    }

    @Override
    public HoldingsListener tusHoldings() {
        return tusHoldingsManager;
    }

    /**
     * The counter is static, so all factories share one sequence: with prefix "p" the first thread
     * is "p1" and the next "p2", even when they belong to different pools.
     */
    static class NamedThreadFactory implements ThreadFactory {
        private static final AtomicInteger threadCounter = new AtomicInteger(1);
        private final ThreadGroup threadGroup;
        private final String namePrefix;

        NamedThreadFactory(String prefix) {
            namePrefix = prefix;
            // Threads join the group of whichever thread constructed the factory.
            threadGroup = Thread.currentThread().getThreadGroup();
        }

        @Override
        public Thread newThread(Runnable runnable) {
            // A stack size of 0 lets the VM choose its default.
            Thread thread = new Thread(threadGroup, runnable, namePrefix + threadCounter.getAndIncrement(), 0);
            // Threads inherit daemon status and priority from the creating thread, so both are
            // reset here: every pool thread is non-daemon and runs at normal priority.
            if (thread.isDaemon())
                thread.setDaemon(false);
            if (thread.getPriority() != Thread.NORM_PRIORITY)
                thread.setPriority(Thread.NORM_PRIORITY);
            return thread;
        }
    }

    /**
     * The handler is bound to the main looper, so whatever thread calls execute, each runnable is
     * queued to run on the main thread in the order it was posted.
     */
    class MainThreadExecutor implements Executor {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable runnable) {
            mainHandler.post(runnable);
        }
    }
}
