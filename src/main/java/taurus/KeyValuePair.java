/*
 * Exposes a key string and a value string through getters only.
 */
package taurus;

public class KeyValuePair {
    
    private String key;
    
    private String value;
    
    public String getKey() {
        return key;
    }
    
    public String getValue() {
        return value;
    }
}
