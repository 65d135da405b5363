package taurus;

import android.util.Log;

/**
 * Log for the audio recorder and data sources, written through {@link Logger3}'s line writer.
 */
public final class DebugLog2 {

    private DebugLog2() {
    }

    public static void logError(String tag, Object... parts) {
        Logger3.write(Log.ERROR, tag, parts);
    }

    public static void logException(String tag, String message, Throwable t) {
        Logger3.write(Log.ERROR, tag, t, new Object[]{message});
    }
}
