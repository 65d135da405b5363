package taurus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Lays out calendar days in whole weeks that start on a given first day of week
 * (Calendar.SUNDAY to Calendar.SATURDAY). Months are 0-11, as Calendar.MONTH.
 */
public final class WeekCalculator {

    private WeekCalculator() {
    }

    /** The seven days of the week holding year-month-day, first day of week first. */
    public static List<CalendarDay2> getWeekDays(int year, int month, int day, int firstDayOfWeek) {
        Calendar calendar = weekStart(year, month, day, firstDayOfWeek);
        List<CalendarDay2> days = new ArrayList<>(7);
        for (int i = 0; i < 7; i++) {
            days.add(CalendarDay2.from(calendar));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    /**
     * The days of the month in whole weeks: from the first day of the week holding the 1st to the
     * last day of the week holding the month's last day.
     */
    public static List<CalendarDay2> getMonthDays(int year, int month, int firstDayOfWeek) {
        Calendar calendar = weekStart(year, month, 1, firstDayOfWeek);
        Calendar last = Calendar.getInstance();
        last.clear();
        last.set(year, month, 1);
        last.set(Calendar.DAY_OF_MONTH, last.getActualMaximum(Calendar.DAY_OF_MONTH));
        Calendar end = weekStart(year, month, last.get(Calendar.DAY_OF_MONTH), firstDayOfWeek);
        end.add(Calendar.DAY_OF_MONTH, 7);
        List<CalendarDay2> days = new ArrayList<>(42);
        while (calendar.before(end)) {
            days.add(CalendarDay2.from(calendar));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    /** True when both days are given and fall on the same date. */
    public static boolean isSameDay(CalendarDay2 day1, CalendarDay2 day2) {
        return day1 != null && day2 != null && CalendarHelper.isSameDate(day1, day2);
    }

    /** True when both days fall in the same week, weeks starting on firstDayOfWeek. */
    public static boolean isSameWeek(CalendarDay2 day1, CalendarDay2 day2, int firstDayOfWeek) {
        return day1 != null && day2 != null && getWeekOffset(day1, day2, firstDayOfWeek) == 0;
    }

    /**
     * How many weeks the week of "to" lies after the week of "from" (negative when before), weeks
     * starting on firstDayOfWeek.
     */
    public static int getWeekOffset(CalendarDay2 from, CalendarDay2 to, int firstDayOfWeek) {
        long fromWeekStart = weekStart(from.getYear(), from.getMonth(), from.getDay(), firstDayOfWeek).getTimeInMillis();
        long toWeekStart = weekStart(to.getYear(), to.getMonth(), to.getDay(), firstDayOfWeek).getTimeInMillis();
        // Rounded, so a daylight saving shift of an hour does not change the count.
        return (int) Math.round((toWeekStart - fromWeekStart) / (7d * 24 * 60 * 60 * 1000));
    }

    /** How many months the month of "to" lies after the month of "from" (negative when before). */
    public static int getMonthOffset(CalendarDay2 from, CalendarDay2 to) {
        return (to.getYear() - from.getYear()) * 12 + to.getMonth() - from.getMonth();
    }

    private static Calendar weekStart(int year, int month, int day, int firstDayOfWeek) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        int back = (calendar.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -back);
        return calendar;
    }
}
