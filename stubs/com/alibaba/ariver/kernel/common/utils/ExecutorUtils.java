// Stand-in for the mini-app engine's (Ariver) thread helper: a main-thread handler and one
// thread pool per executor kind.
package com.alibaba.ariver.kernel.common.utils;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorUtils {
    private static final Map<ExecutorType, ExecutorService> sExecutors = new EnumMap<>(ExecutorType.class);
    private static Handler sMainHandler;

    private static synchronized Handler mainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    private static synchronized ExecutorService executor(ExecutorType type) {
        ExecutorService service = sExecutors.get(type);
        if (service == null) {
            service = type == ExecutorType.URGENT || type == ExecutorType.IO || type == ExecutorType.NETWORK
                    ? Executors.newCachedThreadPool()
                    : Executors.newSingleThreadExecutor();
            sExecutors.put(type, service);
        }
        return service;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void runOnMain(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            mainHandler().post(runnable);
        }
    }

    public static void runOnMain(Runnable runnable, long delayMillis) {
        mainHandler().postDelayed(runnable, delayMillis);
    }

    /** Runs at once when already off the main thread, else on the given executor. */
    public static void runNotOnMain(ExecutorType type, Runnable runnable) {
        if (!isMainThread()) {
            runnable.run();
        } else {
            execute(type, runnable);
        }
    }

    public static void execute(ExecutorType type, Runnable runnable) {
        if (type == ExecutorType.UI) {
            runOnMain(runnable);
            return;
        }
        executor(type).execute(runnable);
    }
}
