package taurus;

import java.util.Calendar;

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
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }
}
