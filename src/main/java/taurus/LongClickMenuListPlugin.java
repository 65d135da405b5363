/*
 * Config-backed source for the long-press menu list: the RawConfig it is given is the only state,
 * and getItems resolves the config's "value" entry through SlotResolver into SortableAction
 * instances. setRawConfig has to be called before getItems for the list to come from any config.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

import java.util.List;

public class LongClickMenuListPlugin implements LongClickMenuListSlot, RawConfigHolder, EmptyCheckable {
    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return this.rawConfig;
    }

    @Override // taurus.LongClickMenuListSlot
    @Slot(defaultValue = SlotDefaultValue.EMPTY, description = "", value = "value")
    public List<SortableAction> getItems() {
        // The list comes from the "value" slot of the stored config, with each entry resolved as a
        // SortableAction.
        return SlotResolver.resolve(this.rawConfig, "value", this, "", SortableAction.class);
    }

    @Override
    public boolean isEmpty() {
        return true;
    }
}
