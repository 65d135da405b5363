/*
 * Joins the log arguments into one string with CommonUtils and records it as a "plugin" trace. A
 * non-empty category is also prefixed, so category A with message x is recorded as "[A] x".
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.doraemon.utils.CommonUtils;

public class PluginLogger {

    public static void log(String category, Object... logs) {
        logMessage(category, CommonUtils.getAppendString(logs));

    }

    private static void logMessage(String category, String message) {
        TraceUtil.recordTrace("plugin", category,
                (!TextUtils.isEmpty(category)) ? StringUtils3.join(new String[] { "[", category, "] ", message }) : message);
    }
}
