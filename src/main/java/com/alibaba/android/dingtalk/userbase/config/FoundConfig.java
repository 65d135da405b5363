/*
 * Supplies the item for each entry of the found/more list, as a service fetched through
 * ServiceLocator, keyed by the shared model EntryType.
 */
package com.alibaba.android.dingtalk.userbase.config;

import com.alibaba.android.dingtalk.userbase.config.model.EntryType;

import taurus.EmptyPlaceholder;
import taurus.ServiceImpl;
import taurus.ServiceLocator;

/**
 * 发现页配置
 */
public abstract class FoundConfig extends ServiceImpl {
    public FoundConfig() {
    }

    public FoundConfig(boolean ignoreProxy) {
        super(ignoreProxy);
    }

    public static
    FoundConfig getInstance() {
        return ServiceLocator.getInstance().getService(FoundConfig.class);
    }

    /**
     * 发现/更多 列表配置
     */
    public
    EmptyPlaceholder getConfigItem(EntryType type) {
        // The base returns null for every type, so callers must handle null unless a subclass
        // overrides this.
        return null;
    }
}
