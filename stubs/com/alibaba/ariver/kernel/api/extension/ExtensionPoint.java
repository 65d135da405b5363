// Stand-in for the mini-app engine's (Ariver) extension point: ExtensionPoint.as(T).create() is a
// T that calls every extension registered for T, in registration order, and answers what the last
// one answered (false, 0 or null when none is registered).
package com.alibaba.ariver.kernel.api.extension;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ExtensionPoint<T extends Extension> {
    private static final Map<Class<?>, List<Extension>> sExtensions = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Object> sCache = new ConcurrentHashMap<>();

    private final Class<T> mPoint;
    private boolean mUseCache = true;

    private ExtensionPoint(Class<T> point) {
        mPoint = point;
    }

    public static <T extends Extension> ExtensionPoint<T> as(Class<T> point) {
        return new ExtensionPoint<>(point);
    }

    /** Registers extension for point. */
    public static <T extends Extension> void register(Class<T> point, T extension) {
        List<Extension> list = sExtensions.get(point);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            sExtensions.put(point, list);
        }
        list.add(extension);
    }

    /** Whether create() may hand back the point's earlier made proxy. */
    public ExtensionPoint<T> useCache(boolean useCache) {
        mUseCache = useCache;
        return this;
    }

    @SuppressWarnings("unchecked")
    public T create() {
        if (mUseCache) {
            Object cached = sCache.get(mPoint);
            if (cached != null) {
                return (T) cached;
            }
        }
        T proxy = (T) Proxy.newProxyInstance(mPoint.getClassLoader(), new Class<?>[]{mPoint},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        Object result = defaultValue(method.getReturnType());
                        List<Extension> list = sExtensions.get(mPoint);
                        if (list == null) {
                            return result;
                        }
                        for (Extension extension : list) {
                            try {
                                result = method.invoke(extension, args);
                            } catch (InvocationTargetException e) {
                                throw e.getCause();
                            }
                        }
                        return result;
                    }
                });
        if (mUseCache) {
            sCache.put(mPoint, proxy);
        }
        return proxy;
    }

    /** The zero value of a primitive return type (the element of a new one-slot array); else null. */
    private static Object defaultValue(Class<?> type) {
        return type == void.class || !type.isPrimitive() ? null : Array.get(Array.newInstance(type, 1), 0);
    }
}
