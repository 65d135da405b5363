package taurus;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.trace.Trace;

/**
 * Writes trace lines to the Android log: module, then tag, then the message. A trace session of
 * the "TRACE" artifact can be opened with beginTrace.
 */
public class TraceUtil {
    private static final String DEFAULT_TAG = "TraceUtil";

    /**
     * Logs msg at info level under module, prefixed with "[tag] " when a tag is given.
     */
    public static void recordTrace(String module, String tag, String msg) {
        Log.i(logTag(module), format(tag, msg));
    }

    public static void trace(String module, String tag, String msg) {
        recordTrace(module, tag, msg);
    }

    public static void log(String module, String tag, String msg) {
        recordTrace(module, tag, msg);
    }

    public static void log(String tag, String msg) {
        recordTrace(tag, null, msg);
    }

    public static void recordSimpleTrace(String module, String msg) {
        recordTrace(module, null, msg);
    }

    public static void logError(String module, String msg) {
        Log.e(logTag(module), format(null, msg));
    }

    /**
     * Starts a trace named name under module; the caller ends it with endTrace. Null when no
     * "TRACE" artifact is registered.
     */
    public static Trace beginTrace(String module, String name) {
        Trace trace = (Trace) Doraemon.getArtifact("TRACE");
        if (trace == null) {
            Log.w(logTag(module), "no trace artifact for " + name);
            return null;
        }
        trace.startTrace(name, module);
        return trace;
    }

    private static String logTag(String module) {
        return TextUtils.isEmpty(module) ? DEFAULT_TAG : module;
    }

    private static String format(String tag, String msg) {
        String text = msg == null ? "null" : msg;
        return TextUtils.isEmpty(tag) ? text : "[" + tag + "] " + text;
    }
}
