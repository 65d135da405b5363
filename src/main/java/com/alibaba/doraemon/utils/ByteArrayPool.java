package com.alibaba.doraemon.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A pool of byte buffers, so that stream copies reuse buffers instead of making new ones. A buffer
 * handed out is at least the size asked for; one handed back is kept while the pool stays under
 * its size limit.
 */
public final class ByteArrayPool {

    private static final int MAX_POOL_BYTES = 1024 * 1024;

    private static final Comparator<byte[]> BY_SIZE = new Comparator<byte[]>() {
        @Override
        public int compare(byte[] a, byte[] b) {
            return a.length - b.length;
        }
    };

    private static final List<byte[]> sBuffersBySize = new ArrayList<byte[]>();
    private static int sCurrentSize = 0;

    private ByteArrayPool() {
    }

    public static synchronized byte[] getBuf(int len) {
        for (int i = 0; i < sBuffersBySize.size(); i++) {
            byte[] buf = sBuffersBySize.get(i);
            if (buf.length >= len) {
                sCurrentSize -= buf.length;
                sBuffersBySize.remove(i);
                return buf;
            }
        }
        return new byte[len];
    }

    public static synchronized void returnBuf(byte[] buf) {
        if (buf == null || buf.length > MAX_POOL_BYTES) {
            return;
        }
        for (byte[] pooled : sBuffersBySize) {
            if (pooled == buf) {
                return;
            }
        }
        int pos = Collections.binarySearch(sBuffersBySize, buf, BY_SIZE);
        if (pos < 0) {
            pos = -pos - 1;
        }
        sBuffersBySize.add(pos, buf);
        sCurrentSize += buf.length;
        while (sCurrentSize > MAX_POOL_BYTES) {
            byte[] removed = sBuffersBySize.remove(0);
            sCurrentSize -= removed.length;
        }
    }
}
