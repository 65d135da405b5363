/*
 * Tests DateUtil2's conversions between epoch millis and "yyyy-MM-dd HH:mm:ss" text, along with
 * its elapsed-time helpers, inclusive range checks, period-aligned scheduling and weekday index
 * mapping. Unparsable input gives -1 instead of throwing.
 */
package com.obvivex.emm.support.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DateUtil2Test {

    @Test
    public void formattedTimeParsesBackToTheSameSecond() {
        // Built from whole seconds, so the parse results can be compared for exact equality.
        long time = new GregorianCalendar(2021, Calendar.MARCH, 4, 5, 6, 7).getTimeInMillis();

        // The extra 999 ms is dropped rather than rounded up when formatting to seconds.
        assertEquals("2021-03-04 05:06:07", DateUtil2.formatDateTime(time + 999));
        assertEquals(time, DateUtil2.parseDateTime("2021-03-04 05:06:07"));
        assertEquals("20210304050607", DateUtil2.formatCompactTime(time));
        // parseTime takes the pattern as its second argument, so day-first text yields the same
        // instant.
        assertEquals(time, DateUtil2.parseTime("04/03/2021 05:06:07", "dd/MM/yyyy HH:mm:ss"));
    }

    @Test
    public void unparsableTimesGiveMinusOne() {
        assertEquals(-1, DateUtil2.parseDateTime("yesterday"));
        assertEquals(-1, DateUtil2.parseTime("2021", "dd/MM/yyyy"));
        // millisSince also gives -1 when its start cannot be parsed, rather than an elapsed time.
        assertEquals(-1, DateUtil2.millisSince("yesterday"));
    }

    @Test
    public void elapsedTimeCountsFromTheGivenStart() {
        long now = System.currentTimeMillis();
        long since = DateUtil2.millisSince(DateUtil2.formatDateTime(now - 5000));
        // The wide 4000–7000 ms window absorbs the sub-second part lost by formatting and any
        // scheduling delay.
        assertTrue(String.valueOf(since), since >= 4000 && since <= 7000);

        // 47 hours count as 1 day, so the day count is truncated, not rounded.
        assertEquals(1, DateUtil2.daysSince(DateUtil2.formatDateTime(now - 47L * 3600 * 1000)));
    }

    @Test
    public void rangeBoundsAreInclusive() {
        String from = "2021-03-04 08:00:00";
        String to = "2021-03-04 18:00:00";

        assertTrue(DateUtil2.isInRange(from, from, to));
        assertTrue(DateUtil2.isInRange(to, from, to));
        // One second past the end already falls outside the range.
        assertFalse(DateUtil2.isInRange("2021-03-04 18:00:01", from, to));
        assertFalse(DateUtil2.isInRange(null, from, to));
    }

    @Test
    public void nextRunFallsOnTheNextWholePeriodAfterNow() {
        String start = DateUtil2.formatDateTime(System.currentTimeMillis() - 150_000);
        long startTime = DateUtil2.parseDateTime(start);
        long before = System.currentTimeMillis();

        long next = DateUtil2.nextAlignedTime(start, 60_000);

        // Starting 150 s ago with 60 s periods, the next run falls 180 s after the start, about 30
        // s from now, which is a whole number of periods.
        assertEquals(0, (next - startTime) % 60_000);
        assertTrue(next > before);
        assertTrue(next <= System.currentTimeMillis() + 60_000);
    }

    @Test
    public void weekdayIndexFromZeroMapsToCalendarDays() {
        assertEquals(Calendar.SUNDAY, DateUtil2.toCalendarDay(0));
        assertEquals(Calendar.MONDAY, DateUtil2.toCalendarDay(1));
        assertEquals(Calendar.SATURDAY, DateUtil2.toCalendarDay(6));
        // An index of 7 is out of range and gives -1.
        assertEquals(-1, DateUtil2.toCalendarDay(7));
    }
}
