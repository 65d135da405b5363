/*
 * Saves a schedule for tomorrow at ten through the detail presenter, against an AppServer seeded
 * with one account. It then loads that day through the calendar presenter and checks that the
 * saved title and start time come back. Next it deletes the loaded schedule through the service
 * and reloads the day to check that nothing more is added. The dayView listener fills the shared
 * shown list and the emptyDays counter across both loads, and neither is ever reset. Each async
 * step is awaited with AgreedStart.waitUntil before its assertions run.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.todo.bean.todo.TodoSchedule;
import com.alibaba.taurus.todo.kit.mvp.presenter.ScheduleDetailPresenter;
import com.alibaba.taurus.todo.kit.mvp.presenter.ScheduleCalenderPresenter;
import com.alibaba.taurus.todo.kit.widget.Calendar;
import com.alibaba.taurus.todo.model.Schedule;
import com.alibaba.wireless.security.open.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

import server.AppServer;
import server.Records;

/**
 * An event saved as the schedule's create page saves it is in the day's range query the
 * calendar's views load from the server; deleted, it is gone from the next one.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class ScheduleEventJobTest {

    private final Records records = new Records();
    private AppServer server;
    /**
     * Gathers every schedule the day view is handed across both loads; because it is never
     * cleared, a final size of one proves the second load added nothing.
     */
    private final List<Schedule> shown = new ArrayList<>();
    /**
     * Counts onLoadStart calls over the whole test; the test expects exactly one after both loads.
     */
    private int emptyDays;
    private final ScheduleCallbacks.ScheduleListener dayView = new ScheduleCallbacks.ScheduleListener() {
        @Override
        public void onSchedulesAdded(List<Schedule> schedules) {
            shown.addAll(schedules);
        }

        @Override
        public void onLoadStart() {
            emptyDays++;
        }
    };

    @Before
    public void setUp() throws Exception {
        records.addAccount("alice", "secret-1", "Alice", records.addOrganisation("Example Bureau"));
        // A fresh server per test over these records, stopped in tearDown.
        server = AppServer.start(records);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void anEventSavedAsTheCreatePageSavesItIsInTheDaysQueryUntilDeleted() throws Exception {
        Application app = AgreedStart.start();
        // The gateway key and secret values must be in place before the presenter's first request.
        signWithATestKey(app);
        java.util.Calendar tomorrow = java.util.Calendar.getInstance();
        tomorrow.add(java.util.Calendar.DAY_OF_MONTH, 1);
        // Only the hour is set, so minutes and seconds keep the current time; the later start-time
        // check compares against schedule.mStartTime, not this calendar.
        tomorrow.set(java.util.Calendar.HOUR_OF_DAY, 10);
        // The create page's schedule for the day picked, with the title typed in, saved by its presenter.
        TodoSchedule schedule = TodoScheduleUtils.createDefaultSchedule(tomorrow.getTimeInMillis());
        schedule.mScheduleTitle = "Budget review";
        // Receives either "saved" or the server's error message, so a failed save still ends the
        // wait and the assertion below shows that message.
        List<String> saved = new ArrayList<>();
        new ScheduleDetailPresenter(new ScheduleService.ScheduleCallback() {
            @Override
            public void onLoadFinish() {
                saved.add("saved");
            }

            @Override
            public void onUpdateError(ApiError error) {
                saved.add(error.getErrorMsg());
            }
        }).saveSchedule(schedule);
        AgreedStart.waitUntil(() -> !saved.isEmpty());
        assertEquals(List.of("saved"), saved);

        // The schedule tab's day view asks for the day's range.
        Calendar day = new Calendar(tomorrow.get(java.util.Calendar.YEAR), tomorrow.get(java.util.Calendar.MONTH) + 1,
                tomorrow.get(java.util.Calendar.DAY_OF_MONTH));
        // The widget Calendar above is built with MONTH + 1 because java.util.Calendar counts
        // months from zero.
        ScheduleCalenderPresenter presenter = new ScheduleCalenderPresenter(dayView);
        presenter.loadDaySchedules(day, null, null, null, false, false);
        AgreedStart.waitUntil(() -> !shown.isEmpty());
        assertEquals("Budget review", shown.get(0).event.subject);
        assertEquals(schedule.mStartTime, (long) shown.get(0).start.timeStamp);

        List<Boolean> deleted = new ArrayList<>();
        new ScheduleServiceImpl().deleteSchedule(shown.get(0), new SignCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                deleted.add(result);
            }

            @Override
            public void onError(ApiError error) {
                // An error is recorded as false so the wait still ends and the assertTrue below
                // fails instead of waiting on.
                deleted.add(false);
            }
        });
        AgreedStart.waitUntil(() -> !deleted.isEmpty());
        assertTrue(deleted.get(0));
        // The second load of the same day after the delete; its results would append to shown,
        // which the size check below rules out.
        presenter.loadDaySchedules(day, null, null, null, false, false);
        AgreedStart.waitUntil(() -> emptyDays > 0);
        assertEquals(1, emptyDays);
        assertEquals(1, shown.size());
    }

    /** The gateway's api key and secret, as the security image would hold them (a test's own call). */
    static void signWithATestKey(Application app) {
        SecurityGuardManager.putStaticExtraData("apiKey", "test-api-key");
        SecurityGuardManager.putStaticExtraData("apiSecret", "test-api-secret");
        SecurityGuardManager.putStaticExtraData("apiMetaxKey", "test-metax-key");
        SecurityGuardManager.putStaticExtraData("apiMetaxSecret", "test-metax-secret");
    }
}
