package taurus;

import android.text.TextUtils;

/**
 * String helpers: the IN-list placeholders of generated DAO queries, joining and checks.
 */
public class StringUtil {

    public static StringBuilder newStringBuilder() {
        return new StringBuilder();
    }

    public static StringBuilder createStringBuilder() {
        return newStringBuilder();
    }

    /**
     * Appends count "?" placeholders separated by commas, as in "?,?,?".
     */
    public static void appendPlaceholders(StringBuilder builder, int count) {
        for (int i = 0; i < count; i++) {
            builder.append("?");
            if (i < count - 1) {
                builder.append(",");
            }
        }
    }

    public static void appendQueryPlaceholders(StringBuilder builder, int count) {
        appendPlaceholders(builder, count);
    }

    /**
     * Joins the parts in order; a null part is written as "null".
     */
    public static String getAppendString(Object... parts) {
        StringBuilder builder = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                builder.append(part);
            }
        }
        return builder.toString();
    }

    public static boolean isEmpty(CharSequence s) {
        return TextUtils.isEmpty(s);
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !TextUtils.isEmpty(s);
    }

    /**
     * Whether s is non-empty and all decimal digits.
     */
    public static boolean isNumeric(CharSequence s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
