package dingtalk.alipay.mobile.nebulax.resource.biz.process;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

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

    public ProcessLock(File file) {
        mLockFile = new File(file.getAbsolutePath() + ".lock");
    }

    public synchronized void lock() {
        try {
            mRandomAccessFile = new RandomAccessFile(mLockFile, "rw");
            mFileLock = mRandomAccessFile.getChannel().lock();
        } catch (Exception e) {
            RVLogger.e(TAG, "lock error", e);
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
    }
}
