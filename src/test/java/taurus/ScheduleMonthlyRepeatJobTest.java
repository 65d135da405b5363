/*
 * Signs in with repeating schedules turned on and opens the create page from the schedule home
 * page. It titles the event, picks the sixth repeat rule, and passes the repeat page's result back
 * to the create page through receiveResult. After saving, it checks that the stored recurrence
 * pattern is absoluteMonthly and that its dayOfMonth equals the event start's day of month in the
 * default zone.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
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
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;
import java.util.TimeZone;

import server.AppServer;
import server.Records;

/**
 * An event repeated monthly on the create page is saved with the day of the month it starts on.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class ScheduleMonthlyRepeatJobTest {

    private final TimeZone zone = TimeZone.getDefault();
    /**
     * Set only once the server starts, so tearDown skips stop when the test fails before that
     * point.
     */
    private AppServer server;

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void aMonthlyRepeatIsSavedWithTheStartsDayOfMonth() throws Exception {
        ScheduleCreatePageJobTest.atTenOClock();
        Records records = new Records();
        records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau"));
        // Puts the repeating-schedule switch into the app configuration before the server starts
        // serving the records.
        records.config("app", "app_config", "enable_recurrence_schedule", "true");
        server = AppServer.start(records);
        Application app = AgreedStart.signIn("alice", "Secret-123");

        Activity schedule = AgreedStart.open(new Intent(app, ScheduleHomeActivity.class));
        Activity create = ScheduleCreatePageJobTest.openCreatePage(schedule);
        ((EditText) create.findViewById(R.id.et_todo_schedule_title)).setText("Rent");
        create.findViewById(R.id.tav_repeat).performClick();
        // Peeked before the repeat page opens, so it can later be handed to receiveResult as the
        // request the result answers.
        Intent repeatRequest = shadowOf(app).peekNextStartedActivity();
        Activity repeatPage = AgreedStart.openNextStarted();
        RecyclerView rules = repeatPage.findViewById(R.id.rv_repeat);
        // Child 5 is the sixth rule row; the assertions below expect it to yield an
        // absoluteMonthly pattern.
        ScheduleDeleteJobTest.fingerTap(rules.getChildAt(5));
        AgreedStart.idle();
        repeatPage.findViewById(R.id.right_item).performClick();
        AgreedStart.idle();
        ShadowActivity repeatShadow = shadowOf(repeatPage);
        // Delivers the repeat page's result code and intent to the create page as the answer to
        // repeatRequest.
        shadowOf(create).receiveResult(repeatRequest, repeatShadow.getResultCode(), repeatShadow.getResultIntent());
        AgreedStart.idle();

        // Waits over half a second of real time after the repeat page's title-bar tap, so this
        // Done tap is not dropped as too quick.
        Thread.sleep(600);
        create.findViewById(R.id.right_item).performClick();
        AgreedStart.waitUntil(create::isFinishing);
        // The records held no events before, so the first calendar.event is the one just saved.
        JSONObject saved = records.list("calendar.event").get(0);
        JSONObject pattern = saved.getJSONObject("recurrence").getJSONObject("pattern");
        assertEquals("absoluteMonthly", pattern.getString("type"));
        Calendar start = Calendar.getInstance();
        // The day of month is taken in the default zone, so the pattern has to match the start's
        // local day.
        start.setTimeInMillis(saved.getJSONObject("start").getLongValue("timeStamp"));
        assertEquals(start.get(Calendar.DAY_OF_MONTH), pattern.getIntValue("dayOfMonth"));
    }
}
