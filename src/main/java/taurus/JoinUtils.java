package taurus;

/**
 * Joins log parts into one string without a separator; a null part is written as "null".
 */
public final class JoinUtils {
    private JoinUtils() {
    }

    public static String join(Object... parts) {
        if (parts == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }
}
