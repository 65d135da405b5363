/*
 * Holds the RawConfig that the framework hands in, and resolves its "value" slot into ChatMsgMenu
 * items through SlotResolver when getItems is called.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

import java.util.List;

public class ChatMenuListConfig implements ChatMenuListPlugin, RawConfigHolder, EmptyCheckable {
    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }

    @Slot(defaultValue = SlotDefaultValue.EMPTY, description = "", value = "value")
    @Override
    public List<ChatMsgMenu> getItems() {
        // rawConfig must be set before this runs; the key matches the @Slot value declared above.
        String key = "value";
        return SlotResolver.resolveSlot(rawConfig, key, this, "", ChatMsgMenu.class);
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

}
