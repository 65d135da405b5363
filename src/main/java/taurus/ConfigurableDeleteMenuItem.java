/*
 * Adds a RawConfig holder to the delete menu item so that its sort position can be configured.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

public class ConfigurableDeleteMenuItem extends DeleteMenuItem implements RawConfigHolder {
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
    @Slot(defaultValue = SlotDefaultValue.EMPTY, description = "", value = "sort")
    public Integer getSortIndex() {
        if (rawConfig == null) {
            return null;
        }
        // Null until setRawConfig is called; otherwise reads the "sort" key with
        // SlotResolver.resolve(this) as the second argument.
        return rawConfig.getInteger("sort", SlotResolver.resolve(this));
    }
}
