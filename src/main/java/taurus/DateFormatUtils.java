package taurus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Day, period and date-time texts of the to-do time ranges, in the app's locale.
 */
public class DateFormatUtils {

    private DateFormatUtils() {
    }

    /** The calendar day of date, e.g. "2024-05-01"; two dates on the same day give equal texts. */
    public static String formatDay(Date date) {
        return DateFormats.dateFormat().format(date);
    }

    /** The morning/afternoon marker of date for 12-hour display; empty in 24-hour display. */
    public static String formatPeriod(Date date, boolean is24HourFormat) {
        if (is24HourFormat) {
            return "";
        }
        return new SimpleDateFormat("a", LocaleUtils.getAppLocale()).format(date);
    }

    public static boolean isSameYear(Date date1, Date date2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(date2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR);
    }

    /** Appends date's month, day and time, with the year in front when it is not the same year. */
    public static void appendDateTime(Date date, StringBuilder builder, boolean isSameYear) {
        if (isSameYear) {
            builder.append(DateFormats.monthDayTimeFormat().format(date));
        } else {
            builder.append(new SimpleDateFormat("yyyy-MM-dd HH:mm", LocaleUtils.getAppLocale()).format(date));
        }
    }
}
