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
}
