/*
 * Static logging switch: info, debug, printIfEnabled and throwIfEnabled do nothing until
 * setEnabled(true), while error always writes to Logcat. Every message goes out under the tag
 * OlympicLogger as the caller's tag, a colon and the joined content. throwIfEnabled lets callers
 * swallow a failure normally but surface it as a RuntimeException when enabled.
 */
package taurus;

import android.util.Log;

/**
 * 仅在开启后才会throw异常和输出日志（error日志除外）
 */
public class OlympicLogger {
    /**
     * False by default, so only error output happens until setEnabled(true).
     */
    private static boolean enabled;

    private OlympicLogger() {
        // no instance
    }

    /**
     * Set the enable status.
     *
     * @param flag the enable status to set.
     */
    public static void setEnabled(boolean flag) {
        enabled = flag;
    }

    public static void info(String tag, Object... content) {
        if (enabled) {
            Log.i("OlympicLogger", tag + ":" + join(content));
        }
    }

    public static void debug(String tag, Object... content) {
        if (enabled) {
            Log.d("OlympicLogger", tag + ":" + join(content));
        }
    }

    public static void error(String tag, Object... content) {
        Log.e("OlympicLogger", tag + ":" + join(content));
    }

    public static void printIfEnabled(Throwable throwable) {
        if (enabled) {
            throwable.printStackTrace();
        }
    }

    public static void throwIfEnabled(Throwable throwable) {
        if (enabled) {
            // Wrapping lets checked exceptions leave methods that do not declare them.
            throw new RuntimeException(throwable);
        }
    }

    public static String join(Object... content) {
        // Null items are skipped and each other item gets a "->" prefix, so join("a", null, 3)
        // returns "->a->3" and error("Tag", "x") logs "Tag:->x".
        if (content == null) {
            return "";
        }

        StringBuilder builder = new StringBuilder();

        for (Object item : content) {
            if (item != null) {

                builder.append("->")
                        .append(item.toString());
            }
        }

        return builder.toString();
    }
}
