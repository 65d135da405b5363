package taurus;

import android.os.Handler;

/**
 * Runs work on the main thread: the Handler of {@link MainThreadHandler}.
 */
public class MainExecutor {

    public static Handler getInstance() {
        return MainThreadHandler.getInstance();
    }

    public static Handler get() {
        return MainThreadHandler.getInstance();
    }

    public static Handler getMainHandler() {
        return MainThreadHandler.getInstance();
    }

    public static Handler getHandler() {
        return MainThreadHandler.getInstance();
    }
}
