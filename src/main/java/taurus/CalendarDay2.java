package taurus;

import java.util.Calendar;

/**
 * One calendar day: year, month (0-11, as Calendar.MONTH) and day of month (1-31).
 */
public final class CalendarDay2 {

    private final int year;
    private final int month;
    private final int day;

    private CalendarDay2(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /** The day that calendar falls on; null for a null calendar. */
    public static CalendarDay2 from(Calendar calendar) {
        if (calendar == null) {
            return null;
        }
        return new CalendarDay2(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getDayOfMonth() {
        return day;
    }

    /** Calendar.SUNDAY to Calendar.SATURDAY. */
    public int getDayOfWeek() {
        return getCalendar().get(Calendar.DAY_OF_WEEK);
    }

    /** Sets calendar's date to this day; its time of day is kept. */
    public void fillCalendar(Calendar calendar) {
        calendar.set(year, month, day);
    }

    /** A new calendar at the start (00:00:00.000) of this day in the default time zone. */
    public Calendar getCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        return calendar;
    }

    public long getTimeInMillis() {
        return getCalendar().getTimeInMillis();
    }

    /** Same as getTimeInMillis(): the start of this day. */
    public long getMillis() {
        return getTimeInMillis();
    }
}
