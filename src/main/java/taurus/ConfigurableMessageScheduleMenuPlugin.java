/*
 * The message-to-schedule menu plugin, plus a stored RawConfig whose "sort" entry supplies the
 * sort index.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

public class ConfigurableMessageScheduleMenuPlugin extends MessageScheduleMenuPlugin implements RawConfigHolder {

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
        // The result is null while no config is set; otherwise "sort" is read, with
        // SlotResolver.resolve(this) as the second argument.
        return rawConfig == null ? null : rawConfig.getInteger("sort", SlotResolver.resolve(this));
    }
}
