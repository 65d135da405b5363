/*
 * Process-wide singleton, registered as the bundle_compat_extensions container, whose RawConfig is
 * fetched from ConfigManager2 under that same key when the instance is built, or left null when
 * ConfigManager2 has no instance. getJsCompat resolves the js_compat slot from the current config
 * into a JsCompatHandler, and setRawConfig can swap the config later.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

/**
 * 包的兼容配置项
 */
@RegisterContainer("bundle_compat_extensions")
public class BundleCompatExtensions implements RawConfigHolder {

    private static BundleCompatExtensions instance = new BundleCompatExtensions();

    public static BundleCompatExtensions getInstance() {
        return instance;
    }

    /**
     * Runs once, while the static instance is built during class initialization, so it captures
     * the config ConfigManager2 holds at that moment.
     */
    private RawConfig rawConfig = ConfigManager2.getInstance() == null ? null : ConfigManager2.getInstance().getRawConfig("bundle_compat_extensions");

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return this.rawConfig;
    }

    @Slot(defaultValue = SlotDefaultValue.EMPTY, description = "", value = "js_compat")
    public JsCompatHandler getJsCompat() {
        return SlotResolver.resolve(rawConfig, "js_compat", this, "", JsCompatHandler.class, false);
    }
}
