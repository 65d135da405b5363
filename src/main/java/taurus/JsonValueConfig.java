/*
 * A JsonSlotConfig whose slot text is the "value" entry resolved from the RawConfig set by
 * setRawConfig; isEmpty always returns true.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

public class JsonValueConfig extends JsonSlotConfig implements RawConfigHolder, EmptyCheckable {
    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return this.rawConfig;
    }

    @Override
    @Slot(value = "value", description = "", defaultValue = SlotDefaultValue.EMPTY)
    public String getSlotValue() {
        // Reads rawConfig at call time, so setRawConfig must come before refresh for the lookup to
        // see a config.
        return SlotResolver.resolve(this.rawConfig, "value", this);
    }

    @Override
    public boolean isEmpty() {
        return true;
    }
}
