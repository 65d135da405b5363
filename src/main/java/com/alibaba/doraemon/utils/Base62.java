package com.alibaba.doraemon.utils;

/**
 * Base62 text of numbers, digits then lower then upper case letters, most significant first.
 */
public final class Base62 {

    private static final char[] DIGITS =
            "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    private Base62() {
    }

    /**
     * A negative value is encoded by its magnitude with a leading '-'; 0 gives "0".
     */
    public static String encode(long value) {
        if (value == 0) {
            return "0";
        }
        boolean negative = value < 0;
        StringBuilder sb = new StringBuilder();
        long rest = value;
        while (rest != 0) {
            int digit = (int) Math.abs(rest % 62);
            sb.append(DIGITS[digit]);
            rest /= 62;
        }
        if (negative) {
            sb.append('-');
        }
        return sb.reverse().toString();
    }
}
