package com.alibaba.lightapp.runtime.module;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The light-app runtime's extension points: for each plugin type, the builder registered to make
 * its implementation. A later registration for the same type replaces the earlier one.
 */
public final class ModuleManifest {

    private static final Map<Class<?>, Builder> BUILDERS = new ConcurrentHashMap<Class<?>, Builder>();

    private ModuleManifest() {
    }

    public static void regProxyBuilder(Class<?> pluginType, Builder builder) {
        BUILDERS.put(pluginType, builder);
    }

    /**
     * Makes the implementation of an extension point.
     */
    public interface Builder {
        Object build();
    }
}
