package com.alibaba.wukong.sync;

/**
 * The sync channel that a handler and an event listener belong to.
 */
public enum SyncType {
    SYNC_A
}
