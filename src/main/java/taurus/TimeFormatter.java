package taurus;

import java.util.Calendar;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The time labels of the conversation list's rows (as TimeFormatter2 writes them), kept per
 * timestamp while the list is shown.
 */
public final class TimeFormatter {
    private static final ConcurrentHashMap<Long, String> cache = new ConcurrentHashMap<>();

    private TimeFormatter() {
    }

    public static String format(long timestamp) {
        String label = cache.get(timestamp);
        if (label == null) {
            label = TimeFormatter2.INSTANCE.formatTimestamp(timestamp);
            cache.put(timestamp, label);
        }
        return label;
    }

    /** Forgets the kept labels (they go stale as the day moves on). */
    public static void clear() {
        cache.clear();
    }

    /** Whether times show in 24-hour form: the display language's time format is 0. */
    public static boolean is24HourFormat() {
        ILanguage language = LanguageManager.instance.getCurrentLanguageModel();
        return language == null || language.getTimeFormat() == 0;
    }

    /** Whether both are given and fall on the same calendar day. */
    public static boolean isSameDay(Calendar a, Calendar b) {
        return a != null && b != null && a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /** The start time of an event: the morning/afternoon marker (12-hour display only) and the time. */
    public static String formatStartTime(long startTime) {
        java.util.Date date = new java.util.Date(startTime);
        String period = DateFormatUtils.formatPeriod(date, is24HourFormat());
        String time = DateFormats.timeFormat().format(date);
        return period.isEmpty() ? time : period + " " + time;
    }
}
