/*
 * Runs tasks either on the main thread through a Handler on the main Looper, optionally delayed,
 * or on a single background thread. Background tasks therefore run one at a time, in the order
 * they were submitted.
 */
package com.obvivex.emmsdk.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class AppThreadPool {

    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static ExecutorService backgroundExecutor;

    static {
        // The factory numbers threads from 1; a new thread is created only when the previous one
        // has died.
        backgroundExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            private final AtomicInteger threadCounter = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "AppThread # " + threadCounter.getAndIncrement());
            }
        });
    }

    public static void postDelayedToMainThread(Runnable runnable, int delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public static void postToMainThread(Runnable runnable){
        mainHandler.post(runnable);
    }

    public static void executeInBackground(Runnable runnable) {
        // An exception thrown by the runnable is captured in the returned Future, which is
        // discarded, so it is never reported.
        backgroundExecutor.submit(runnable);
    }
}
