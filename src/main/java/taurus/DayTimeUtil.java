package taurus;

import java.util.Calendar;

/**
 * Day boundaries in the device's time zone.
 */
public class DayTimeUtil {

    /**
     * Midnight (0:00:00.000) of the day that holds time, in the device's time zone.
     */
    public static long getDayStart(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return DateUtils2.resetTimeOfDay(calendar);
    }
}
