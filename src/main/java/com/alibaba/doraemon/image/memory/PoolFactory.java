/*
 * Keeps one process-wide PoolFactory, built when the class loads, whose getter hands every caller
 * the same PooledByteBufferFactory for the life of the process.
 */
package com.alibaba.doraemon.image.memory;

/**
 * Hands out the factories of pooled memory.
 */
public class PoolFactory {

    private static final PoolFactory INSTANCE = new PoolFactory();

    private final PooledByteBufferFactory pooledByteBufferFactory = new PooledByteBufferFactory();

    public static PoolFactory getInstance() {
        return INSTANCE;
    }

    public PooledByteBufferFactory getPooledByteBufferFactory() {
        return pooledByteBufferFactory;
    }
}
