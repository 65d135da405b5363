package com.alibaba.lightapp.runtime;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The extension point of the light app runtime: which plugin class serves a JS API namespace
 * ("biz.util", "device.notification", ...). A later registration for a namespace replaces the
 * earlier one; pages create their plugins from here.
 */
public class PluginExtensionManager {
    private static final Map<String, Class<? extends Plugin>> sPlugins = new ConcurrentHashMap<>();

    public static void register(Class<? extends Plugin> pluginClass, String namespace) {
        if (pluginClass == null || namespace == null) {
            return;
        }
        sPlugins.put(namespace, pluginClass);
    }

    /** A new plugin for the namespace, or null when none is registered or it cannot be made. */
    public static Plugin createPlugin(String namespace) {
        Class<? extends Plugin> pluginClass = namespace == null ? null : sPlugins.get(namespace);
        if (pluginClass == null) {
            return null;
        }
        try {
            return pluginClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            return null;
        }
    }
}
