package com.alibaba.wukong.auth;

/**
 * A request to apply one sync round (aQ is the name the push payload gives its model).
 */
public class SyncRequest {
    public SyncModel aQ;

    public SyncModel getSyncModel() {
        return aQ;
    }
}
