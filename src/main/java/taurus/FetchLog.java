package taurus;

import android.util.Log;

/**
 * Log for the message preview holders, written through {@link Logger3}'s line writer.
 */
public final class FetchLog {

    private FetchLog() {
    }

    public static void log(String tag, Object... parts) {
        Logger3.write(Log.INFO, tag, parts);
    }
}
