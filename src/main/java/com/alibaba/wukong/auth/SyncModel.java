package com.alibaba.wukong.auth;

import java.util.List;

/**
 * The objects one sync round carries (aX is the name the push payload gives them).
 */
public class SyncModel {
    public List<SyncItemInfo> aX;

    public List<SyncItemInfo> getItems() {
        return aX;
    }
}
