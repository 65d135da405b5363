package taurus;

import android.os.Handler;

/**
 * The main-thread Handler under the name some callers use: the one of {@link MainThreadHandler}.
 */
public class MainHandler {

    public static Handler getInstance() {
        return MainThreadHandler.getInstance();
    }

    public static Handler getHandler() {
        return MainThreadHandler.getInstance();
    }

    public static Handler get() {
        return MainThreadHandler.getInstance();
    }
}
