package taurus;

import android.os.Handler;
import android.os.Looper;

/**
 * One Handler on the main looper for the whole process: work posted through it runs on the UI
 * thread, in order. {@link MainHandler} and {@link MainExecutor} hand out this same Handler.
 */
public class MainThreadHandler extends Handler {

    private static final MainThreadHandler HANDLER = new MainThreadHandler();

    private MainThreadHandler() {
        super(Looper.getMainLooper());
    }

    public static MainThreadHandler getInstance() {
        return HANDLER;
    }

    public static MainThreadHandler getHandler() {
        return HANDLER;
    }

    public static MainThreadHandler get() {
        return HANDLER;
    }
}
