package com.alibaba.ding.calaner.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import taurus.DayTimeUtil;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CalendarDiurnalViewPagerTest {

    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void aDayAfterTheClocksGoForwardOpensThatDay() {
        // The clocks go forward on Sunday 8 March 2026, between the day shown and the day chosen.
        Calendar chosen = at(Calendar.MARCH, 12);
        assertEquals(DayTimeUtil.getDayStart(chosen.getTimeInMillis()), dayOpened(at(Calendar.MARCH, 5), chosen));
    }

    @Test
    public void aDayAfterTheClocksGoBackOpensThatDay() {
        // The clocks go back on Sunday 1 November 2026, between the day shown and the day chosen.
        Calendar chosen = at(Calendar.NOVEMBER, 5);
        assertEquals(DayTimeUtil.getDayStart(chosen.getTimeInMillis()), dayOpened(at(Calendar.OCTOBER, 29), chosen));
    }

    private static Calendar at(int month, int day) {
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        Calendar calendar = Calendar.getInstance();
        calendar.set(2026, month, day, 9, 0, 0);
        return calendar;
    }

    /** Opens the pager on shown, moves it to chosen, and gives the day it reports. */
    private static long dayOpened(Calendar shown, Calendar chosen) {
        CalendarDiurnalViewPager pager = new CalendarDiurnalViewPager(
                Robolectric.buildActivity(Activity.class).setup().get());
        List<Long> days = new ArrayList<>();
        pager.setCalendarDayEventsListener(days::add);
        pager.init(shown);
        pager.changeToCalendar(chosen);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return days.get(days.size() - 1);
    }
}
