package taurus;

/**
 * Null-safe string checks of the member pages.
 */
public final class StringUtils6 {

    private StringUtils6() {
    }

    /** True for null and "". */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** "" for null, otherwise the string itself. */
    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /** Whether text holds part; false when either is null. */
    public static boolean contains(CharSequence text, CharSequence part) {
        return text != null && part != null && text.toString().contains(part);
    }
}
