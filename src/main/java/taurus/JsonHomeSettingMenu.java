/*
 * Supplies a JSON-configured home setting menu from a stored RawConfig. Each plugin accessor calls
 * SlotResolver.resolve with that config, its slot key and this object, and its @Slot annotation
 * declares the same key with an empty default. setRawConfig must run before the getters can read
 * any configuration. The sort index stays null until a config is set.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

public class JsonHomeSettingMenu extends JsonSettingMenuPlugin implements RawConfigHolder, EmptyCheckable {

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
    @Slot(description = "", value = "taurus_json_plugin_get_plugin_id", defaultValue = SlotDefaultValue.EMPTY)
    public String getPluginId() {
        // The key string here must match the @Slot value above, because resolution is keyed by it.
        return SlotResolver.resolve(rawConfig, "taurus_json_plugin_get_plugin_id", this);
    }

    @Override
    @Slot(description = "", value = "taurus_json_plugin_get_payloads", defaultValue = SlotDefaultValue.EMPTY)
    public String getPayloads() {
        return SlotResolver.resolve(rawConfig, "taurus_json_plugin_get_payloads", this);
    }

    @Override
    @Slot(description = "", value = "taurus_json_plugin_get_constraints", defaultValue = SlotDefaultValue.EMPTY)
    public String getConstraints() {
        return SlotResolver.resolve(rawConfig, "taurus_json_plugin_get_constraints", this);
    }

    @Override
    @Slot(description = "", value = "taurus_json_plugin_get_settings", defaultValue = SlotDefaultValue.EMPTY)
    public String getSettings() {
        return SlotResolver.resolve(rawConfig, "taurus_json_plugin_get_settings", this);
    }

    @Override
    public boolean isEmpty() {
        // Reports empty whatever the config holds.
        return true;
    }

    /**
     * @return 可以为空的
     */
    @Override
    @Slot(description = "", value = "sort", defaultValue = SlotDefaultValue.EMPTY)
    public Integer getSortIndex() {
        // Reads the integer under "sort", and falls back to the default that SlotResolver resolves
        // for this object; the result is null while no config is set, so callers must handle null.
        return rawConfig == null ? null : rawConfig.getInteger("sort", SlotResolver.<Integer>resolveDefault(this));
    }
}
