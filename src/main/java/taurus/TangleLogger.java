/*
 * Holds the current log level, as its letter and as the parsed priority.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.tangle.sdk.platform.monitor.LogPriority;

public class TangleLogger implements TypedValueMarker {

    private static LogPriority priority = LogPriority.I;

    private static String level = "I";

    /**
     * Ignores null or empty input. Otherwise it stores the letter, parses it into a priority and
     * has TangleManager2 hand the registered logger to the SDK config again.
     */
    public static void setLevel(String _level) {
        if (!TextUtils.isEmpty(_level)) {
            level = _level;
            priority = TangleLog.parsePriority(level);
            TangleManager2.getInstance().unregisterLogger();
        }
    }

}
