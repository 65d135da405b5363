package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The plugin locator built from the registry's maps: a class names its plugin, the name its
 * descriptor, and the descriptor's factory builds the object. CACHE plugins are built once and
 * kept; NO_CACHE plugins are built on every lookup.
 */
public class ServiceLocatorImpl extends ServiceLocator2 {

    private final Map<Class<?>, String> classServiceMap;
    private final Map<String, PluginDescriptor> tagViewMap;
    private final Map<String, Object> cache = new ConcurrentHashMap<String, Object>();

    public ServiceLocatorImpl(Map<Class<?>, String> classServiceMap, Map<String, PluginDescriptor> tagViewMap) {
        this.classServiceMap = classServiceMap;
        this.tagViewMap = tagViewMap;
    }

    /**
     * The locator of the running TaurusApp, or null before one exists.
     */
    public static ServiceLocatorImpl getInstance() {
        ServiceLocator2 locator = ServiceLocator2.getInstance();
        return locator instanceof ServiceLocatorImpl ? (ServiceLocatorImpl) locator : null;
    }

    @Override
    public <T> T getPlugin(Class<T> service) {
        if (service == null) {
            return null;
        }
        String name = classServiceMap.get(service);
        if (name != null) {
            return create(name, service);
        }
        RawConfig config = configured(service);
        T plugin = config == null ? null : create(config.getValue(), service);
        if (plugin instanceof RawConfigHolder) {
            ((RawConfigHolder) plugin).setRawConfig(config);
        }
        return plugin;
    }

    /**
     * A class the registry does not map (a base such as DingguardModule, whose implementation is
     * registered under its own class) is found through its plugin name: the raw config of that
     * name holds the name of the plugin to build, and is handed to it (its slots read it).
     */
    private static RawConfig configured(Class<?> service) {
        RegisterPlugin plugin = service.getAnnotation(RegisterPlugin.class);
        ConfigManager2 configs = ConfigManager2.getInstance();
        if (plugin == null || configs == null) {
            return null;
        }
        return configs.getRawConfig(plugin.value());
    }

    /**
     * Looks a plugin up by its registered name, then by the fallback name. A missing plugin is
     * null, or an IllegalStateException when it is required.
     */
    public <T> T findPlugin(String name, String fallbackName, Class<T> service, boolean required) {
        T plugin = name == null ? null : create(name, service);
        if (plugin == null && fallbackName != null && !fallbackName.equals(name)) {
            plugin = create(fallbackName, service);
        }
        if (plugin == null && required) {
            throw new IllegalStateException("plugin not registered: " + name);
        }
        return plugin;
    }

    private <T> T create(String name, Class<T> service) {
        PluginDescriptor descriptor = tagViewMap.get(name);
        if (descriptor == null || descriptor.getFactory() == null) {
            return null;
        }
        Object plugin;
        if (descriptor.getCacheType() == PluginCacheType.CACHE) {
            synchronized (cache) {
                plugin = cache.get(name);
                if (plugin == null) {
                    plugin = descriptor.getFactory().create();
                    if (plugin != null) {
                        cache.put(name, plugin);
                    }
                }
            }
        } else {
            plugin = descriptor.getFactory().create();
        }
        if (!service.isInstance(plugin)) {
            return null;
        }
        return service.cast(plugin);
    }

    public <T> T getService(Class<T> service) {
        return getPlugin(service);
    }

    /**
     * True when the object is a generated "$$Impl" default, that is no real implementation stands
     * behind the plugin's class.
     */
    @Override
    public boolean isRegistered(Object service) {
        if (service == null) {
            return false;
        }
        return service.getClass().getSimpleName().endsWith("$$Impl");
    }
}
