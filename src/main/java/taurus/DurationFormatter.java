/*
 * Formats a duration in milliseconds as clock text, with an hours field only from one hour up.
 */
package taurus;

import java.util.Locale;

/**
 * Media duration text: milliseconds as "m:ss", or "h:mm:ss" from an hour up.
 */
public final class DurationFormatter {

    private DurationFormatter() {
    }

    public static String format(long durationMillis) {
        // Rounds to the nearest second and clamps negatives to zero: 59,500 ms gives 60 s, so
        // "1:00"; 3,725,000 ms gives "1:02:05".
        long totalSeconds = Math.max(0L, (durationMillis + 500L) / 1000L);
        long hours = totalSeconds / 3600L;
        long minutes = (totalSeconds % 3600L) / 60L;
        long seconds = totalSeconds % 60L;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }
}
