package com.alibaba.doraemon.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs callback work on the main thread.
 */
public final class CallbackUtils {

    private static final Object LOCK = new Object();
    private static Handler sMainHandler;

    private CallbackUtils() {
    }

    /** Runs the task at once on the main thread, else posts it to the main looper. */
    public static void runOnUiThread(Runnable task) {
        if (task == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
            return;
        }
        synchronized (LOCK) {
            if (sMainHandler == null) {
                sMainHandler = new Handler(Looper.getMainLooper());
            }
        }
        sMainHandler.post(task);
    }
}
