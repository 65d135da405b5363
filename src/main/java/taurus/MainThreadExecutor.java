/*
 * Runs Runnables on the Android main thread through a Handler bound to the main Looper, and tells
 * callers whether they are already on that thread. A lazily created shared instance exists, but
 * the public constructor also lets callers such as NotificationCenter create their own.
 */
package taurus;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程调度
 */
public class MainThreadExecutor {

    private static volatile MainThreadExecutor instance;

    private Handler handler;

    /** The executor shared by callers that keep none of their own. */
    public static MainThreadExecutor getInstance() {
        // Double-checked locking: the volatile field lets the unsynchronized first check see a
        // fully built instance, and the lock makes sure only one instance is created.
        if (instance == null) {
            synchronized (MainThreadExecutor.class) {
                if (instance == null) {
                    instance = new MainThreadExecutor();
                }
            }
        }
        return instance;
    }

    public MainThreadExecutor() {
        handler = new Handler(Looper.getMainLooper());
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delay) {
        handler.postDelayed(runnable, delay);
    }

    public boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
