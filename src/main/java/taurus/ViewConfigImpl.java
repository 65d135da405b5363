/*
 * Config-backed view plugin: the raw config arrives through RawConfigHolder and is read again on
 * each getVisible call.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

public class ViewConfigImpl implements ViewPlugin, RawConfigHolder, EmptyCheckable {
    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    public RawConfig getRawConfig() {
        return this.rawConfig;
    }

    @Slot(value = {"visible"}, description = "", defaultValue = SlotDefaultValue.EMPTY)
    public Boolean getVisible() {
        RawConfig rawConfig = this.rawConfig;
        // Null without a config; otherwise the visible key is read using the evaluator that
        // SlotResolver provides for this object.
        return rawConfig == null ? null : rawConfig.<Boolean>getBoolean("visible", SlotResolver.resolve(this));
    }

    @Override
    public boolean isEmpty() {
        // Reports empty whatever config it holds.
        return true;
    }
}
