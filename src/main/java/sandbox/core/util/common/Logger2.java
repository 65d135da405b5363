package sandbox.core.util.common;

import android.util.Log;

import app.watermark.SandboxSdkImpl;
import com.nq.sandboxImpl.utils.ILog;

/**
 * Log of the sandbox SDK: each line goes to the Android log under its tag, and also to the log
 * adapter that the host set on the SDK, when there is one.
 */
public class Logger2 {
    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        toAdapter(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        toAdapter(tag, msg);
    }

    public static void logWarning(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
        toAdapter(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
        toAdapter(tag, msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        log(tag, msg);
    }

    public static void info(String tag, String msg) {
        log(tag, msg);
    }

    public static void e(String tag, String msg) {
        logError(tag, msg);
    }

    public static void error(String tag, String msg) {
        logError(tag, msg);
    }

    private static void toAdapter(String tag, String msg) {
        ILog adapter = SandboxSdkImpl.logAdapter;
        if (adapter != null) {
            adapter.d(tag, String.valueOf(msg));
        }
    }
}
