/*
 * Process-wide registry returning one shared object per service class. register calls a
 * ServiceImpl's init and then stores it under a name. On a miss, getService builds an object from
 * the plugin source ServiceLocator2, a class route from ClassRouteRegistry or an empty instance,
 * then caches it and calls init on it. Entries are never removed.
 */
package taurus;

import android.text.TextUtils;
import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;

public class ServiceLocator {
    private static ServiceLocator instance;
    private ConcurrentHashMap<String, Object> services;

    private ServiceLocator() {
        services = new ConcurrentHashMap<String, Object>();
    }

    public static synchronized ServiceLocator getInstance() {
        if (instance == null) {
            instance = new ServiceLocator();
        }
        return instance;
    }

    /**
     * Empty names and null implementations are ignored. getService looks up by the class's
     * getName, so only an entry under that name is found there.
     */
    public void register(String uniqueInterfaceName, ServiceImpl serviceImplementation) {
        if (TextUtils.isEmpty(uniqueInterfaceName)) {
            return;
        }
        if (serviceImplementation == null) {
            return;
        }
        // init the implementation as soon as it is registered
        serviceImplementation.init(AppContext2.getInstance().getApplication());
        services.put(uniqueInterfaceName, serviceImplementation);
    }

    public <T> T getService(Class<T> clazz) {
        Class cls = null;
        Object out = null;
        if (clazz == null) {
            return null;
        }

        // Locking on the class object means two threads asking for the same service create it only
        // once, while different services resolve in parallel.
        synchronized (clazz) {
            String key = clazz.getName();
            if (key == null) {
                return null;
            }

            if (services.containsKey(key)) {
                // Cached hits return without calling init again.
                return (T) services.get(key);
            }

            Object plugin;

            if (ServiceLocator2.getInstance() != null) {
                plugin = ServiceLocator2.getInstance().getPlugin(clazz);
                if (plugin != null) {
                    Class<?> impl_clazz = plugin.getClass();
                    // A plugin whose class name ends in "$$Impl" and directly extends the
                    // requested class is marked empty. The route lookup below then gets the chance
                    // to supply the implementation.
                    if (impl_clazz.getSimpleName().endsWith("$$Impl") && impl_clazz.getSuperclass() == clazz) {
                        if (plugin instanceof ServiceImpl) {
                            ((ServiceImpl) plugin).setHasImpl(false);
                        }
                    }
                }
            } else {
                plugin = null;
            }

            // Fallback order: the route class found by simple name in ClassRouteRegistry, then the
            // requested class's own boolean constructor with false, and the plugin itself when
            // construction fails.
            if (plugin == null || (plugin instanceof ServiceImpl && ((ServiceImpl) plugin).isEmpty())) {
                try {
                    String impl = ClassRouteRegistry.findRoute(clazz.getSimpleName());
                    if (impl != null) {
                        cls = Class.forName(impl);
                        // out briefly holds the Class object only as a sign that a route was
                        // found, and it is replaced by an instance below. If Class.forName fails,
                        // out stays null and the boolean-constructor path runs.
                        out = cls;
                    }
                } catch (ClassNotFoundException e) {
                    Log.e("InterfaceFactory", "no impl found:" + clazz.getSimpleName());
                }
                if (out == null) {
                    try {
                        // Passes false, the value ServiceImpl reads as having no implementation.
                        out = clazz.getConstructor(boolean.class).newInstance(false);
                    } catch (Exception e) {
                        Log.e("InterfaceFactory", "clazz newInstance fail:" + clazz.getSimpleName());
                        out = plugin;
                    }
                } else {
                    try {
                        out = cls.newInstance();
                    } catch (Exception e) {
                        Log.e("InterfaceFactory", "implClass newInstance fail:" + cls.getSimpleName());
                        out = plugin;
                    }
                }
            } else {
                out = plugin;
            }

            if (out == null && plugin != null) {
                // 补偿逻辑
                out = plugin;
            }
            // A null result is not cached, so the next call resolves again.
            if (out != null) {
                services.put(key, out);
            }
        }

        // init runs outside the lock and only for newly resolved objects; register calls init for
        // the objects it stores.
        if (out instanceof ServiceImpl) {
            ((ServiceImpl) out).init(AppContext2.getInstance().getApplication());
        }
        return (T) out;
    }
}
