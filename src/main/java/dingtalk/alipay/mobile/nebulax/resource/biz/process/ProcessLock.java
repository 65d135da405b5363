/*
 * Serializes installs from one file in two layers: a static set of lock paths makes the threads of
 * this process take turns, and a FileLock on the .lock file makes processes take turns. Each lock
 * must be paired with an unlock on the same instance, which frees the path and wakes the waiting
 * threads.
 */
package dingtalk.alipay.mobile.nebulax.resource.biz.process;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.HashSet;
import java.util.Set;

/**
 * A lock across processes on one file: lock blocks until no other process (or holder in this
 * process) installs from the same file; unlock lets the next one in. The lock file lies beside the
 * file, named after it with ".lock".
 */
public class ProcessLock {
    private static final String TAG = "AriverRes:ProcessLock";

    private final File mLockFile;
    private RandomAccessFile mRandomAccessFile;
    private FileLock mFileLock;
    /**
     * Lock paths held by any instance in this process. A FileLock belongs to the whole JVM, so a
     * second overlapping lock taken from here would throw instead of waiting.
     */
    private static final Set<String> sHeldPaths = new HashSet<>();
    /**
     * True once this instance has added its path to sHeldPaths, so that unlock removes only a path
     * it added itself.
     */
    private boolean mHeld;

    public ProcessLock(File file) {
        mLockFile = new File(file.getAbsolutePath() + ".lock");
    }

    public void lock() {
        String path = mLockFile.getAbsolutePath();
        boolean interrupted = false;
        synchronized (sHeldPaths) {
            while (sHeldPaths.contains(path)) {
                try {
                    sHeldPaths.wait();
                } catch (InterruptedException e) {
                    // An interrupt does not end the wait. It is remembered and set again on the
                    // thread once the path is free.
                    interrupted = true;
                }
            }
            sHeldPaths.add(path);
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
        synchronized (this) {
            // Set before the file is opened, so unlock still frees the path when opening or
            // locking fails; those errors are only logged.
            mHeld = true;
            try {
                mRandomAccessFile = new RandomAccessFile(mLockFile, "rw");
                mFileLock = mRandomAccessFile.getChannel().lock();
            } catch (Exception e) {
                RVLogger.e(TAG, "lock error", e);
            }
        }
    }

    public synchronized void unlock() {
        try {
            if (mFileLock != null) {
                mFileLock.release();
                mFileLock = null;
            }
            if (mRandomAccessFile != null) {
                mRandomAccessFile.close();
                mRandomAccessFile = null;
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "unlock error", e);
        }
        if (mHeld) {
            mHeld = false;
            synchronized (sHeldPaths) {
                sHeldPaths.remove(mLockFile.getAbsolutePath());
                sHeldPaths.notifyAll();
            }
        }
    }
}
