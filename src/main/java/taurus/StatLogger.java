/*
 * Writes SDK log lines under one tag, replacing {} placeholders with parameters in order. Debug
 * output and errors with exceptions appear only after setEnabled(true), while logError always
 * writes.
 */
package taurus;

import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StatLogger {
    private static boolean enabled = false;
    private static String TAG = "dw-android-sdk";

    public static void logDebugWithException(String message, Throwable exception, Object... parameter) {
        if (enabled) {
            Log.d(TAG, formatMessage(message, parameter), exception);
        }
    }

    public static void logDebug(String message, Object... parameter) {
        if (enabled) {
            Log.d(TAG, formatMessage(message, parameter));
        }
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void logErrorWithException(String message, Throwable exception, Object... parameter) {
        if (enabled) {
            // The message is logged as given, so any parameters are not substituted here.
            Log.e(TAG, message, exception);
        }
    }

    public static void logError(String message, Object... parameter) {
        Log.e(TAG, formatMessage(message, parameter));
    }

    private static String formatMessage(String message, Object... parameter) {
        // Without parameters the message is returned untouched, braces included.
        if (parameter == null || parameter.length == 0) {
            return message;
        }

        try {
            Pattern pattern = Pattern.compile("\\{\\}");
            Matcher matcher = pattern.matcher(message);
            int index = 0;


            // Each match replaces the first remaining {} with the next parameter; surplus
            // placeholders stay as {} and surplus parameters are ignored, so "ip is : {} {}" with
            // the single argument "x" gives "ip is : x {}".
            while (matcher.find()) {
                if (index < parameter.length) {
                    Object param = parameter[index];
                    if (param instanceof String) {
                        message = message.replaceFirst("\\{\\}", (String) param);
                    }
                    else {
                        // Non-strings, null included, go through String.valueOf, so null becomes
                        // "null".
                        message = message.replaceFirst("\\{\\}", String.valueOf(param));
                    }
                }
                index++;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }
}
