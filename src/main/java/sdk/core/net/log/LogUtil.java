package sdk.core.net.log;

import android.util.Log;

/**
 * Log lines of the network core, written to the Android log under the caller's tag.
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
