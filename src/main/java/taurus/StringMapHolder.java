/*
 * Mutable holder of a key and strings keyed by long ids.
 */
package taurus;

import java.util.Map;

public class StringMapHolder {
    public String key;
    public Map<Long, String> valuesById;
}
