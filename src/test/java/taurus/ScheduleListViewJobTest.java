/*
 * Drives the schedule page as a user would: open the drawer from the gear, pick a view mode, and
 * check that the week view, day pager or list appears. In list mode, it checks that the list shows
 * only the picked day's event and that the date header matches that day. Two events are seeded,
 * one today at 14:00 and one on a neighbouring grid cell, so that tapping that cell in the month
 * grid must switch the list. Waits alternate between advancing Robolectric's paused main looper
 * and polling a condition.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.ding.calaner.widget.CalendarMonthView;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.R;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.activity.Tappable;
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
 * The schedule page's list view, chosen in its drawer (each view mode chosen
 * there by finger switches the page to that view): the date of the day picked heads
 * it and it lists that day's events the server holds; another day picked in the month grid lists
 * that day's.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h760dp")
public class ScheduleListViewJobTest {

    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void tearDown() {
        // Restores the default zone captured when the test instance was built, so zone changes
        // made during the test do not carry into other tests.
        TimeZone.setDefault(zone);
        AgreedStart.stopServer();
    }

    @Test
    public void theListViewListsTheEventsOfTheDayPicked() throws Exception {
        // Called first so every Calendar built below uses the zone and clock it sets.
        ScheduleCreatePageJobTest.atTenOClock();
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 14);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        Calendar monthStart = (Calendar) today.clone();
        monthStart.set(Calendar.DAY_OF_MONTH, 1);
        // The month grid starts on the Sunday of the month's first week; the other day is tomorrow,
        // or yesterday when tomorrow is past the grid's last cell.
        int todayCell = monthStart.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + today.get(Calendar.DAY_OF_MONTH) - 1;
        // Only when today sits in the Saturday column and is the month's last day is the previous
        // cell used. For example, in a 30-day month starting on Friday, day 30 is cell 5 + 29 =
        // 34, and 34 % 7 == 6, so the other cell is 33, which is day 29.
        int otherCell = todayCell % 7 == 6 && today.get(Calendar.DAY_OF_MONTH) == today.getActualMaximum(Calendar.DAY_OF_MONTH)
                ? todayCell - 1 : todayCell + 1;
        Calendar other = (Calendar) today.clone();
        // Moves one day forward or back, matching the cell chosen above.
        other.add(Calendar.DAY_OF_MONTH, otherCell - todayCell);

        Records records = new Records();
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau"));
        // One-hour events, with 3_600_000 ms in an hour; each starts at 14:00:00.000 on its own
        // day.
        CalendarRoutes.addEvent(records, alice, "Budget review", today.getTimeInMillis(), today.getTimeInMillis() + 3_600_000L);
        CalendarRoutes.addEvent(records, alice, "Team lunch", other.getTimeInMillis(), other.getTimeInMillis() + 3_600_000L);
        Application app = AgreedStart.signIn(records, alice);

        Activity schedule = AgreedStart.open(new Intent(app, ScheduleHomeActivity.class));
        AgreedStart.waitUntil(() -> schedule.findViewById(R.id.iv_todo_setting) != null);
        // The gear existing does not mean the page has finished its loads and layout, so the
        // looper is run further.
        settle();
        View weekView = schedule.findViewById(R.id.v_week_view);
        View dayPager = schedule.findViewById(R.id.calendar_day_events_pager);
        chooseMode(schedule, R.id.ll_calendar_view_three, "Three days");
        // Three-day mode is checked by the week view showing while the day pager is hidden, and
        // day mode by the reverse.
        assertTrue(weekView.isShown() && !dayPager.isShown());
        chooseMode(schedule, R.id.ll_calendar_view_normal, "Day view");
        assertTrue(dayPager.isShown() && !weekView.isShown());
        chooseMode(schedule, R.id.ll_calendar_view_list, "List");
        RecyclerView list = schedule.findViewById(R.id.rv_conversation_list);
        TextView date = schedule.findViewById(R.id.current_date);
        waitFor(() -> subjects(list).equals(List.of("Budget review")));
        assertEquals(List.of("Budget review"), subjects(list));
        // The header's date is unpadded year-month-day followed by a space, with the month shifted
        // from zero-based to one-based; for example, 2-3 rather than 02-03.
        assertTrue(date.getText().toString(), date.getText().toString().startsWith(
                today.get(Calendar.YEAR) + "-" + (today.get(Calendar.MONTH) + 1) + "-" + today.get(Calendar.DAY_OF_MONTH) + " "));

        // The cell index counts from the grid's first Sunday, which is the same numbering used to
        // compute otherCell above.
        monthPage(schedule, monthStart.getTimeInMillis()).getChildAt(otherCell).performClick();
        waitFor(() -> subjects(list).equals(List.of("Team lunch")));
        assertEquals(List.of("Team lunch"), subjects(list));
        assertTrue(date.getText().toString(), date.getText().toString().startsWith(
                other.get(Calendar.YEAR) + "-" + (other.get(Calendar.MONTH) + 1) + "-" + other.get(Calendar.DAY_OF_MONTH) + " "));
    }

    /**
     * Opens the drawer by a finger on the gear and taps the mode's row, a worded 48dp row on the
     * drawer's own panel, by finger; the drawer closes.
     */
    private static void chooseMode(Activity schedule, int row, String word) throws InterruptedException {
        Tappable.tap(schedule.findViewById(R.id.iv_todo_setting));
        settle();
        ViewGroup mode = schedule.findViewById(row);
        assertEquals(word, ((TextView) mode.getChildAt(0)).getText().toString());
        // Allows 1px of tolerance because 48dp times the density can fall between whole pixels.
        assertEquals(48 * schedule.getResources().getDisplayMetrics().density, mode.getHeight(), 1f);
        assertTrue(mode.getParent() == schedule.findViewById(R.id.ll_receivers_with_shadow)
                && ((View) mode.getParent()).getBackground() != null);
        Tappable.tap(mode);
        settle();
        // The drawer's panel is gone from the view tree once a mode is chosen, which is how the
        // close is confirmed.
        assertNull(schedule.findViewById(R.id.ll_receivers_with_shadow));
    }

    /** The month grid's page of the month starting then. */
    static CalendarMonthView monthPage(Activity schedule, long monthStart) {
        // The pager may hold pages for several months at once, so each CalendarMonthView is
        // matched on year and month in the default zone.
        ViewGroup pager = schedule.findViewById(R.id.calendar_month_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page instanceof CalendarMonthView) {
                Calendar start = Calendar.getInstance();
                start.setTimeInMillis(((CalendarMonthView) page).getMonthStartMillis());
                Calendar wanted = Calendar.getInstance();
                wanted.setTimeInMillis(monthStart);
                if (start.get(Calendar.YEAR) == wanted.get(Calendar.YEAR) && start.get(Calendar.MONTH) == wanted.get(Calendar.MONTH)) {
                    return (CalendarMonthView) page;
                }
            }
        }
        // Reached when no loaded page shows the month, which fails the test with this message.
        throw new AssertionError("no page of the month in the grid");
    }

    /** The subjects of the event cards the list shows. */
    private static List<String> subjects(RecyclerView list) {
        List<String> subjects = new ArrayList<>();
        // Only rows the RecyclerView has laid out are read; rows without a visible
        // tv_schedule_name are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_schedule_name);
            if (name != null && name.isShown()) {
                subjects.add(name.getText().toString());
            }
        }
        return subjects;
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        AgreedStart.waitUntil(() -> {
            // Each poll advances the main looper 200 ms, so timers and posted work run before the
            // condition is checked again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return condition.getAsBoolean();
        });
    }

    /**
     * Runs ten rounds, each advancing the looper 200 ms and sleeping 40 ms of real time. In total
     * that is 2 s of looper time and about 0.4 s of wall time, which gives work on other threads
     * time to post its results.
     */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(40);
        }
    }
}
