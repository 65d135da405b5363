package taurus;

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
}
