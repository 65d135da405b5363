// Stand-in for the mini-app engine's (Ariver) proxy registry: the host registers an
// implementation per proxy interface; get returns it. A concrete class with no registered
// implementation is created once with its no-argument constructor. Nothing registered for an
// interface gives null.
package com.alibaba.ariver.kernel.common;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.lang.reflect.Modifier;
import java.util.concurrent.ConcurrentHashMap;

public class RVProxy {
    private static final ConcurrentHashMap<Class<?>, Object> sProxies = new ConcurrentHashMap<>();

    public static <T> void set(Class<T> clazz, T impl) {
        if (impl == null) {
            sProxies.remove(clazz);
        } else {
            sProxies.put(clazz, impl);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> clazz) {
        Object impl = sProxies.get(clazz);
        if (impl != null) {
            return (T) impl;
        }
        if (clazz.isInterface() || Modifier.isAbstract(clazz.getModifiers())) {
            return null;
        }
        synchronized (sProxies) {
            impl = sProxies.get(clazz);
            if (impl == null) {
                try {
                    impl = clazz.getDeclaredConstructor().newInstance();
                    sProxies.put(clazz, impl);
                } catch (Throwable t) {
                    RVLogger.e("RVProxy", "cannot create " + clazz.getName(), t);
                    return null;
                }
            }
        }
        return (T) impl;
    }
}
