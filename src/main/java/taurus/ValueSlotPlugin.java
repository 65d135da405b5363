/*
 * Settings list plugin whose entries come from its raw config: getValues resolves the value slot
 * of the stored RawConfig into ChatPanelEntry objects through SlotResolver, so the list reflects
 * whichever config was last set.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

import java.util.List;

public class ValueSlotPlugin extends ConversationSettingListPlugin implements RawConfigHolder {
    private RawConfig rawConfig;

    @Override
    public void setRawConfig(final RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return this.rawConfig;
    }

    @Override
    @Slot(value = "value", defaultValue = SlotDefaultValue.EMPTY, description = "")
    public List<ChatPanelEntry> getValues() {
        return SlotResolver.resolveList(this.rawConfig, "value", this, "", ChatPanelEntry.class);
    }
}
