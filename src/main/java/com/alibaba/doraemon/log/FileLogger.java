/*
 * Collects timestamped lines in a shared in-memory buffer and drains them, appended as UTF-8, to
 * one file on the supplied executor. In serial mode every log() call schedules a drain; in batch
 * mode a drain is scheduled only once the buffer holds 32 lines, and syncforceFlush() drains the
 * rest while the caller waits. Each drain takes the buffer's contents under its lock and writes
 * them under a lock on the file, so two drains through this logger never write at the same time.
 */
package com.alibaba.doraemon.log;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Appends log lines to a file under the app's files dir ({@code <files>/<dirName>/<fileName>.log}).
 * Lines are written on the given executor. By default each line is written in its own task, in
 * order; after {@link #closeSeriallySupport()} lines are buffered and written in batches.
 */
public class FileLogger {

    /** Thrown when a line is logged after {@link #close()}. */
    public static class FLClosedException extends Exception {
        public FLClosedException(String message) {
            super(message);
        }
    }

    private static final int BATCH_SIZE = 32;

    private final ExecutorService mExecutor;
    private final File mFile;
    private final List<String> mBuffer = new ArrayList<String>();
    /**
     * SimpleDateFormat is not thread-safe; it is only used inside the synchronized (mBuffer) block
     * in log().
     */
    private final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    private volatile boolean mSerially = true;
    private volatile boolean mClosed;

    public FileLogger(ExecutorService executor, String dirName, String fileName, Context context) {
        mExecutor = executor;
        // With no context the directory goes under the JVM temp dir; the directory itself is
        // created on the first write.
        File base = context != null ? context.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
        File dir = new File(base, dirName);
        mFile = new File(dir, fileName + ".log");
    }

    /** Write lines in batches instead of one task per line. */
    public void closeSeriallySupport() {
        mSerially = false;
    }

    public void log(String msg) throws FLClosedException {
        if (mClosed) {
            throw new FLClosedException("FileLogger closed: " + mFile);
        }
        boolean flushNow;
        synchronized (mBuffer) {
            mBuffer.add(mDateFormat.format(new Date()) + " " + msg);
            // With batching on and 31 lines already buffered, the 32nd line sets flushNow; until
            // then lines only pile up.
            flushNow = mSerially || mBuffer.size() >= BATCH_SIZE;
        }
        if (flushNow) {
            // Each task drains whatever is buffered when it runs, so a later task may find the
            // buffer already empty and return at once.
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    writeBuffered();
                }
            });
        }
    }

    /** Writes every buffered line and waits until it is on disk. */
    public void syncforceFlush() {
        Future<?> f = mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                writeBuffered();
            }
        });
        try {
            f.get();
        } catch (Exception ignore) {
            // If waiting fails (an interrupt, or the task ended in an exception), the remaining
            // lines are drained on the calling thread instead.
            writeBuffered();
        }
    }

    public void close() {
        if (!mClosed) {
            // The flush comes before the flag is set, so buffered lines are written; log() starts
            // throwing only once mClosed is true.
            syncforceFlush();
            mClosed = true;
        }
    }

    private void writeBuffered() {
        List<String> lines;
        synchronized (mBuffer) {
            if (mBuffer.isEmpty()) {
                return;
            }
            // Copying and clearing under the buffer lock lets log() keep adding lines while the
            // file is written outside that lock.
            lines = new ArrayList<String>(mBuffer);
            mBuffer.clear();
        }
        synchronized (mFile) {
            Writer w = null;
            try {
                File dir = mFile.getParentFile();
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
                // Opened in append mode and closed after each drain, so no file handle is held
                // between writes.
                w = new OutputStreamWriter(new FileOutputStream(mFile, true), "UTF-8");
                for (String line : lines) {
                    w.write(line);
                    w.write('\n');
                }
            } catch (IOException e) {
                // A failed write is only logged; the lines taken from the buffer are not put back.
                android.util.Log.e("FileLogger", "write " + mFile + " failed: " + e);
            } finally {
                if (w != null) {
                    try {
                        w.close();
                    } catch (IOException ignore) {
                    }
                }
            }
        }
    }
}
