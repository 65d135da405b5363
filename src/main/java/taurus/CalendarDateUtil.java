package taurus;

import java.util.Date;

/**
 * Day arithmetic on millisecond times in the default time zone.
 */
public final class CalendarDateUtil {

    private CalendarDateUtil() {
    }

    /** Whether start <= time < end. */
    public static boolean isInRange(long time, long start, long end) {
        return time >= start && time < end;
    }

    /** Whether both times fall on the same calendar day. */
    public static boolean isSameDay(long time1, long time2) {
        return DateUtils2.isSameDay(new Date(time1), new Date(time2));
    }

    /** Whether both days are given and fall on the same date. */
    /** Whether time falls on the day of calendar; false for a null calendar. */
    public static boolean isSameDay(java.util.Calendar calendar, long time) {
        return calendar != null && isSameDay(calendar.getTimeInMillis(), time);
    }

    public static boolean isSameDay(CalendarDay2 day1, CalendarDay2 day2) {
        return WeekCalculator.isSameDay(day1, day2);
    }

    /** Whether the day is today in the default time zone; false for null. */
    public static boolean isToday(CalendarDay2 day) {
        return WeekCalculator.isSameDay(day, CalendarDay2.from(java.util.Calendar.getInstance()));
    }

    /** Whether the span from start to end runs into a later calendar day. */
    public static boolean isCrossDay(long start, long end) {
        return end > start && !isSameDay(start, toShowEndTime(end));
    }

    /**
     * The end time as shown: an end at the very start of a day (midnight) shows as the last moment
     * of the day before, so the event stays on the day it ran.
     */
    public static long toShowEndTime(long end) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTimeInMillis(end);
        boolean midnight = calendar.get(java.util.Calendar.HOUR_OF_DAY) == 0 && calendar.get(java.util.Calendar.MINUTE) == 0
                && calendar.get(java.util.Calendar.SECOND) == 0 && calendar.get(java.util.Calendar.MILLISECOND) == 0;
        return midnight ? end - 1 : end;
    }
}
