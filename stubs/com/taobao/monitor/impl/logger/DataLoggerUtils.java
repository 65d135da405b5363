/*
 * Stands in for the Taobao page/app monitor (APM) SDK's DataLoggerUtils: writes the monitor's
 * data log lines (a tag and its values) to the Android log.
 */
package com.taobao.monitor.impl.logger;

import android.util.Log;

public class DataLoggerUtils {

    private DataLoggerUtils() {
    }

    public static void log(String tag, Object... values) {
        StringBuilder builder = new StringBuilder();
        if (values != null) {
            for (Object value : values) {
                if (builder.length() > 0) {
                    builder.append(", ");
                }
                builder.append(value);
            }
        }
        Log.d("APM-" + tag, builder.toString());
    }
}
