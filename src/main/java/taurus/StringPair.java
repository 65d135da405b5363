package taurus;

/**
 * Holds two related strings.
 */
public class StringPair {
    /**
     * Both fields are public, unchecked, and start out null.
     */
    public String first, second;
}
