/*
 * Supplies the proxy's delegate by resolving the slot named "value" from the stored RawConfig
 * through SlotResolver. Because the proxy keeps the first non-null delegate, a config set after
 * that point no longer changes it.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

public class ChatMenuProxyImpl extends ChatMenuProxy implements RawConfigHolder {
    private RawConfig rawConfig;

    @Override
    public void setRawConfig(final RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return this.rawConfig;
    }

    @Slot(value = "value", defaultValue = SlotDefaultValue.EMPTY, description = "")
    @Override
    public ChatMenu createDelegate() {
        return SlotResolver.resolve(this.rawConfig, "value", this, "", ChatMenu.class, false);
    }
}
