/*
 * Keeps a process-wide map from names to long ids. Every access is synchronized on the map itself.
 */
package taurus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class IdRegistry {
    private static final Map<String, Long> registry = new HashMap<>();

    public static long register(String name, long id) {
        synchronized (registry) {
            registry.put(name, id);
        }
        // Returning the id lets callers register and keep the value in one expression.
        return id;
    }

    public static void unregisterIfMatch(String name, long id) {
        synchronized (registry) {
            // Calling lookupId here takes the same lock again, which works because Java monitors
            // are reentrant. For example, after register("a",5), unregisterIfMatch("a",7) keeps
            // the entry and unregisterIfMatch("a",5) removes it.
            long existingId = lookupId(name);
            if (NumberUtils.toLong(Long.valueOf(existingId)) == id) {
                registry.remove(name);
            }
        }
    }

    public static void unregisterById(long id) {
        synchronized (registry) {
            // Removing through the iterator avoids a ConcurrentModificationException. Every name
            // mapped to the id is removed.
            for (Iterator<Map.Entry<String, Long>> iter = registry.entrySet().iterator(); iter.hasNext(); ) {
                Map.Entry<String, Long> entry = iter.next();
                if (entry != null && id == NumberUtils.toLong(entry.getValue())) {
                    iter.remove();
                }
            }
        }
    }

    public static long lookupId(String name) {
        synchronized (registry) {
            if (registry.containsKey(name)) {
                return registry.get(name).longValue();
            }
            // An absent name returns 0, so a stored id of 0 cannot be told apart from a missing
            // one.
            return 0L;
        }
    }
}
