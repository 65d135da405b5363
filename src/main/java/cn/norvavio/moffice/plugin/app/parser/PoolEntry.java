package cn.norvavio.moffice.plugin.app.parser;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One worker of TaskPool: a thread of its own that runs the tasks handed to it in turn and gives
 * itself back to the pool after each task.
 */
class PoolEntry {
    int index = -1;
    volatile boolean recycled;

    private final HandlerThread thread;
    private final Handler handler;

    private PoolEntry(HandlerThread thread) {
        this.thread = thread;
        this.handler = new Handler(thread.getLooper());
    }

    static PoolEntry obtain() {
        HandlerThread thread = new HandlerThread(TaskPool.TAG);
        thread.start();
        return new PoolEntry(thread);
    }

    void execute(final Runnable runnable) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } finally {
                    TaskPool.recycle(PoolEntry.this);
                }
            }
        });
    }

    void destroy() {
        thread.quit();
    }
}
