package com.alibaba.laiwang.photokit.compress;

/**
 * How an asynchronous compression of one picture ended.
 */
public enum CompressEventType {
    COMPLETED,
    CANCEL,
    FAIL
}
