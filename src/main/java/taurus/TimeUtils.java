package taurus;

import com.alibaba.android.ark.AIMEngine;

import java.util.Calendar;

/**
 * The current time as the IM server sees it, so it compares with the times messages carry.
 */
public class TimeUtils {

    /**
     * The engine's server clock; the device clock while no engine is made.
     */
    public static long currentTimeMillis() {
        AIMEngine engine = AIMEngine.GetAIMEngine();
        return engine != null ? engine.GetServerTimeClock() : System.currentTimeMillis();
    }

    /** The hour of the day (0-23) of a time in milliseconds, in the device's time zone. */
    public static int hourOf(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /** The minute of the hour (0-59) of a time in milliseconds, in the device's time zone. */
    public static int minuteOf(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.MINUTE);
    }
}
