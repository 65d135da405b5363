package taurus;

import java.util.Calendar;
import java.util.Date;

/**
 * Calendar helpers.
 */
public final class CalendarUtil {

    private CalendarUtil() {
    }

    /** A calendar in the default time zone at the date's instant; now for null. */
    public static Calendar toCalendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        return calendar;
    }
}
