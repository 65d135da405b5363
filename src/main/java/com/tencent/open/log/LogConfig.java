package com.tencent.open.log;

import android.os.Process;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Where and how the file log is written: one file a day in a directory, named
 * "name.yyyy-MM-dd.log", through a buffer of bufferSize characters on a thread of its own.
 */
public class LogConfig {

    private final File directory;
    private final String name;
    private final int bufferSize;
    private final String threadName;
    private final int threadPriority;

    public LogConfig(File directory, String name, int bufferSize) {
        this(directory, name, bufferSize, "log-writer", Process.THREAD_PRIORITY_BACKGROUND);
    }

    public LogConfig(File directory, String name, int bufferSize, String threadName, int threadPriority) {
        this.directory = directory;
        this.name = name;
        this.bufferSize = bufferSize;
        this.threadName = threadName;
        this.threadPriority = threadPriority;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public String getThreadName() {
        return threadName;
    }

    public int getThreadPriority() {
        return threadPriority;
    }

    /** Makes the log directory. */
    public void prepare() {
        if (directory != null && !directory.exists()) {
            directory.mkdirs();
        }
    }

    /** Today's file; null without a directory. */
    public File getCurrentFile() {
        if (directory == null) {
            return null;
        }
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        return new File(directory, name + "." + day + ".log");
    }
}
