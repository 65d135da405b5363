/*
 * Static helpers that turn text or boxed values into primitives. The text methods treat null or
 * empty text as the default, trim surrounding whitespace and fall back to the default when the JDK
 * parser rejects the text. The other variants either delegate to these or unbox with 0, 0L, 0d,
 * false or a given default. parse and normalizeId use Long.MIN_VALUE from parseLong as a marker
 * for text that did not parse.
 */
package taurus;

import android.text.TextUtils;

/**
 * Null-safe number conversions. A null box gives the default (0, false, or the one passed); text
 * that does not parse gives the default too, never an exception.
 */
public class NumberUtils {

    // ---- text to number

    public static long parseLong(String text) {
        return parseLong(text, 0L);
    }

    public static long parseLong(String text, long defaultValue) {
        if (TextUtils.isEmpty(text)) {
            return defaultValue;
        }
        try {
            // Trimmed first, so " 42 " gives 42. Text such as "4.2", "0x10" or a value beyond the
            // long range throws and yields the default.
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long parseLongOrDefault(String text, long defaultValue) {
        return parseLong(text, defaultValue);
    }

    public static int parseInt(String text) {
        return parseInt(text, 0);
    }

    public static int parseInt(String text, int defaultValue) {
        if (TextUtils.isEmpty(text)) {
            return defaultValue;
        }
        try {
            // An int overflow such as "3000000000" is rejected by Integer.parseInt, so the default
            // comes back rather than a wrapped value.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int parseInt(Integer value) {
        return value == null ? 0 : value;
    }

    public static long parseLongOrDefault(Long value, long defaultValue) {
        return value == null ? defaultValue : value;
    }

    public static int parseIntOrDefault(String text, int defaultValue) {
        return parseInt(text, defaultValue);
    }

    public static int parseOrDefault(String text, int defaultValue) {
        return parseInt(text, defaultValue);
    }

    public static double parseDouble(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0d;
        }
        try {
            // Double.parseDouble also accepts forms such as "1e3" (1000.0), "NaN" and "Infinity".
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0d;
        }
    }

    /** Whole-number text as a long; text with a fraction is cut to its whole part. */
    public static long parse(String text) {
        // "12.9" fails the long parse and gets the marker; parseDouble then gives 12.9, which the
        // cast cuts to 12. Text that fails both parses gives 0. Text equal to Long.MIN_VALUE also
        // falls through, but the double cast returns that same value.
        long value = parseLong(text, Long.MIN_VALUE);
        if (value != Long.MIN_VALUE) {
            return value;
        }
        // The cast clamps: NaN gives 0, and values beyond the long range give Long.MAX_VALUE or
        // Long.MIN_VALUE.
        return (long) parseDouble(text);
    }

    /** True when the text is one or more decimal digits. */
    public static boolean isNumeric(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            // Character.isDigit accepts any Unicode decimal digit, not only 0-9. A sign or a
            // decimal point makes the result false, so "-1" is false.
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static long toLong(String text) {
        return parseLong(text, 0L);
    }

    public static long toLong(String text, long defaultValue) {
        return parseLong(text, defaultValue);
    }

    public static int toInt(String text) {
        return parseInt(text, 0);
    }

    public static long toLongValue(String text) {
        return parseLong(text, 0L);
    }

    // ---- boxes to primitives

    public static long toLong(Long value) {
        return value == null ? 0L : value;
    }

    public static long toLong(Long value, long defaultValue) {
        return value == null ? defaultValue : value;
    }

    public static long toLong(Integer value) {
        return value == null ? 0L : value;
    }

    public static int toInt(Integer value) {
        return value == null ? 0 : value;
    }

    public static int toInt(Integer value, int defaultValue) {
        return value == null ? defaultValue : value;
    }

    public static int toInt(Long value) {
        // intValue keeps the low 32 bits: 4294967297L gives 1, and 2147483648L gives -2147483648.
        return value == null ? 0 : value.intValue();
    }

    public static int toIntOrDefault(Integer value, int defaultValue) {
        return value == null ? defaultValue : value;
    }

    public static int toIntValue(Integer value) {
        return value == null ? 0 : value;
    }

    public static long toLongValue(Long value) {
        return value == null ? 0L : value;
    }

    public static long unboxLong(Long value) {
        return value == null ? 0L : value;
    }

    public static long longValue(Long value) {
        return value == null ? 0L : value;
    }

    public static int intValue(Integer value) {
        return value == null ? 0 : value;
    }

    public static int intValueOf(Integer value) {
        return value == null ? 0 : value;
    }

    public static boolean booleanValue(Boolean value) {
        // The short-circuit keeps a null box from being unboxed.
        return value != null && value;
    }

    public static boolean toBoolean(Boolean value) {
        return value != null && value;
    }

    public static boolean isTrue(Boolean value) {
        return value != null && value;
    }

    public static boolean valueOrDefault(Boolean value, boolean defaultValue) {
        return value == null ? defaultValue : value;
    }

    public static long toPrimitive(Long value) {
        return value == null ? 0L : value;
    }

    public static int toPrimitive(Integer value) {
        return value == null ? 0 : value;
    }

    public static boolean toPrimitive(Boolean value) {
        return value != null && value;
    }

    public static long unbox(Long value) {
        return value == null ? 0L : value;
    }

    public static int unbox(Integer value) {
        return value == null ? 0 : value;
    }

    public static boolean unbox(Boolean value) {
        return value != null && value;
    }

    public static long orDefault(Long value) {
        return value == null ? 0L : value;
    }

    public static int orDefault(Integer value) {
        return value == null ? 0 : value;
    }

    public static long valueOf(Long value) {
        return value == null ? 0L : value;
    }

    public static int valueOf(Integer value) {
        return value == null ? 0 : value;
    }

    /** An id given as text, as a number; text that is empty or not a number gives no id (null). */
    public static Long normalizeId(String id) {
        // This uses the same marker as parse. Empty, non-numeric or out-of-range text gives null,
        // and so does text that parses to Long.MIN_VALUE itself, since that value cannot be told
        // apart from the marker.
        long value = parseLong(id, Long.MIN_VALUE);
        return value == Long.MIN_VALUE ? null : value;
    }

    public static double parseDouble(Double value) {
        // Null gives 0d, matching parseDouble(String) on empty text.
        return value == null ? 0d : value;
    }
}
