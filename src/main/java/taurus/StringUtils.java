package taurus;

import android.text.TextUtils;

import java.util.Map;
import java.util.UUID;

/**
 * StringUtils3's joining and at-text helpers, with number parsing and request ids.
 */
public class StringUtils extends StringUtils3 {

    // Kotlin reaches a Java static only through the class that declares it, so the ones Kotlin
    // callers use are declared here too.

    public static boolean isEmpty(CharSequence s) {
        return StringUtils3.isEmpty(s);
    }

    public static boolean isBlank(CharSequence s) {
        return StringUtils3.isBlank(s);
    }

    public static String concat(Object... parts) {
        return StringUtils3.concat(parts);
    }

    public static String join(Object... parts) {
        return StringUtils3.join(parts);
    }

    public static String buildAtText(String text, Map<Long, String> atOpenIds) {
        return StringUtils3.buildAtText(text, atOpenIds);
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    public static String getAppendString(Object... parts) {
        return concat(parts);
    }

    /**
     * The int the text holds, or 0 when it holds none.
     */
    public static int parseInt(String s) {
        if (TextUtils.isEmpty(s)) {
            return 0;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int toInt(String s) {
        return parseInt(s);
    }

    /**
     * A new random id, 32 hex digits.
     */
    public static String generateId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
