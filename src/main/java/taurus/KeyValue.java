package taurus;

/**
 * Pair of key/value strings.
 *
 */
public class KeyValue {
    /**
     * Public mutable fields; either may be null.
     */
    public String key;
    public String value;
}
