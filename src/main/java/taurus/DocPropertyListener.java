/*
 * Receives one editor property, or a batch of properties, as key-value pairs.
 */
package taurus;

import java.util.HashMap;

public interface DocPropertyListener {
    void putProperty(String property, Object value);
    void putProperties(HashMap<String, Object> properties);
}
