/*
 * Supplies the native auth handler for the native_auth_container configuration by resolving the
 * get_native_auth_handler slot against its raw config.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

@RegisterContainer("native_auth_container")
public class NativeAuthContainer implements RawConfigHolder {

    private RawConfig rawConfig ;

    public NativeAuthContainer () {
        // The config is read at construction. If ConfigManager2 has no instance yet, it stays null
        // until setRawConfig is called.
        this.rawConfig = ConfigManager2.getInstance() == null ? null : ConfigManager2.getInstance().getRawConfig("native_auth_container") ;
    }

    @Override
    public void setRawConfig(RawConfig c) {
        this.rawConfig = c;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }

    @Slot(value = "get_native_auth_handler",description = "", defaultValue = SlotDefaultValue.EMPTY)
    public NativeAuthHandler getNativeAuthHandler() {
        // Resolves a single handler rather than a list. NativeOpenApiBridge falls back to allowing
        // all APIs when this returns null.
        return SlotResolver.resolve(this.rawConfig, "get_native_auth_handler", this, "", NativeAuthHandler.class, false);
    }
}
