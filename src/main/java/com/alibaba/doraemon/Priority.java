package com.alibaba.doraemon;

/**
 * How soon a task of the thread artifact runs: IMMEDIATE tasks never wait behind others; the
 * rest are taken highest first.
 */
public enum Priority {
    IMMEDIATE,
    HIGH,
    NORMAL,
    LOW
}
