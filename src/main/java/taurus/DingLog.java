/*
 * Formats messages and records them as traces through TraceUtil, with a fixed log code for each
 * logging area.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.doraemon.utils.CommonUtils;

/**
 * 日志输出的封装
 */
public class DingLog {


    public static void log(String message, Object... args) {
        logFormatted("dingtalkbase", message, args);
    }

    public static void logTheme(String message, Object... args) {
        logFormatted("custom_theme", message, args);
    }

    public static void logDragView(String message, Object... args) {
        logFormatted("drag_view", message, args);
    }

    private static void logFormatted(String logCode, String message, Object... args) {
        // Null or empty messages are dropped before formatting, so String.format never gets an
        // empty pattern.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        TraceUtil.recordTrace(logCode, "dingtalkbase", String.format(message, args));
    }



    public static void logJoined(String tag, Object... array) {
        logTagged(tag, CommonUtils.getAppendString(array));
    }

    public static void logTagged(String tag, String message) {
        // A non-empty tag prefixes the message as [tag]; e.g. tag net and message ok give "[net]
        // ok".
        TraceUtil.recordTrace("dingtalkbase", tag, !TextUtils.isEmpty(tag) ? StringUtils3.concat("[", tag, "] ", message) : message);
    }
}
