// Stand-in for the MTOP SDK's string helpers (mtopsdk.common.util.StringUtils).
package mtopsdk.common.util;

import java.util.Locale;

public final class StringUtils {

    private StringUtils() {
    }

    /** Null, empty or only white space. */
    public static boolean isBlank(String text) {
        if (text == null) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** The two joined with "$" and lower-cased, e.g. "mtop.a.b$1.0"; null when either is blank. */
    public static String concatStr2LowerCase(String first, String second) {
        if (isBlank(first) || isBlank(second)) {
            return null;
        }
        return (first + "$" + second).toLowerCase(Locale.US);
    }
}
