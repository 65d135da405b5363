/*
 * Writes info-level Android log lines under the tag APMLogger, gated by the static enabled flag.
 * Each message is a key followed by its non-null values.
 */
package taurus;

import android.util.Log;

/**
 * 全局的日志打印工具类
 */
public class ApmLogger {

    private static final String TAG = "APMLogger";

    private static boolean enabled;

    private ApmLogger() {
    }

    public static void log(String key, Object... values) {
        if (enabled) {
            Log.i(TAG, key + ":" + joinArguments(values));
        }
    }

    public static void logThrowable(Throwable th) {
        boolean isEnabled = enabled;
    }

    /**
     * Each non-null value gets a "->" prefix and nulls are skipped, so log("k", 1, null, "x")
     * prints "k:->1->x". A null array gives an empty suffix.
     */
    private static String joinArguments(Object... values) {
        if (values != null) {
            StringBuilder builder = new StringBuilder();
            for (Object value : values) {
                if (value != null) {
                    builder.append("->");
                    builder.append(value.toString());
                }
            }
            return builder.toString();
        } else {
            return "";
        }
    }
}
