/*
 * Subclass of the album plugin that keeps an injected RawConfig and takes its sort index from the
 * config's "sort" integer, using SlotResolver.resolveDefault(this) as the default.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

public class ImChatAddAppAlbumConfig extends ImChatAddAppAlbumPlugin implements RawConfigHolder {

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
    @Slot(value = "sort",
            defaultValue = SlotDefaultValue.EMPTY, description = "")
    public Integer getSortIndex() {
        // Null until a config has been set; the @Slot annotation names the same "sort" key.
        return rawConfig == null ? null : rawConfig.getInteger("sort", SlotResolver.resolveDefault(this));
    }
}
