// Stand-in for the mini-app engine's (Ariver) lock across processes: a file lock on the given
// path, also held against other threads of this process.
package com.alibaba.ariver.kernel.common.io;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.concurrent.locks.ReentrantLock;

public class ProcessLock {
    private static final ReentrantLock sThreadLock = new ReentrantLock();

    private final File mFile;
    private RandomAccessFile mRandomAccessFile;
    private FileLock mFileLock;

    public ProcessLock(String path) {
        mFile = new File(path);
    }

    public void lock() {
        sThreadLock.lock();
        try {
            File parent = mFile.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            mRandomAccessFile = new RandomAccessFile(mFile, "rw");
            mFileLock = mRandomAccessFile.getChannel().lock();
        } catch (IOException e) {
            RVLogger.e("ProcessLock", "lock " + mFile + " failed", e);
        }
    }

    public void unlock() {
        try {
            if (mFileLock != null) {
                mFileLock.release();
            }
            if (mRandomAccessFile != null) {
                mRandomAccessFile.close();
            }
        } catch (IOException e) {
            RVLogger.e("ProcessLock", "unlock " + mFile + " failed", e);
        } finally {
            mFileLock = null;
            mRandomAccessFile = null;
            if (sThreadLock.isHeldByCurrentThread()) {
                sThreadLock.unlock();
            }
        }
    }
}
