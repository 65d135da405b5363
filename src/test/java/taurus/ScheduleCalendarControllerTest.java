/*
 * Tests the schedule calendar controller against a dynamic proxy for the schedule service. The
 * proxy records each search condition and answers with two fixed schedules, one inside a day and
 * one overnight, and with no schedule times. setUp initialises the SDK and storage and builds the
 * fixtures before each test. Each test then loads a date range, reads the last recorded condition
 * and queries the controller's day or week lists. The config test must idle the main looper before
 * its listener fires, and the clock-change test restores the default zone and first weekday in
 * finally.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.dinggov.bundle.foundation.storage.StorageActivator;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.taurus.todo.bean.todo.TodoStaff;
import com.alibaba.taurus.todo.kit.bean.TodoConfigMsg;
import com.alibaba.taurus.todo.model.Schedule;
import com.alibaba.taurus.todo.model.ScheduleSearchCondition;
import com.alibaba.taurus.todo.model.ScheduleTime;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The schedule tab's data path (NewSchedulePresenter hands its loads and queries to this
 * controller); the schedule service is answered here as the server would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScheduleCalendarControllerTest {

    /**
     * Every search condition the proxy receives, in call order; a test reads the last one to see
     * what its own load sent.
     */
    private final List<ScheduleSearchCondition> asked = new ArrayList<>();
    /**
     * Not final: the proxy lambda reads these fields when it is called, so a test that reassigns
     * them before loading changes what the service answers.
     */
    private Schedule sameDay;
    private Schedule overnight;
    private ScheduleApi service;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        TaurusManager.init(app, null);
        TaurusSdk.init(app, ThreadPool.getInstance().getIoExecutor());
        new StorageActivator().start(null);
        // sameDay runs from 10 March 10:00 to 11:00, and overnight from 9 March 20:00 to 10 March
        // 09:00, in the default zone at setup time.
        sameDay = schedule(at(10, 10), at(10, 11));
        overnight = schedule(at(9, 20), at(10, 9));
        // The callback runs on the calling thread before the service call returns; any other
        // method of the interface just returns null.
        service = (ScheduleApi) Proxy.newProxyInstance(ScheduleApi.class.getClassLoader(),
                new Class<?>[]{ScheduleApi.class}, (proxy, method, args) -> {
                    if (method.getName().equals("searchSchedules")) {
                        asked.add((ScheduleSearchCondition) args[0]);
                        ((SignCallback<List<Schedule>>) args[1]).onSuccess(List.of(sameDay, overnight));
                    } else if (method.getName().equals("searchScheduleTimes")) {
                        ((SignCallback<List<ScheduleTime>>) args[1]).onSuccess(Collections.emptyList());
                    }
                    return null;
                });
    }

    @Test
    public void hiddenStatesAreNotAskedForAndTheDayListsSplitByLength() {
        ScheduleCalendarController controller = new ScheduleCalendarController(service);

        controller.loadDateRange(day(), staff(), false);

        // The last recorded condition is the one this load sent.
        ScheduleSearchCondition condition = asked.get(asked.size() - 1);
        assertFalse(condition.getConfirmStatus().contains("rejected"));
        assertFalse(condition.getStatus().contains("cancelled"));
        // Queried at 10 March 12:00, the first flag pair yields only the 10:00 meeting and the
        // second only the event started the evening before.
        List<CalendarEvent> dayEvents = controller.getFilteredEvents(true, false, at(10, 12));
        assertEquals(1, dayEvents.size());
        assertEquals(at(10, 10), dayEvents.get(0).getRealStartTimeMillis());
        List<CalendarEvent> crossing = controller.getFilteredEvents(false, true, at(10, 12));
        assertEquals(1, crossing.size());
        assertEquals(at(9, 20), crossing.get(0).getRealStartTimeMillis());
    }

    @Test
    public void turningTheHideSwitchesOffAsksForRejectedAndCancelledToo() throws Exception {
        ScheduleCalendarController controller = new ScheduleCalendarController(service);
        CountDownLatch changed = new CountDownLatch(1);
        controller.setListener(changed::countDown);

        // Both flags false turns the hide switches off.
        TaurusSdk.postEvent(new TodoConfigMsg(false, false));
        // The event's thread mode (2) delivers it on the main thread, in posting order.
        shadowOf(Looper.getMainLooper()).idle();
        // The latch counts down only when the controller's listener fires for the posted config.
        assertTrue(changed.await(5, TimeUnit.SECONDS));
        controller.resetRange();
        controller.loadDateRange(day(), staff(), false);

        ScheduleSearchCondition condition = asked.get(asked.size() - 1);
        assertTrue(condition.getConfirmStatus().contains("rejected"));
        assertTrue(condition.getStatus().contains("cancelled"));
        controller.unregisterConfigListener();
    }

    @Test
    public void theWeekOfTheSpringClockChangeListsTheEventsOfItsLaterDays() {
        TimeZone zone = TimeZone.getDefault();
        int firstDay = CalendarConfig.getInstance().getFirstDayOfWeek();
        // at() reads the default zone on each call, so the fixtures are rebuilt below; those from
        // setUp were computed in the previous zone.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        CalendarConfig.getInstance().setFirstDayOfWeek(Calendar.SUNDAY);
        try {
            // Clocks go forward on Sunday 8 March 2026, the first day of that week.
            overnight = schedule(at(7, 20), at(9, 9));
            sameDay = schedule(at(10, 10), at(10, 11));
            ScheduleCalendarController controller = new ScheduleCalendarController(service);

            controller.loadDateRange(day(), staff(), false);

            List<CalendarEvent> week = controller.getWeekEvents(at(10, 12));
            List<Long> starts = new ArrayList<>();
            for (CalendarEvent event : week) {
                starts.add(event.getRealStartTimeMillis());
            }
            // The overnight event on Sunday and Monday, the meeting on Tuesday.
            assertEquals(List.of(at(7, 20), at(7, 20), at(10, 10)), starts);
        } finally {
            // Restored even on failure, since the zone and first weekday are shared by later
            // tests.
            TimeZone.setDefault(zone);
            CalendarConfig.getInstance().setFirstDayOfWeek(firstDay);
        }
    }

    private static TodoStaff staff() {
        TodoStaff staff = new TodoStaff();
        staff.accountId = "staff-1";
        staff.displayName = "Staff";
        return staff;
    }

    /**
     * Midnight starting 10 March, in the current default zone.
     */
    private static CalendarDay2 day() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(at(10, 0));
        return CalendarDay2.from(calendar);
    }

    /** 2026-03-{day} {hour}:00 local time. */
    private static long at(int day, int hour) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes seconds and milliseconds, so equal arguments always give equal timestamps
        // and can be compared with assertEquals.
        calendar.clear();
        calendar.set(2026, Calendar.MARCH, day, hour, 0);
        return calendar.getTimeInMillis();
    }

    private static Schedule schedule(long start, long end) {
        Schedule schedule = new Schedule();
        schedule.start = new ScheduleTime();
        schedule.start.timeStamp = start;
        schedule.end = new ScheduleTime();
        schedule.end.timeStamp = end;
        return schedule;
    }
}
