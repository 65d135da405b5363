package taurus;

import android.os.Handler;
import android.os.Looper;

/**
 * A named thread that runs its own Looper; work is posted to it through getHandler(). The handler
 * is null until the thread has started its looper, and again after release().
 */
public class LooperThread extends Thread {

    private volatile Looper looper;
    private volatile Handler handler;

    public LooperThread(String name) {
        super(name);
    }

    @Override
    public void run() {
        Looper.prepare();
        looper = Looper.myLooper();
        handler = new Handler(looper);
        Looper.loop();
        handler = null;
        looper = null;
    }

    public Handler getHandler() {
        return handler;
    }

    /** Stops the looper once the work already queued has run; the thread then ends. */
    public void release() {
        Looper l = looper;
        handler = null;
        if (l != null) {
            l.quitSafely();
        }
    }
}
