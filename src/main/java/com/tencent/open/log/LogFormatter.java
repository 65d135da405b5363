/*
 * Builds the file text of one log entry: format writes a header of timestamp, one-letter level
 * from levelName, tag, thread name and message, ending in a newline, then appends the throwable's
 * printed stack trace when one is given.
 */
package com.tencent.open.log;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Turns one log line into the text written to the file.
 */
public class LogFormatter {

    /** "time level/tag [thread]: message", then the stack trace, one line per entry. */
    public static final LogFormatter DEFAULT = new LogFormatter();

    public String format(int level, Thread thread, long time, String tag, String msg, Throwable t) {
        StringBuilder sb = new StringBuilder();
        // A fresh SimpleDateFormat on every call keeps the shared DEFAULT instance clear of
        // SimpleDateFormat's non-thread-safe state when several threads log at once.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        sb.append(dateFormat.format(new Date(time))).append(' ')
                .append(levelName(level)).append('/').append(tag)
                .append(" [").append(thread == null ? "" : thread.getName()).append("]: ")
                .append(msg == null ? "" : msg).append('\n');
        if (t != null) {
            StringWriter trace = new StringWriter();
            t.printStackTrace(new PrintWriter(trace));
            sb.append(trace);
        }
        return sb.toString();
    }

    private static char levelName(int level) {
        switch (level) {
            case Log.VERBOSE:
                return 'V';
            case Log.DEBUG:
                return 'D';
            case Log.INFO:
                return 'I';
            case Log.WARN:
                return 'W';
            case Log.ERROR:
                return 'E';
            // Log.ASSERT and any level outside android.util.Log's constants both come out as 'A'.
            default:
                return 'A';
        }
    }
}
