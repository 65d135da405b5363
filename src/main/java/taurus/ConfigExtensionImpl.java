/*
 * Config-backed ConfigExtension: the raw config arrives through RawConfigHolder, and getConfigs
 * resolves its "value" slot into ConfigProvider objects through SlotResolver, with an empty string
 * as the default.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

import java.util.List;

public class ConfigExtensionImpl implements ConfigExtension, RawConfigHolder, EmptyCheckable {
    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    public RawConfig getRawConfig() {
        return this.rawConfig;
    }

    @Slot(value = {"value"}, description = "", defaultValue = SlotDefaultValue.EMPTY)
    public List<ConfigProvider> getConfigs() {
        return SlotResolver.resolve(this.rawConfig, "value", this, "", ConfigProvider.class);
    }

    @Override
    public boolean isEmpty() {
        // Reports empty whatever config it holds.
        return true;
    }
}
