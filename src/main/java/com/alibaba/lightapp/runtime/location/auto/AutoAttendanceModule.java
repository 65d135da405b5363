package com.alibaba.lightapp.runtime.location.auto;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The automatic attendance worker: messages (what, organisation, plan) are handed to its
 * listeners on the worker's own thread. Message 7 tells that a plan was checked in.
 */
public class AutoAttendanceModule {

    public interface Listener {
        void onMessage(int what, String corpId, long planId);
    }

    private static final List<Listener> sListeners = new CopyOnWriteArrayList<>();
    private static Handler sHandler;

    public static void addListener(Listener listener) {
        if (listener != null) {
            sListeners.add(listener);
        }
    }

    private static synchronized Handler handler() {
        if (sHandler == null) {
            HandlerThread thread = new HandlerThread("auto-attendance");
            thread.start();
            sHandler = new Handler(thread.getLooper());
        }
        return sHandler;
    }

    public static void dispatchMessageAsync(final int what, final String corpId, final long planId) {
        handler().post(() -> {
            for (Listener listener : sListeners) {
                listener.onMessage(what, corpId, planId);
            }
        });
    }
}
