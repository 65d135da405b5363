/*
 * Formats a duration in milliseconds as mm:ss, or as HH:mm:ss once it reaches an hour, with each
 * part zero-padded to two digits and leftover milliseconds dropped.
 */
package taurus;

public class TimeFormatter3 {
    public static String formatDuration(long durationMillis) {
        long durationSeconds = durationMillis / 1000;

        // Example: 3,725,000 ms is 3725 s, which gives 1 h, 2 min and 5 s, so "01:02:05"; 65,000
        // ms gives "01:05". Hours above 99 print in full.
        long hours = durationSeconds / 3600;
        long minutes = (durationSeconds % 3600) / 60;
        long seconds = (durationSeconds % 3600 % 60);

        String displayValue;
        if (hours > 0) {
            displayValue = StringUtils3.join(padTimeUnit(hours), ":", padTimeUnit(minutes), ":", padTimeUnit(seconds));
        } else {
            displayValue = StringUtils3.join(padTimeUnit(minutes), ":", padTimeUnit(seconds));
        }

        return displayValue;
    }

    private static String padTimeUnit(long timeUnit) {
        // Only values 0 through 9 get a leading zero.
        if (timeUnit >= 0 && timeUnit < 10) {
            return StringUtils3.join("0", String.valueOf(timeUnit));
        } else {
            return String.valueOf(timeUnit);
        }
    }
}
