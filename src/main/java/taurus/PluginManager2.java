/*
 * Keeps plugin instances in two levels, first by the plugin type named in a class's @Plugin
 * annotation and then by the biz code in its @Customized annotation. createPlugin instantiates a
 * class and registers the instance. resolvePlugin, and getPlugin through it, uses the provider's
 * type string as the biz code, and when nothing is found it falls back to the @Plugin defaultImpl,
 * which createPlugin builds and registers. Failures go to ErrorReporter.reportError, which throws
 * outside release mode and only logs in release mode.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.plugin.annotation.Plugin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PluginManager2 {

    // plugin_type + biz_code -> plugin_instance

    private PluginRegistry registry = new PluginRegistry();

    public <T extends PluginInterface> T createPlugin(Class<T> cls) {
        T instance = null;
        try {
            instance = cls.newInstance();
            registry.register(instance);
        } catch (Throwable t) {
            ErrorReporter.reportError("PluginValidator", new RuntimeException("register failed, cls="+cls, t));
        }
        return instance;
    }

    public <T extends PluginInterface> T resolvePlugin(PluginTypeProvider provider, Class<T> cls) {
        PluginInterface plugin = null;

        if (provider != null && !TextUtils.isEmpty(provider.getType())) {
            try {
                plugin = registry.getPlugin(provider.getType(), cls);
            } catch (ClassCastException e) {
                ErrorReporter.reportError("PluginValidator", e);
            }
        }

        // no plugin? if default impl enabled, create default instance
        if (plugin == null && PluginConfig.isDefaultPluginImplEnabled()) {
            // Only cls's own @Plugin is read here, not one found on its interfaces. A default
            // instance is registered under its own @Customized code, so a later call finds it only
            // when the provider's type equals that code; any other type builds and registers a new
            // instance on every call.
            try {
                Plugin ann = cls.getAnnotation(Plugin.class);
                Class defaultImpl = ann.defaultImpl();
                if (defaultImpl != Void.class) {
                    plugin = createPlugin(defaultImpl);
                }
            } catch (ClassCastException e) {
                ErrorReporter.reportError("PluginValidator", e);
            }
        }

        return (T)plugin;
    }

    /** The plugin of type cls registered for provider's biz code (see resolvePlugin). */
    public <T extends PluginInterface> T getPlugin(PluginTypeProvider provider, Class<T> cls) {
        return resolvePlugin(provider, cls);
    }

    /**
     * Inside PluginManager2 this nested class hides the top-level taurus.PluginRegistry, and the
     * registry field is of this nested type. It maps a plugin type to that type's
     * PluginTypeRegistry.
     */
    static class PluginRegistry {

        // plugin_type + biz_code -> plugin_instance

        private Map<String, PluginTypeRegistry> registries = new ConcurrentHashMap<>();

        /**
         * The synchronized get-or-create gives threads registering the same type a single
         * PluginTypeRegistry. The insert by biz code happens after the lock is released, in that
         * registry's concurrent map. Registering again with the same type and biz code replaces
         * the earlier instance.
         */
        public <T extends PluginInterface> void register(T plugin) {
            String pluginType = resolvePluginType(plugin.getClass());

            PluginTypeRegistry registry;
            synchronized (registries) {
                registry = registries.get(pluginType);
                if (registry == null) {
                    registry = new PluginTypeRegistry();
                    registries.put(pluginType, registry);
                }
            }

            registry.register(plugin);
        }

        /**
         * Reads without locking. It returns null when no instance of the type has been registered
         * yet, and also when the type exists but the biz code does not.
         */
        public <T extends PluginInterface> PluginInterface getPlugin(String bizCode, Class<T> cls) {
            String pluginType = resolvePluginType(cls);

            PluginTypeRegistry registry = registries.get(pluginType);
            if (registry != null) {
                return registry.getPlugin(bizCode);
            }
            return null;
        }

        private String resolvePluginType(Class<?> cls) {
            Plugin ann = AnnotationFinder.findAnnotation(cls, Plugin.class);
            if (ann == null || TextUtils.isEmpty(ann.type())) {
                throw new IllegalArgumentException("not plugin type");
            }
            return ann.type();
        }
    }
}
