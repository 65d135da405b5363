package taurus;

import java.util.Calendar;

/**
 * The calendar settings shared by the calendar views: the first day of the week.
 */
public class CalendarConfig {

    private static final CalendarConfig sInstance = new CalendarConfig();

    private int firstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek();

    public static CalendarConfig getInstance() {
        return sInstance;
    }

    /** A calendar at the current time whose first day of week is the configured one. */
    public static Calendar getCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(sInstance.getFirstDayOfWeek());
        return calendar;
    }

    /** Calendar.SUNDAY to Calendar.SATURDAY; the locale's first day by default. */
    public int getFirstDayOfWeek() {
        return firstDayOfWeek;
    }

    public void setFirstDayOfWeek(int firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
    }
}
