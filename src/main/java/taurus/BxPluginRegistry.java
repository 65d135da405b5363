/*
 * Lazily created singleton that caches one instance per plugin class, keyed by class name and
 * created by reflection on first request.
 */
package taurus;

import android.support.v4.util.ArrayMap;

/**
 * <pre>
 *      desc   : 插件注册中心
 * </pre>
 */
public class BxPluginRegistry {

    private static BxPluginRegistry instance;
    private final ArrayMap<String, BxPlugin> plugins;

    private BxPluginRegistry() {
        this.plugins = new ArrayMap<>();
    }

    /**
     * Locks on the class for every call, so creation happens once even with concurrent callers.
     */
    public static BxPluginRegistry getInstance() {
        synchronized(BxPluginRegistry.class) {
            if(instance == null) {
                instance = new BxPluginRegistry();
            }

        }
        return instance;
    }

    /**
     * Null class gives null; lookup and creation run under the map's lock so two threads never
     * create the same plugin twice.
     */
    public BxPlugin getPlugin(Class<? extends BxPlugin> c) {
        if(c == null) {
            return null;
        } else {
            String className = c.getName();
            synchronized(this.plugins) {
                BxPlugin plugin = this.plugins.get(className);
                if(plugin != null) {
                    return plugin;
                } else {
                    try {
                        // newInstance needs an accessible no-argument constructor; on failure null
                        // is returned and nothing is cached, so the next call tries again.
                        plugin = c.newInstance();
                        this.plugins.put(className, plugin);
                        return plugin;
                    } catch (Throwable e) {
                        e.printStackTrace();
                        return null;
                    }
                }
            }
        }
    }
}
