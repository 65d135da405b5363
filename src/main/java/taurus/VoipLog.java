/*
 * Logs VoIP messages at four levels. Each call first forwards the tagged text to the listener held
 * by VlogUploader, whether or not logging is enabled. It then writes to logcat with a "[VoIP] "
 * prefix only when the OpenAV tag is loggable at VERBOSE.
 */
package taurus;

import android.util.Log;

public class VoipLog {

    /**
     * Default tag for the one-argument methods, and the only tag isLoggable checks.
     */
    private final static String TAG_OPENAV = "OpenAV";

    public static void info(String text) {
        info(TAG_OPENAV, text);
    }



    public static void info(String tag, String text) {
        // The listener receives "[", tag, "]" and text joined by StringUtils3.concat; an
        // info("Net", "up") call writes "[VoIP] up" to logcat under tag Net.
        VlogUploader.ResultListener listener = VlogUploader.getInstance().getListener();
        if (listener != null) {
            listener.onResult(StringUtils3.concat("[", tag, "]", text));
        }

        if (!isLoggable()) {
            return;
        }
        Log.i(tag, "[VoIP] " + text);
    }


    public static void debug(String text) {
        debug(TAG_OPENAV, text);
    }


    public static void debug(String tag, String text) {
        VlogUploader.ResultListener listener = VlogUploader.getInstance().getListener();
        if (listener != null) {
            listener.onResult(StringUtils3.concat("[", tag, "]", text));
        }

        if (!isLoggable()) {
            return;
        }
        Log.d(tag, "[VoIP] " + text);
    }


    public static void warn(String text) {
        warn(TAG_OPENAV, text);
    }


    public static void warn(String tag, String text) {
        VlogUploader.ResultListener listener = VlogUploader.getInstance().getListener();
        if (listener != null) {
            listener.onResult(StringUtils3.concat("[", tag, "]", text));
        }

        if (!isLoggable()) {
            return;
        }
        Log.w(tag, "[VoIP] " + text);
    }


    public static void error(String text) {
        error(TAG_OPENAV, text);
    }


    public static void error(String tag, String text) {
        VlogUploader.ResultListener listener = VlogUploader.getInstance().getListener();
        if (listener != null) {
            listener.onResult(StringUtils3.concat("[", tag, "]", text));
        }

        if (!isLoggable()) {
            return;
        }
        Log.e(tag, "[VoIP] " + text);
    }

    private static boolean isLoggable() {
        // Checks the fixed OpenAV tag, so a custom tag passed to a log method neither enables nor
        // disables its output.
        return Log.isLoggable(VoipLog.TAG_OPENAV, Log.VERBOSE);
    }
}
