/*
 * Configurable sticky menu item that holds a RawConfig and reads its sort index from the "sort"
 * key, passing SlotResolver.resolve(this) as the fallback; with no config it returns null.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

/**
 * 置顶会话
 */
public class StickOnTopMenuSlot extends StickOnTopMenuItem implements RawConfigHolder {

    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig config) {
        rawConfig = config;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }

    @Override
    @Slot(description = "", value = "sort", defaultValue = SlotDefaultValue.EMPTY)
    public Integer getSortIndex() {
        return rawConfig == null ? null : rawConfig.getInteger("sort", SlotResolver.resolve(this));
    }
}
