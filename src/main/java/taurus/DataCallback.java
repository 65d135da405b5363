/*
 * Callback receiving extras as a map from key to lists of string maps.
 */
package taurus;

import java.util.List;
import java.util.Map;

public interface DataCallback {
    void handleData(Map<String, List<Map<String, String>>> extras);
}
