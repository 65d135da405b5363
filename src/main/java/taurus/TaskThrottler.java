package taurus;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Runs posted tasks at most once per interval. A task posted while the interval is still running
 * is kept (the newest wins) and, when trailing is on, runs once at the interval's end; with
 * trailing off it is dropped.
 */
public class TaskThrottler {

    private final long intervalMillis;
    private final boolean trailing;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long lastRunAt = -1;
    private Runnable pending;

    public TaskThrottler(long intervalMillis, boolean trailing) {
        this.intervalMillis = intervalMillis;
        this.trailing = trailing;
    }

    public synchronized void post(Runnable task) {
        if (task == null) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        if (lastRunAt < 0 || now - lastRunAt >= intervalMillis) {
            lastRunAt = now;
            handler.post(task);
            return;
        }
        if (!trailing) {
            return;
        }
        boolean scheduled = pending != null;
        pending = task;
        if (!scheduled) {
            handler.postDelayed(this::runPending, intervalMillis - (now - lastRunAt));
        }
    }

    private void runPending() {
        Runnable task;
        synchronized (this) {
            task = pending;
            pending = null;
            lastRunAt = SystemClock.elapsedRealtime();
        }
        if (task != null) {
            task.run();
        }
    }
}
