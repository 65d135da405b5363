/*
 * Service manager whose factory list comes from configuration: getServiceFactories resolves the
 * getServiceFactory slot against whatever RawConfig was last set.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

import java.util.List;

public class ConfiguredNativeServiceManager extends NativeServiceManager
    implements RawConfigHolder {
    private RawConfig rawConfig;

    /**
     * Set this before the first service lookup, because the parent keeps the first non-null
     * factory list it receives and never asks again.
     */
    @Override
    public void setRawConfig(RawConfig c) {
        this.rawConfig = c;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }

    @Override
    @Slot(value = "getServiceFactory",description = "", defaultValue = SlotDefaultValue.EMPTY)
    public List<OpenServiceFactory> getServiceFactories() {
        // Resolves a list of OpenServiceFactory, passing this manager as the owner and an empty
        // string.
        return SlotResolver.resolve(this.rawConfig, "getServiceFactory", this, "", OpenServiceFactory.class);
    }
}
