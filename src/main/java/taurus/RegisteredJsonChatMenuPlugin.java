/*
 * Concrete JsonChatMenuPlugin whose plugin id, payloads, constraints and settings strings are each
 * resolved through SlotResolver from the RawConfig last set with setRawConfig. Each getter uses
 * its own slot key, and every slot declares empty as its default value. isEmpty returns true
 * unconditionally.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

public class RegisteredJsonChatMenuPlugin extends JsonChatMenuPlugin implements RawConfigHolder, EmptyCheckable {

    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }

    @Slot(value = "taurus_json_plugin_get_plugin_id", defaultValue = SlotDefaultValue.EMPTY, description = "")
    @Override
    public String getPluginId() {
        return SlotResolver.resolve(rawConfig, "taurus_json_plugin_get_plugin_id", this);
    }

    @Slot(value = "taurus_json_plugin_get_payloads", defaultValue = SlotDefaultValue.EMPTY, description = "")
    @Override
    public String getPayloads() {
        return SlotResolver.resolve(rawConfig, "taurus_json_plugin_get_payloads", this);
    }

    @Slot(value = "taurus_json_plugin_get_constraints", defaultValue = SlotDefaultValue.EMPTY, description = "")
    @Override
    public String getConstraints() {
        return SlotResolver.resolve(rawConfig, "taurus_json_plugin_get_constraints", this);
    }

    @Slot(value = "taurus_json_plugin_get_settings", defaultValue = SlotDefaultValue.EMPTY, description = "")
    @Override
    public String getSettings() {
        return SlotResolver.resolve(rawConfig, "taurus_json_plugin_get_settings", this);
    }

    @Override
    public boolean isEmpty() {
        // Always reports empty, whatever RawConfig has been set.
        return true;
    }
}
