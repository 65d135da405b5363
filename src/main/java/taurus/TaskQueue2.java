package taurus;

import java.util.HashMap;
import java.util.Map;

/**
 * The services of TaurusSdk, each kept under every type it was registered for.
 */
public class TaskQueue2 {
    private final Map<Class<?>, Object> objects = new HashMap<>();

    @SuppressWarnings("unchecked")
    public synchronized <T> T get(Class<T> type) {
        return (T) objects.get(type);
    }

    public synchronized void put(Class[] types, Object object) {
        for (Class type : types) {
            objects.put(type, object);
        }
    }

    public synchronized void remove(Class[] types) {
        for (Class type : types) {
            objects.remove(type);
        }
    }
}
