/*
 * Cuts a file into fixed-size fragments for upload and tracks which fragment indices are pending
 * or done. Bytes are always read from one shared offset that moves forward after each full read.
 * The index handed out is just the lowest free slot, so byte order follows the order of calls, not
 * the index values. refreshLength should be called before reading, because length stays 0 until
 * then and nothing can be read. Callers take fragments with nextFragment, call markDone when each
 * one is sent, and check isComplete at the end.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.doraemon.utils.StringUtils;
import com.laiwang.protocol.android.log.TraceLogger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.BitSet;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A slicer records all slices or fragments for a large upload file.
 *
 */
public class UploadFileSlicer {
    private final String path;
    /**
     * File size in bytes, refreshed on demand. It is volatile so that isComplete can read it
     * without the lock.
     */
    private volatile long length;
    /**
     * Bytes per fragment, 640 by default. Only the final fragment, read with eof set, may be
     * shorter.
     */
    private volatile int fragmentSize = 640;
    /**
     * Position of the next unread byte. It only ever moves forward.
     */
    private final AtomicLong offset = new AtomicLong();
    /**
     * Indices handed out but not yet marked done.
     */
    private final BitSet pending;
    private final BitSet done;

    public UploadFileSlicer(String path) {
        this.path = path;
        pending = new BitSet();
        done = new BitSet();
    }

    /**
     * A missing file or an empty path leaves the previous length in place.
     */
    public void refreshLength() {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                this.length = file.length();
            }
        }
    }

    public long getLength() {
        return length;
    }

    public synchronized FileFragment nextFragment(boolean eof) {
        // The scan runs one past the highest set bit, so once all lower indices are used it finds
        // the next new index.
        for (int i = 0; i <= Math.max(done.length(), pending.length()); i ++) {
            if (!done.get(i) && !pending.get(i)) {
                byte[] data = null;
                try {
                    data = readFragment(i, eof);
                } catch (IOException e) {
                    Logger3.log("UpFileItem", StringUtils.getAppendString("IOException msg = ", e.getMessage()));
                }
                // On no data, either from end of file or from an error, it returns null without
                // marking the index, so a later call can take the same index again.
                if (data == null) {
                    return null;
                }

                // wrap
                FileFragment fragment = new FileFragment();
                fragment.index = i;
                fragment.data = data;
                pending.set(i, true);
                return fragment;
            }
        }
        return null;
    }

    /**
     * Reads the next fragment at the current offset. Example: a length of 1500 and a size of 640
     * give reads at offsets 0 and 640. At 1280 only 220 bytes remain, which gives null unless eof
     * is set, and then a 220-byte fragment.
     */
    private synchronized byte[] readFragment(int index, boolean eof) throws IOException {
        long offs = offset.get();
        if (offs >= length) {
            return null;
        }

        int size = fragmentSize;
        long remaining = length - offs;
        if (remaining <= 0) {
            return null;
        }
        if (size > remaining) {
            if (eof) {
                size = (int) remaining;
            } else {
                // Without eof, a partial tail is held back, because the file may still be growing.
                // A later refreshLength and call can then read a full fragment.
                return null;
            }
        }
        byte[] buff = new byte[size];
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        File file = new File(path);
        if (!file.exists()) {
            return null;
        }

        RandomAccessFile ra = new RandomAccessFile(file, "r");
        final int read;
        try {
            ra.seek(offs);
            read = ra.read(buff);
        } finally {
            closeQuietly(ra);
        }

        Logger3.log("VoiceOpusTranscriber", "offset access = " + offs + "; idx = " + index);

        // A short read gives null and leaves the offset unchanged, so the next call tries the same
        // byte range again.
        if (read != buff.length) {
            TraceLogger.w("[upload] read frag size mismatch, except %d but %d, offset %d", buff.length, read, offs);
            return null;
        }

        // The offset moves forward only after a full, successful read.
        offset.set(offs + size);
        return buff;
    }

    private void closeQuietly(RandomAccessFile ra) {
        if (ra != null) {
            try {
                ra.close();
            } catch (IOException e) {
                TraceUtil.recordTrace("im", null, StringUtils.getAppendString("close:", e.getMessage()));
            }
        }
    }

    /**
     * A negative index is ignored. Marking an index done also clears its pending bit, which makes
     * isComplete possible.
     */
    public synchronized void markDone(int idx) {
        if (idx < 0) {
            return;
        }

        done.set(idx, true);
        pending.set(idx, false);
    }

    /**
     * Complete means nothing pending and every byte read. If the length is 0 and nothing has been
     * read, this is true right away.
     */
    public boolean isComplete() {
        return pending.length() == 0 && offset.get() == length;
    }

    /**
     * A new size applies only to reads after this call. Fragments already read keep their size.
     */
    public void setFragmentSize(int fragmentSize) {
        this.fragmentSize = fragmentSize;
    }

    /**
     * One fragment handed to the uploader: its index for markDone and its bytes held in memory.
     */
    public static class FileFragment {
        public int index;
        public byte[] data; // in memory
    }
}
