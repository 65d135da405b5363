package taurus;

/**
 * Mutable pair of strings; both are null until set.
 */
public class TextPair {
    public String key;
    public String value;
}
