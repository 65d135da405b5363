package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/** The calendar's month loader fills its day cache with the lunar texts of the month asked for. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MonthLoaderTest {

    @Test
    public void requestedMonthGetsLunarDaysFestivalsAndSolarTerms() throws Exception {
        CalendarDayCache cache = new CalendarDayCache();
        new MonthLoader(cache).requestMonth(2024, Calendar.FEBRUARY);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

        CalendarDayInfo newYear = await(cache, 2024, Calendar.FEBRUARY, 10);
        assertEquals("正月", newYear.getLunarText());
        assertEquals("春节", newYear.getFestival());
        assertEquals("初五", await(cache, 2024, Calendar.FEBRUARY, 14).getLunarText());
        // the Gregorian festival is filled in as getDay fills it, so a preloaded day shows it too
        assertEquals("情人节", await(cache, 2024, Calendar.FEBRUARY, 14).getOtherFestival());
        assertEquals("立春", await(cache, 2024, Calendar.FEBRUARY, 4).getSolarTerm());
        // the month before is loaded with it: 2024-01-11 is the first day of the twelfth month
        assertEquals("腊月", await(cache, 2024, Calendar.JANUARY, 11).getLunarText());
    }

    private static CalendarDayInfo await(CalendarDayCache cache, int year, int month, int day) throws InterruptedException {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        CalendarDay2 key = CalendarDay2.from(calendar);
        CalendarDayInfo info = cache.get2(key);
        for (int i = 0; info == null && i < 100; i++) {
            Thread.sleep(50);
            info = cache.get2(key);
        }
        assertNotNull(info);
        return info;
    }
}
