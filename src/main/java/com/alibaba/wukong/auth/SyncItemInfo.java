package com.alibaba.wukong.auth;

/**
 * One synced object: its object type and its encoded model.
 */
public class SyncItemInfo {
    public int type;
    public byte[] data;
}
