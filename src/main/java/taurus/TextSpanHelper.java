package taurus;

/**
 * Text-span helper that SessionSpanRenderer builds on first use and drops with its cache
 * (clearCache), so a new one is made after each clear.
 */
public class TextSpanHelper {

    public TextSpanHelper() {
    }
}
