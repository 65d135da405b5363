/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

/**
 * One item of a sync package: its business type, object type and encoded body.
 */
public class AIMSyncData {

    public int bizType;

    public int objectType;

    public byte[] binaryData;

    public AIMSyncData(int bizType, int objectType, byte[] binaryData) {
        this.bizType = bizType;
        this.objectType = objectType;
        this.binaryData = binaryData;
    }

    public int getBizType() {
        return bizType;
    }

    public int getObjectType() {
        return objectType;
    }

    public byte[] getBinaryData() {
        return binaryData;
    }
}
