package taurus;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Day differences and the time texts of reminders.
 */
public class TextFormatter {

    private TextFormatter() {
    }

    /**
     * Calendar days from the day of "from" to the day of "to": 0 for the same day, 1 for the next.
     */
    public static int dayDiff(long from, long to) {
        // Rounded, so a day with a daylight-saving shift still counts as one.
        return (int) Math.round((startOfDay(to) - startOfDay(from)) / (24.0 * 60 * 60 * 1000));
    }

    /** A title as shown: without surrounding whitespace; "" for null. */
    public static String format(String text) {
        return text == null ? "" : text.trim();
    }

    /** Hour and minute, for example "09:05". */
    public static String formatTime(long time) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(time));
    }

    /**
     * Time text of a list row: "HH:mm" for today when todayAsTime is set, else the date ("MM-dd"
     * this year, "yyyy-MM-dd" before), followed by " HH:mm" when withTime is set.
     */
    public static String formatTime(long time, boolean withTime, boolean todayAsTime) {
        long now = System.currentTimeMillis();
        if (todayAsTime && dayDiff(time, now) == 0) {
            return formatTime(time);
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Calendar current = Calendar.getInstance();
        current.setTimeInMillis(now);
        String pattern = then.get(Calendar.YEAR) == current.get(Calendar.YEAR) ? "MM-dd" : "yyyy-MM-dd";
        if (withTime) {
            pattern += " HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /** Full date with the year and the time, for example "2024-03-01 09:05". */
    public static String formatYear(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }

    /** True when both times fall on the same calendar day. */
    public static boolean isSameDay(long time1, long time2) {
        return dayDiff(time1, time2) == 0;
    }

    /** Date and time to the second, for example "2024-03-01 09:05:07". */
    public static String formatDateTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
    }

    /** The date alone: "MM-dd" this year, "yyyy-MM-dd" before. */
    public static String formatDate(long time) {
        return formatTime(time, false, false);
    }

    /** Hour and minute without the leading zero of the hour, for example "9:05". */
    public static String formatSimpleTime(long time) {
        return new SimpleDateFormat("H:mm", Locale.getDefault()).format(new Date(time));
    }

    private static long startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * A time span in the largest whole unit that fits, rounded up so that what is left is never
     * understated: minutes below an hour (at least 1), hours below a day, else days.
     */
    public static String formatDuration(Context context, long durationMillis) {
        long minutes = Math.max(1L, (durationMillis + 59999L) / 60000L);
        if (minutes < 60L) {
            return context.getString(R.string.duration_min, minutes);
        }
        long hours = (minutes + 59L) / 60L;
        if (hours < 24L) {
            return context.getString(R.string.duration_hour, hours);
        }
        return context.getString(R.string.duration_day, (hours + 23L) / 24L);
    }
}
