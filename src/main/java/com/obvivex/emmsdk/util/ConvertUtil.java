package com.obvivex.emmsdk.util;

/**
 * Number conversion for values read from server replies.
 */
public final class ConvertUtil {

    private ConvertUtil() {
    }

    /**
     * The decimal number in text, surrounding spaces ignored. Empty, missing or malformed text
     * gives 0, the value a reply field has when the server leaves it out.
     */
    public static int toInt(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
