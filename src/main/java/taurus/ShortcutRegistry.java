/*
 * Caches one instance per adapter class, made on the first request by reflection through its
 * no-argument constructor; the class-wide lock makes concurrent first calls build only one
 * instance.
 */
package taurus;

import java.util.HashMap;
import java.util.Map;

/**
 * One shared adapter of each kind for the chat shortcuts, made on first use.
 */
public final class ShortcutRegistry {

    private static final Map<Class<?>, Object> ADAPTERS = new HashMap<Class<?>, Object>();

    private ShortcutRegistry() {
    }

    public static synchronized <T> T getAdapter(Class<T> type) {
        Object adapter = ADAPTERS.get(type);
        if (adapter == null) {
            try {
                // When the class can't be instantiated, the failure becomes an
                // IllegalArgumentException and nothing is cached, so a later call tries again.
                adapter = type.newInstance();
            } catch (InstantiationException e) {
                throw new IllegalArgumentException("no adapter of " + type.getName(), e);
            } catch (IllegalAccessException e) {
                throw new IllegalArgumentException("no adapter of " + type.getName(), e);
            }
            ADAPTERS.put(type, adapter);
        }
        // The cast can't fail, because each entry is stored under its own class.
        return type.cast(adapter);
    }
}
