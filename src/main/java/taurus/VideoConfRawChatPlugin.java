/*
 * Video conference plugin whose wrapper plugins come from a raw config set by the host and stored
 * here through RawConfigHolder.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

import java.util.List;

public class VideoConfRawChatPlugin extends VideoConfChatPlugin implements RawConfigHolder {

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
     * Resolves the wrappers from the config's value key with SlotResolver, reading rawConfig at
     * call time, so the config has to be set before getChatAppModels runs.
     */
    @Override
    @Slot(value = "value", defaultValue = SlotDefaultValue.EMPTY, description = "")
    List<MenuEntryWrapper> loadPlugins() {
        return SlotResolver.resolve(this.rawConfig, "value", this, "", MenuEntryWrapper.class);
    }
}
