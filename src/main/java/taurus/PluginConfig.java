/*
 * Reads the LEGO_DEFAULT_PLUGIN_IMPL_ENABLE switch from ConfigInterface once, defaulting to true,
 * and caches it in a static field. After that, every call returns the cached value. There is no
 * lock, so concurrent first calls may each query the config.
 */
package taurus;

import com.alibaba.android.dingtalk.config.base.ConfigInterface;
import com.alibaba.android.dingtalk.config.base.constant.ConfigKey;

public class PluginConfig {

    private static Boolean defaultPluginImplEnabled;

    public static boolean isDefaultPluginImplEnabled() {
        if (defaultPluginImplEnabled != null) {
            return defaultPluginImplEnabled;
        }

        defaultPluginImplEnabled = ConfigInterface.getInterfaceImpl().getLemonBooleanValue(ConfigKey.LEGO_DEFAULT_PLUGIN_IMPL_ENABLE, true);
        return defaultPluginImplEnabled;
    }
}
