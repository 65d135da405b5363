package taurus;

import android.text.TextUtils;

/**
 * Null-safe string checks, joining and number parsing.
 */
public class StringUtils4 {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    /**
     * True for null, empty and whitespace-only text.
     */
    public static boolean isBlank(CharSequence s) {
        return s == null || s.toString().trim().isEmpty();
    }

    /**
     * Joins the parts in order; a null part is written as "null".
     */
    public static String concat(Object... parts) {
        StringBuilder builder = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                builder.append(part);
            }
        }
        return builder.toString();
    }

    public static String join(Object... parts) {
        return concat(parts);
    }

    public static String joinWithSeparator(Object... parts) {
        return concat(parts);
    }

    public static String getAppendString(Object... parts) {
        return concat(parts);
    }

    public static String formatErrorText(Object... parts) {
        return concat(parts);
    }

    /**
     * The number the text holds, or 0 when it holds none.
     */
    public static long toLong(String s) {
        return parseLong(s, 0L);
    }

    public static long parseLong(String s) {
        return parseLong(s, 0L);
    }

    private static long parseLong(String s, long defaultValue) {
        if (TextUtils.isEmpty(s)) {
            return defaultValue;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * s, or "" for null.
     */
    public static String nonNull(String s) {
        return s == null ? "" : s;
    }

    public static String defaultIfEmpty(String s, String defaultValue) {
        return TextUtils.isEmpty(s) ? defaultValue : s;
    }

    /**
     * A byte count, given as text, as a size such as "1.5MB".
     */
    public static String formatSize(String size) {
        return FileCacheUtils.formatFileSize(toLong(size));
    }

    /**
     * True for a url that names no endpoint (null, empty or blank); such a request is skipped.
     */
    public static boolean isIgnoredUrl(String url) {
        return isBlank(url);
    }
}
