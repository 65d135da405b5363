package taurus;

import java.util.List;

/**
 * Date comparisons of the calendar views on CalendarDay2.
 */
public final class CalendarHelper {

    private CalendarHelper() {
    }

    /** Whether both are the same date; two nulls count as the same, one null does not. */
    public static boolean isSameDate(CalendarDay2 a, CalendarDay2 b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a.getYear() == b.getYear() && a.getMonth() == b.getMonth() && a.getDay() == b.getDay();
    }

    /**
     * The days of month (0-11) of year in whole weeks, weeks starting on the configured first day
     * of the week.
     */
    public static List<CalendarDay2> getMonthDays(int year, int month) {
        return WeekCalculator.getMonthDays(year, month, CalendarConfig.getInstance().getFirstDayOfWeek());
    }

    /** The seven days of the week that holds the given day (month 0-11), from the configured first day. */
    public static List<CalendarDay2> getWeekDays(int year, int month, int day) {
        return WeekCalculator.getWeekDays(year, month, day, CalendarConfig.getInstance().getFirstDayOfWeek());
    }

    /** Whether both days lie in the same week; false when either is null. */
    public static boolean isSameWeek(CalendarDay2 a, CalendarDay2 b) {
        return WeekCalculator.isSameWeek(a, b, CalendarConfig.getInstance().getFirstDayOfWeek());
    }

    /** How many weeks the week of "to" lies after the week of "from" (negative when before). */
    public static int weeksBetween(CalendarDay2 from, CalendarDay2 to) {
        return WeekCalculator.getWeekOffset(from, to, CalendarConfig.getInstance().getFirstDayOfWeek());
    }
}
