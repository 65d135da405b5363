package com.alibaba.dingtalk.interactiveroom.sync;

/**
 * The sync object types of the interactive room: a member joins, a member quits, the room's music
 * state changes. Each handler registers for its type with SyncParaDataHandler.
 */
public enum SyncTypeEnum {
    JOIN(30001),
    QUIT(30002),
    MusicStateChange(30003);

    private final int syncType;

    SyncTypeEnum(int syncType) {
        this.syncType = syncType;
    }

    public int getSyncType() {
        return syncType;
    }
}
