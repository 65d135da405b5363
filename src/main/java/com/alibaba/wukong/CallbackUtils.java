package com.alibaba.wukong;

import android.os.Handler;
import android.os.Looper;

/**
 * Null-safe helpers for finishing a Callback, and for running work on the main thread.
 */
public final class CallbackUtils {

    private static volatile Handler sMainHandler;

    private CallbackUtils() {
    }

    public static <T> void onSuccess(Callback<T> callback, T data) {
        if (callback != null) {
            callback.onSuccess(data);
        }
    }

    public static void onException(Callback<?> callback, String code, String reason) {
        if (callback != null) {
            callback.onException(code, reason);
        }
    }

    public static <T> void onProgress(Callback<T> callback, T data, int progress) {
        if (callback != null) {
            callback.onProgress(data, progress);
        }
    }

    /**
     * Runs the task at once when called on the main thread, else posts it to the main looper.
     */
    public static void runOnUiThread(Runnable task) {
        if (task == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
            return;
        }
        Handler handler = sMainHandler;
        if (handler == null) {
            synchronized (CallbackUtils.class) {
                if (sMainHandler == null) {
                    sMainHandler = new Handler(Looper.getMainLooper());
                }
                handler = sMainHandler;
            }
        }
        handler.post(task);
    }
}
