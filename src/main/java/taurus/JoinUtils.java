package taurus;

/**
 * Joins log parts into one string without a separator; a null part is written as "null".
 */
public final class JoinUtils {
    private JoinUtils() {
    }

    public static String join(Object... parts) {
        return StringUtils3.concat(parts);
    }
}
