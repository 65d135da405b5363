package com.alibaba.doraemon.image.memory;

/**
 * Makes output streams whose buffers come from the shared byte array pool.
 */
public class PooledByteBufferFactory {

    private static final int DEFAULT_CAPACITY = 16 * 1024;

    public PooledByteBufferOutputStream newOutputStream() {
        return new PooledByteBufferOutputStream(DEFAULT_CAPACITY);
    }
}
