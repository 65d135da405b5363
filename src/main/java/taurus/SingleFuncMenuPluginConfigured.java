/*
 * Holds a RawConfig and builds this menu's entries from it. getMenuItems resolves the "value" slot
 * as a list of AbstractChatEntry through SlotResolver, so setRawConfig has to run before the items
 * are read.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

import java.util.List;

public class SingleFuncMenuPluginConfigured extends SingleFuncMenuPlugin implements RawConfigHolder {
    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }

    @Override
    @Slot(value = "value", description = "", defaultValue = SlotDefaultValue.EMPTY)
    public List<AbstractChatEntry> getMenuItems() {
        // Resolved again on every call rather than cached, so a newly set config changes the next
        // result.
        return SlotResolver.resolveList(rawConfig, "value", this, "", AbstractChatEntry.class);
    }

}
