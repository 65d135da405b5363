package taurus;

import android.util.Log;

/**
 * The log of one operation: lines are collected under the operation's title and written as one
 * entry (through {@link Logger3}'s line writer) when the session is closed. Obtained from
 * {@link ErrorLogger#obtain} / {@link Logger#start}, closed by {@link ErrorLogger#release} /
 * {@link Logger#close}.
 */
public final class LogSession {

    private final String tag;
    private final String title;
    private final StringBuilder lines = new StringBuilder();
    private boolean closed;

    LogSession(String tag, String title) {
        this.tag = tag;
        this.title = title;
    }

    /** Adds a line to the session. */
    public synchronized void log(String line) {
        if (closed) {
            Logger3.write(Log.INFO, tag, new Object[]{title, " ", line});
            return;
        }
        lines.append('\n').append(line);
    }

    /** Writes the collected lines as one entry; later lines are written one by one. */
    synchronized void close() {
        if (closed) {
            return;
        }
        closed = true;
        if (lines.length() > 0) {
            Logger3.write(Log.INFO, tag, new Object[]{title, lines.toString()});
        }
    }
}
