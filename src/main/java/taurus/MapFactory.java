package taurus;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes the maps the code fills in, so the map kind is chosen in one place.
 */
public class MapFactory {

    private MapFactory() {
    }

    /** A new empty map of the given key and value types. */
    public static <K, V> Map<K, V> newMap() {
        return new HashMap<K, V>();
    }
}
