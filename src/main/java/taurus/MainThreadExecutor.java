package taurus;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程调度
 */
public class MainThreadExecutor {

    private Handler handler;

    public MainThreadExecutor() {
        // Bound to the main looper, so this can be created on any thread.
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
