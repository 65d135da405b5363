package com.alibaba.wukong.sync;

/**
 * Hears the events of one sync channel. onTooLong2 comes when the gap since the last sync is too
 * long for incremental data, so the listener fetches the latest state itself and acks.
 */
public interface SyncEventListener {
    void onTooLong2(SyncAck ack);
}
