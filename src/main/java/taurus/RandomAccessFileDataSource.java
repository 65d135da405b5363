/*
 * Serves reads from a local file to the Android media framework. The file is opened on the first
 * read, and each request seeks to its position. Sizes come from File.length.
 */
package taurus;

import android.media.MediaDataSource;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class RandomAccessFileDataSource extends MediaDataSource {

    private String path;
    private RandomAccessFile randomAccessFile;
    private long size = 0;

    public RandomAccessFileDataSource(String path) {
        this.path = path;
    }

    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) {
        try {
            // The first read opens the file and records its length.
            if (null == randomAccessFile) {
                File target = new File(path);
                this.size = target.length();
                randomAccessFile = new RandomAccessFile(target, "r");
            }

            randomAccessFile.seek(position);
            return randomAccessFile.read(buffer, offset, size);
        } catch (Exception e) {
            DebugLog2.logException("RandomAccessDataSource", "call readAt failed", e);
            return -1;
        }
    }

    @Override
    public long getSize() {
        // Computes the length on demand if no read has happened yet; a missing file gives 0, so
        // the next call tries again.
        if (size <= 0) {
            size = new File(path).length();
        }
        return size;
    }

    // 由系统调用
    @Override
    public void close() throws IOException {
        if (null != randomAccessFile) {
            randomAccessFile.close();
            // Cleared so a later readAt reopens the file.
            randomAccessFile = null;
        }
    }
}
