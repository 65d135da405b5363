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
}
