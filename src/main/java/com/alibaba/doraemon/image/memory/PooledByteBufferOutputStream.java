/*
 * Collects written bytes in one array borrowed from ByteArrayPool, where count marks how much of
 * it holds data. When a write does not fit, it borrows a larger array, copies the data over and
 * returns the old array. Every public method locks the stream. After close the array is back in
 * the pool and further writes throw IllegalStateException.
 */
package com.alibaba.doraemon.image.memory;

import com.alibaba.doraemon.utils.ByteArrayPool;

import java.io.OutputStream;

/**
 * A growing in-memory output stream that takes its buffers from ByteArrayPool and gives them
 * back on close.
 */
public class PooledByteBufferOutputStream extends OutputStream {

    private byte[] buf;
    private int count;

    PooledByteBufferOutputStream(int initialCapacity) {
        buf = ByteArrayPool.getBuf(initialCapacity);
    }

    private void ensureCapacity(int needed) {
        if (buf == null) {
            throw new IllegalStateException("stream closed");
        }
        if (needed <= buf.length) {
            return;
        }
        // Asks for at least double the current length, so a 16 KB buffer that needs 16385 bytes
        // requests 32 KB, and repeated small writes regrow rarely.
        byte[] bigger = ByteArrayPool.getBuf(Math.max(needed, buf.length * 2));
        System.arraycopy(buf, 0, bigger, 0, count);
        ByteArrayPool.returnBuf(buf);
        buf = bigger;
    }

    @Override
    public synchronized void write(int b) {
        ensureCapacity(count + 1);
        buf[count++] = (byte) b;
    }

    @Override
    public synchronized void write(byte[] b, int off, int len) {
        ensureCapacity(count + len);
        System.arraycopy(b, off, buf, count, len);
        count += len;
    }

    public synchronized int size() {
        return count;
    }

    public synchronized byte[] toByteArray() {
        byte[] out = new byte[count];
        if (buf != null) {
            System.arraycopy(buf, 0, out, 0, count);
        }
        return out;
    }

    @Override
    public synchronized void close() {
        // Repeated close is harmless: buf is null after the first, so no array goes back to the
        // pool twice.
        if (buf != null) {
            ByteArrayPool.returnBuf(buf);
            buf = null;
        }
    }
}
