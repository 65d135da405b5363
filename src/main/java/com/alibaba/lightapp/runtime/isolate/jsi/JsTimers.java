/*
 * Keeps a table of live timer ids. Scheduling puts a runnable under a fresh id and posts it;
 * clearing takes it out of the table and out of the handler queue. Each run first checks that the
 * table still holds that runnable under its id.
 */
package com.alibaba.lightapp.runtime.isolate.jsi;

import android.os.Handler;
import android.util.SparseArray;

import com.alibaba.jsi.standard.JSContext;
import com.alibaba.jsi.standard.js.JSValue;

/**
 * The timers (setTimeout / setInterval / clearTimeout) of one JS context: a timer runs its script
 * in the context on the handler's thread, the thread the engine works on. Timers stop once the
 * context is disposed.
 */
public class JsTimers {
    private final JSContext mContext;
    private final Handler mHandler;
    /**
     * A timer stays live only while its runnable is held here under its id.
     */
    private final SparseArray<Runnable> mTimers = new SparseArray<>();
    private int mNextId = 1;

    public JsTimers(JSContext context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    public synchronized int setTimeout(String script, long delayMs) {
        return schedule(script, delayMs, false);
    }

    public synchronized int setInterval(String script, long periodMs) {
        return schedule(script, periodMs, true);
    }

    public synchronized void clearTimer(int id) {
        Runnable timer = mTimers.get(id);
        if (timer != null) {
            mTimers.remove(id);
            if (mHandler != null) {
                mHandler.removeCallbacks(timer);
            }
        }
    }

    private int schedule(final String script, final long delayMs, final boolean repeat) {
        // Without a handler nothing is scheduled and 0 is returned; ids count from 1.
        if (mHandler == null) {
            return 0;
        }
        final int id = mNextId++;
        Runnable timer = new Runnable() {
            @Override
            public void run() {
                synchronized (JsTimers.this) {
                    // A cleared timer that was already posted finds itself gone and does nothing.
                    if (mTimers.get(id) != this) {
                        return;
                    }
                    if (mContext.isDisposed()) {
                        mTimers.remove(id);
                        return;
                    }
                    // An interval is posted again before its script runs and keeps its entry, so
                    // the script can clear its own id; a one-shot leaves the table first.
                    if (repeat) {
                        mHandler.postDelayed(this, Math.max(delayMs, 0L));
                    } else {
                        mTimers.remove(id);
                    }
                }
                // The script runs outside the lock, and its result value is deleted once it has
                // run.
                JSValue result = mContext.executeJS(script, "timer-" + id);
                if (result != null) {
                    result.delete();
                }
            }
        };
        mTimers.put(id, timer);
        // A negative delay becomes 0, e.g. setTimeout(s, -5) posts at once.
        mHandler.postDelayed(timer, Math.max(delayMs, 0L));
        return id;
    }
}
