package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.plugin.annotation.Plugin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PluginRegistry {

    // plugin_type + biz_code -> plugin_instance

    private Map<String, PluginTypeRegistry> registries = new ConcurrentHashMap<>();

    public <T extends PluginInterface> void register(T plugin) {
        String pluginType = resolvePluginType(plugin.getClass());

        PluginTypeRegistry registry = registries.get(pluginType);
        if (registry == null) {
            registry = new PluginTypeRegistry();
            registries.put(pluginType, registry);
        }

        registry.register(plugin);
    }

    public <T extends PluginInterface> PluginInterface getPlugin(String bizCode, Class<T> cls) {
        String pluginType = resolvePluginType(cls);

        PluginTypeRegistry registry = registries.get(pluginType);
        if (registry != null) {
            return registry.getPlugin(bizCode);
        }
        return null;
    }

    /**
     * An empty type is treated the same as a missing annotation.
     */
    private String resolvePluginType(Class<?> cls) {
        Plugin ann = AnnotationFinder.findAnnotation(cls, Plugin.class);
        if (ann == null || TextUtils.isEmpty(ann.type())) {
            throw new IllegalArgumentException("not plugin type");
        }
        return ann.type();
    }
}
