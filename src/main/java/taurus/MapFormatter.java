/*
 * Renders a string map as "key:value" pairs joined by "|", and returns "" for a null or empty map
 * or on any exception.
 */
package taurus;

import java.util.Map;
import java.util.Set;

public class MapFormatter {
    public static String format(Map<String, String> map) {
        try {
            if (null == map || map.size() == 0) {
                return "";
            }
            Set<String> keys = map.keySet();
            StringBuilder builder = new StringBuilder();
            for (String key : keys) {
                builder.append(key + ":" + map.get(key) + "|");
            }
            if (builder.length() > 0) {
                // Drops the trailing "|": {a=1, b=2} builds "a:1|b:2|" and returns "a:1|b:2", in
                // the map's own iteration order.
                return builder.substring(0, builder.length() - 1);
            }
        } catch (Exception ex) {
            return "";
        }

        return "";
    }
}
