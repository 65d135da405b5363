package taurus;

import com.alibaba.doraemon.Doraemon;

public class ErrorReporter {

    /** Logs a failed call: where it failed, an error code of the caller's and the details. */
    public static void report(String logTag, int code, String detail) {
        PluginLogger.log(logTag, "Error happen, code=", code, ", detail=", detail);
    }

    /** Logs a failure that has no code of its own. */
    public static void report(String detail) {
        PluginLogger.log("ErrorReporter", "Error happen, detail=", detail);
    }

    public static void reportError(String logTag, Throwable t) {
        // Outside release mode the error is rethrown to fail fast; in release it is only logged.
        if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
            throw new RuntimeException(t);
        } else {
            PluginLogger.log(logTag, "Exception happen, error=", t.getMessage());
        }
    }
}
