package taurus;

import java.util.Calendar;

/**
 * Hands out calendars for date arithmetic: each call gives a new Calendar of the default time zone
 * and locale, set to the current time, so callers can hold several at once.
 */
public class CalendarFactory {

    private CalendarFactory() {
    }

    public static Calendar getCalendar() {
        return Calendar.getInstance();
    }
}
