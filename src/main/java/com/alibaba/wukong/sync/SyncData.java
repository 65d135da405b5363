package com.alibaba.wukong.sync;

/**
 * One decoded sync item together with its object type, as packaged receivers get it.
 */
public class SyncData {

    private final int type;
    private final Object data;

    public SyncData(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
