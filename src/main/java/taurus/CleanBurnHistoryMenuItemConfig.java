/*
 * Configurable form of CleanBurnHistoryMenuItem: it stores the RawConfig given to it and reads its
 * menu position from that config's "sort" entry. Without a config the sort index is null; with
 * one, a missing "sort" falls back to SlotResolver's default index for this item.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

public class CleanBurnHistoryMenuItemConfig extends CleanBurnHistoryMenuItem implements RawConfigHolder {
    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return this.rawConfig;
    }

    @Override
    @Slot(defaultValue = SlotDefaultValue.EMPTY, description = "", value = "sort")
    public Integer getSortIndex() {
        // A null result means the item has no configured position at all, which is different from
        // the resolver's default.
        if (this.rawConfig == null) {
            return null;
        }
        return this.rawConfig.getInteger("sort", SlotResolver.getDefaultSortIndex(this));
    }
}
