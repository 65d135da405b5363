/*
 * A single process-wide instance gives each business module its own plugin registry, creates it on
 * first request and reuses it afterwards; forModule and getModule return the same object.
 */
package taurus;

import com.alibaba.android.dingtalk.plugin.biz.Module;

import java.util.EnumMap;
import java.util.Map;

/**
 * Holds one PluginManager2 (plugins by type and biz code) for each business module.
 */
public class PluginManager {

    private static final PluginManager instance = new PluginManager();

    private final Map<Module, PluginManager2> modules = new EnumMap<Module, PluginManager2>(Module.class);

    public static PluginManager getInstance() {
        return instance;
    }

    /**
     * Synchronized so that two threads first asking for one module cannot each create and store a
     * separate registry.
     */
    public synchronized PluginManager2 getModule(Module module) {
        PluginManager2 manager = modules.get(module);
        if (manager == null) {
            manager = new PluginManager2();
            modules.put(module, manager);
        }
        return manager;
    }

    public PluginManager2 forModule(Module module) {
        return getModule(module);
    }
}
