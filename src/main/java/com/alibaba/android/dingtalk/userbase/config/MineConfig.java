/*
 * Decides which entries of the mine page are shown, as a service fetched through ServiceLocator,
 * keyed by the shared model EntryType.
 */
package com.alibaba.android.dingtalk.userbase.config;

import com.alibaba.android.dingtalk.userbase.config.model.EntryType;

import taurus.ServiceImpl;
import taurus.ServiceLocator;

public abstract class MineConfig extends ServiceImpl {
    public MineConfig() {
    }

    public MineConfig(boolean ignoreProxy) {
        super(ignoreProxy);
    }

    public static
    MineConfig getInstance() {
        return ServiceLocator.getInstance().getService(MineConfig.class);
    }

    /**
     * Shows every entry, including for null, unless a subclass overrides this.
     */
    public boolean isShow(EntryType type){
        return true;
    }
}
