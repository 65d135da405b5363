package taurus;

/**
 * One entry of StringMappingRegistry: the value registered under a pair of keys.
 */
public class ExtensionMapping {
    private final String firstKey;
    private final String secondKey;
    private final String value;

    public ExtensionMapping(String firstKey, String secondKey, String value) {
        this.firstKey = firstKey;
        this.secondKey = secondKey;
        this.value = value;
    }

    public String getFirstKey() {
        return firstKey;
    }

    public String getSecondKey() {
        return secondKey;
    }

    public String getValue() {
        return value;
    }
}
