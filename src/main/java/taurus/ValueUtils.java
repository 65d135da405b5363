/*
 * Reads integer-like values from a params map.
 */
package taurus;

import java.util.HashMap;

public class ValueUtils {
    /**
     * An Integer value is returned as is, Boolean true as 1 and false as 0. A null key or map, a
     * missing entry, or any other type gives 0.
     */
    public static int getIntValue(Object key, HashMap<String, Object> params) {
        if (null == key || null == params) {
            return 0;
        }
        Object value = params.get(key);
        if (value instanceof Integer) {
            return (int) value;
        } else if (value instanceof Boolean) {
            return (boolean) value ? 1 : 0;
        }
        return 0;
    }
}
