/*
 * An event telling listeners whether the profile should refresh, optionally naming the profile
 * item involved.
 */
package com.alibaba.taurus.user.interfaze.bean;

import taurus.Event2;

public class ProfileRefreshMessage implements Event2 {
    public boolean isRefresh = false;
    public ProfileUserData.ItemInfoBean itemInfoBean;

    /**
     * Leaves itemInfoBean null, so receivers must handle a refresh with no item.
     */
    public ProfileRefreshMessage(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }

    public ProfileRefreshMessage(boolean isRefresh, ProfileUserData.ItemInfoBean itemInfoBean) {
        this.isRefresh = isRefresh;
        this.itemInfoBean = itemInfoBean;
    }

    @Override
    public int getThreadMode() {
        return 2;
    }
}
