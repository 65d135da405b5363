package com.alibaba.doraemon.utils;

/**
 * String helpers of the Doraemon foundation.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** The parts' texts one after another, "null" for a null part. */
    public static String getAppendString(Object... parts) {
        return CommonUtils.getAppendString(parts);
    }

    /** True for null, empty, or only whitespace. */
    public static boolean isBlank(CharSequence s) {
        if (s == null) {
            return true;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
