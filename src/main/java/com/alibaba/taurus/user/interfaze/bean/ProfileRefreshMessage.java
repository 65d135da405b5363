package com.alibaba.taurus.user.interfaze.bean;

import taurus.BusEvent;

public class ProfileRefreshMessage implements BusEvent {
    public boolean isRefresh = false;
    public ProfileUserData.ItemInfoBean itemInfoBean;

    public ProfileRefreshMessage(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }

    /**
     * itemInfoBean stays null when the single-argument constructor is used.
     */
    public ProfileRefreshMessage(boolean isRefresh, ProfileUserData.ItemInfoBean itemInfoBean) {
        this.isRefresh = isRefresh;
        this.itemInfoBean = itemInfoBean;
    }

    @Override
    public int getThreadMode() {
        return 2;
    }
}
