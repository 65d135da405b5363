/*
 * Sends log text from the instant-patch library and from this package to the trace recorder and,
 * outside release mode, to logcat. installLogging replaces the library's static logger with an
 * adapter that forwards to log2.
 */
package taurus;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.android.alibaba.ip.common.Log;

import java.util.logging.Level;

public class InstantPatchLog {

    /**
     * Routes the patch library's logging into this class.
     */
    public static void installLogging() {
        Log.logging = new Log.Logging() {
            @Override
            public void log(Level level, String s) {
                InstantPatchLog.log2(s);
            }

            @Override
            public boolean isLoggable(Level level) {
                if (level == null) {
                    return false;
                }
                // Outside release mode every level is loggable; in release only WARNING and SEVERE
                // are.
                if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
                    return true;
                }
                return level.intValue() >= Level.WARNING.intValue();
            }

            @Override
            public void log(Level level, String s, Throwable throwable) {
                InstantPatchLog.log2(s, android.util.Log.getStackTraceString(throwable));
            }
        };
    }

    /**
     * Joins the messages with no separator, e.g. log2("a=", "1") records "a=1". Trace failures are
     * swallowed, so they do not reach the caller.
     */
    public static void log2(String... messages) {
        if (messages == null) {
            return;
        }
        final DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
        for (String s : messages) {
            sb.append(s);
        }

        String content = sb.toString();
        try {
            TraceUtil.recordTrace("InstantPatcher", "InstantPatcher", content);
        } catch (Exception e) {

        }
        if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
            android.util.Log.e("InstantPatcher", content);
        }
    }
}
