/*
 * Lazily created singleton that keeps every registered plugin instance in one list. Plugins are
 * created by reflection from their class. Typed lookups then scan the list in registration order
 * and match by assignability, so a lookup for a base type also finds subclasses. Single plugins
 * are blocked from registering when a plugin of that type is already present.
 */
package taurus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 插件管理器，管理全部插件的注册，包括普通插件与单一插件
 */
public class PluginManager4 {

    /**
     * Copy-on-write, so lookups iterate a snapshot and registration from another thread cannot
     * break an iteration already in progress.
     */
    private List<Plugin2> plugins = new CopyOnWriteArrayList<Plugin2>();

    private static volatile PluginManager4 instance;

    private PluginManager4() {
    }

    /**
     * Double-checked locking on a volatile field, so only one instance is ever published.
     */
    public static PluginManager4 getInstance() {
        if (instance == null) {
            synchronized (PluginManager4.class) {
                if (instance == null) {
                    instance = new PluginManager4();
                }
            }
        }
        return instance;
    }

    /**
     * Needs an accessible no-argument constructor. Any failure is logged and swallowed, and
     * duplicates of the same class are accepted here.
     */
    public void registerPlugin(Class<? extends Plugin2> clazz) {
        try {
            if (Plugin2.class.isAssignableFrom(clazz)) {
                plugins.add((Plugin2) clazz.newInstance());
                ErrorLogger.info("PluginManager", "plugin [" + clazz.getSimpleName() + "] found");
            }
        } catch (Throwable e) {
            ErrorLogger.info("PluginManager", "unable to load plugin [" + clazz.getSimpleName() + "]");
        }
    }

    /**
     * 获取所有插件 不只是Single
     * @param classType
     * @param <T>
     * @return
     */
    public <T> List<T> getPlugins(Class<T> classType) {
        // Builds a new list on each call, empty rather than null when nothing matches.
        List<T> thisTypeList = new ArrayList<T>();
        for (Plugin2 p : plugins) {
            if (classType.isAssignableFrom(p.getClass())) {
                thisTypeList.add((T) p);
            }
        }
        return thisTypeList;
    }

    /**
     * 注册单一插件，已存在同类插件时不再注册
     *
     * @param clazz PluginClass
     */
    public boolean registerSinglePlugin(Class<? extends Plugin2> clazz) {
        try {
            // A class that is not a SinglePlugin throws, but the catch below catches it, so the
            // caller just gets false.
            if (SinglePlugin.class.isAssignableFrom(clazz)) {
                // The check also matches registered subclasses, so a plugin already registered as
                // a subclass blocks registering its parent class.
                if (!hasPlugin(clazz)) {
                    plugins.add((Plugin2) clazz.newInstance());
                    ErrorLogger.info("PluginManager", "plugin [" + clazz.getSimpleName() + "] found");
                    return true;
                }
            } else {
                throw new RuntimeException("Clazz should be a SinglePlugin");
            }
        } catch (Throwable e) {
            ErrorLogger.info("PluginManager", "unable to load plugin [" + clazz.getSimpleName() + "]");
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取当前的插件.
     *
     * @param classType clazz
     * @param <T>
     * @return SinglePlugin.
     */
    public <T extends SinglePlugin> T getSinglePlugin(Class<T> classType) {
        // When several plugins match, the earliest registered one wins.
        for (Plugin2 p : plugins) {
            if (classType.isAssignableFrom(p.getClass())) {
                return (T) p;
            }
        }
        return null;
    }

    private boolean hasPlugin(Class<? extends Plugin2> clazz) {
        for (Plugin2 p : plugins) {
            if (clazz.isAssignableFrom(p.getClass())) {
                return true;
            }
        }

        return false;
    }

}
