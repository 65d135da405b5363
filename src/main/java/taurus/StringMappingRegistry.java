/*
 * Holds ExtensionMapping entries keyed by a pair of strings, searched linearly. ExtensionRegistry
 * uses it to map the first two "$"-parts of a plugin name to a container id.
 */
package taurus;

import java.util.ArrayList;
import java.util.List;

public class StringMappingRegistry {
    private static List<ExtensionMapping> entries = new ArrayList<>();

    /**
     * Both keys must match by equals, and the first registered match wins. No match returns "".
     */
    public static String findValue(String key1, String key2) {
        for (ExtensionMapping entry : entries) {
            if (entry.getFirstKey().equals(key1) && entry.getSecondKey().equals(key2)) {
                return entry.getValue();
            }
        }
        return "";
    }

    /**
     * Appends without checking for an existing entry with the same keys.
     */
    public static void register(ExtensionMapping mapping) {
        entries.add(mapping);
    }
}
