package com.alibaba.taurus.im.sync.model;

/** A kind of sync package the client subscribes to: the data type and the business type within it. */
public class SyncConfigModel {
    private final int dataType;
    private final int bizType;

    public SyncConfigModel(int dataType, int bizType) {
        this.dataType = dataType;
        this.bizType = bizType;
    }

    public int getDataType() {
        return dataType;
    }

    public int getBizType() {
        return bizType;
    }
}
