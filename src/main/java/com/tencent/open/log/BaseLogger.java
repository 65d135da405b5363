package com.tencent.open.log;

/**
 * A log sink: takes log lines at or above its level and hands each to {@link #logEvent}, with the
 * thread and time it was logged at.
 */
public abstract class BaseLogger {

    private final int level;
    private final boolean enabled;
    private final LogFormatter formatter;

    /**
     * @param level lowest level (android.util.Log's constants) that is logged
     * @param enabled whether the logger takes lines at all
     * @param formatter turns a line into text; null uses {@link LogFormatter#DEFAULT}
     */
    protected BaseLogger(int level, boolean enabled, LogFormatter formatter) {
        this.level = level;
        this.enabled = enabled;
        this.formatter = formatter == null ? LogFormatter.DEFAULT : formatter;
    }

    public void log(int level, String tag, String msg, Throwable t) {
        if (!enabled || level < this.level) {
            return;
        }
        logEvent(level, Thread.currentThread(), System.currentTimeMillis(), tag, msg, t);
    }

    public LogFormatter getFormatter() {
        return formatter;
    }

    protected abstract void logEvent(int level, Thread thread, long time, String tag, String msg, Throwable t);
}
