/*
 * H5LoginJsonPlugin whose plugin id, payloads, constraints and settings each come from
 * SlotResolver.resolve, given the stored RawConfig, that getter's slot key and this instance. Each
 * getter's @Slot annotation uses the same key with an EMPTY default. setRawConfig has to run
 * before the getters for them to see a config. isEmpty always returns true.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

public class TaurusJsonPlugin extends H5LoginJsonPlugin implements RawConfigHolder,EmptyCheckable {
    private RawConfig config;
    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.config = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return this.config;
    }

    @Override
    @Slot(value = "taurus_json_plugin_get_plugin_id", defaultValue = SlotDefaultValue.EMPTY, description = "")
    public String getPluginId() {
        // The key string must match the @Slot value above it, since each getter writes the two
        // separately.
        return SlotResolver.resolve(this.config, "taurus_json_plugin_get_plugin_id", this);
    }

    @Override
    @Slot(value = "taurus_json_plugin_get_payloads", defaultValue = SlotDefaultValue.EMPTY, description = "")
    public String getPayloads() {
        return SlotResolver.resolve(this.config, "taurus_json_plugin_get_payloads", this);
    }

    @Override
    @Slot(value = "taurus_json_plugin_get_constraints", defaultValue = SlotDefaultValue.EMPTY, description = "")
    public String getConstraints() {
        return SlotResolver.resolve(this.config, "taurus_json_plugin_get_constraints", this);
    }

    @Override
    @Slot(value = "taurus_json_plugin_get_settings", defaultValue = SlotDefaultValue.EMPTY, description = "")
    public String getSettings() {
        return SlotResolver.resolve(this.config, "taurus_json_plugin_get_settings", this);
    }

    @Override
    public boolean isEmpty() {
        return true;
    }
}
