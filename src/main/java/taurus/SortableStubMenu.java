/*
 * Adds a sort order to the stub setting menu. It keeps a RawConfig and reads the "sort" value from
 * it, and the index stays null until setRawConfig is called.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

public class SortableStubMenu extends HomeSettingStubMenu implements RawConfigHolder {

    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }

    /**
     * @return 可以为空的
     */
    @Override
    @Slot(description = "", value = "sort", defaultValue = SlotDefaultValue.EMPTY)
    public Integer getSortIndex() {
        // Falls back to the default that SlotResolver resolves for this object when the key is
        // missing; callers must handle null.
        return rawConfig == null ? null : rawConfig.getInteger("sort", SlotResolver.<Integer>resolveDefault(this));
    }
}
