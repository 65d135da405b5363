package taurus;

import java.text.NumberFormat;

/**
 * Formats a message count for display, with the digits and grouping of the user's locale.
 */
public class NumberFormatter {

    public static String format(int count) {
        return NumberFormat.getIntegerInstance().format(count);
    }
}
