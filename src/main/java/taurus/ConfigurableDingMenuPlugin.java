/*
 * Adds an injectable RawConfig to DingMenuPlugin: setRawConfig stores it, getRawConfig returns it,
 * and getSortIndex takes the menu position from its "sort" key.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

public class ConfigurableDingMenuPlugin extends DingMenuPlugin implements RawConfigHolder {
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
    @Slot(value = "sort", defaultValue = SlotDefaultValue.EMPTY, description = "")
    public Integer getSortIndex() {
        // Yields null while no config has been set, instead of calling into a null field.
        return rawConfig == null ? null : rawConfig.getInteger("sort", SlotResolver.resolve(this));
    }
}
