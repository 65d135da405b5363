/*
 * Seeds two events for the signed-in account, at 14:00 on the 3rd and 17th of the current month,
 * and opens the schedule home page. It then polls until this month's page of the grid shows any
 * dot, and asserts that exactly days 3 and 17 carry one. markedDays reads the grid by cell index,
 * counting from the first cell of the month's first day. tearDown puts back the default time zone
 * and stops the server.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.ding.calaner.widget.CalendarMonthView;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.R;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.todo.kit.activity.ScheduleHomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import server.CalendarRoutes;
import server.Records;

/**
 * The schedule page's month grid marks the days of the month on which the server holds
 * the user's events (its hasCalendar answer, which the schedule loader reads by dateTime), and no
 * other.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h760dp")
public class ScheduleMonthViewJobTest {

    /**
     * Captured when the test object is built, before the test body runs, so tearDown can restore
     * whatever zone the test installs.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        AgreedStart.stopServer();
    }

    @Test
    public void theMonthGridMarksTheDaysWithEvents() throws Exception {
        // Runs before monthStart is built, so the month start uses the default zone and time this
        // call leaves in place.
        ScheduleCreatePageJobTest.atTenOClock();
        // Midnight on the 1st of the current month in the default zone, the base for both event
        // times and the grid's cell offset.
        Calendar monthStart = Calendar.getInstance();
        monthStart.set(Calendar.DAY_OF_MONTH, 1);
        monthStart.set(Calendar.HOUR_OF_DAY, 0);
        monthStart.set(Calendar.MINUTE, 0);
        monthStart.set(Calendar.SECOND, 0);
        monthStart.set(Calendar.MILLISECOND, 0);
        Records records = new Records();
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau"));
        for (int day : new int[] {3, 17}) {
            // Day 3 gives monthStart + 2 × 86,400,000 + 14 × 3,600,000 ms, which is 14:00 on the
            // 3rd unless a daylight-saving change falls in between. The L suffix keeps the
            // products in long, and each event lasts one hour.
            long start = monthStart.getTimeInMillis() + (day - 1) * 86_400_000L + 14 * 3_600_000L;
            CalendarRoutes.addEvent(records, alice, "Review " + day, start, start + 3_600_000L);
        }
        Application app = AgreedStart.signIn(records, alice);

        Activity schedule = AgreedStart.open(new Intent(app, ScheduleHomeActivity.class));
        // The pager must exist before markedDays looks up the month's page.
        AgreedStart.waitUntil(() -> schedule.findViewById(R.id.calendar_month_pager) != null);
        // The grid starts on the Sunday of the month's first week.
        int firstCell = monthStart.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        AgreedStart.waitUntil(() -> {
            // The looper is paused, so each poll advances the main clock 200 ms to run posted
            // loads. The wait ends at the first dot; the assert below still catches any extra
            // dots.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return !markedDays(schedule, monthStart.getTimeInMillis(), firstCell).isEmpty();
        });
        assertEquals(List.of(3, 17), markedDays(schedule, monthStart.getTimeInMillis(), firstCell));
    }

    /** The days of the month's first four weeks whose cells show the dot on the grid's page of the month. */
    private static List<Integer> markedDays(Activity schedule, long monthStart, int firstCell) {
        CalendarMonthView page = ScheduleListViewJobTest.monthPage(schedule, monthStart);
        List<Integer> days = new ArrayList<>();
        // Only days 1 to 28 are read, since every month has them; the highest cell read is at most
        // firstCell + 27.
        for (int day = 1; day <= 28; day++) {
            // With firstCell 3, day 17 reads child 19. A cell without the dot view counts as
            // unmarked.
            View dot = page.getChildAt(firstCell + day - 1).findViewById(R.id.iv_dot);
            if (dot != null && dot.getVisibility() == View.VISIBLE) {
                days.add(day);
            }
        }
        return days;
    }
}
