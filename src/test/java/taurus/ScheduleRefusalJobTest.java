package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.ding.calaner.widget.BaseCalendarDiurnalEventView;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import server.AppServer;
import server.CalendarRoutes;
import server.Records;

/**
 * Issue 37: an event Alice made with Bob as an attendee is on Bob's schedule page; Bob taps its
 * card, refuses it on the event's page and confirms in the dialog it asks: the server keeps his
 * answer and the page shows the event as refused.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class ScheduleRefusalJobTest {

    private final TimeZone zone = TimeZone.getDefault();
    private AppServer server;

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void anAttendeeRefusesAnInvitationFromTheSchedulePage() throws Exception {
        // A zone where it is ten o'clock now keeps the event at two today on today's page.
        int hour = java.util.Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(java.util.Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 10 - hour)));
        Records records = new Records();
        Records.Organisation bureau = records.addOrganisation("Example Bureau");
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", bureau);
        Records.Account bob = records.addAccount("bob", "Secret-456", "Bob", bureau);
        java.util.Calendar start = java.util.Calendar.getInstance();
        start.set(java.util.Calendar.HOUR_OF_DAY, 14);
        start.set(java.util.Calendar.MINUTE, 0);
        JSONObject event = CalendarRoutes.addEvent(records, alice, "Planning", start.getTimeInMillis(),
                start.getTimeInMillis() + 3_600_000, bob);
        server = AppServer.start(records);
        Application app = AgreedStart.signIn("bob", "Secret-456");

        Activity schedule = AgreedStart.open(new Intent(app, ScheduleHomeActivity.class));
        waitAsAUser(() -> card(schedule.getWindow().getDecorView()) != null);
        BaseCalendarDiurnalEventView card = card(schedule.getWindow().getDecorView());
        assertEquals("Planning", card.getEvent().getSubject());
        assertTrue(card.performClick());
        Activity page = AgreedStart.openNextStarted();
        waitAsAUser(() -> AgreedStart.texts(page.getWindow().getDecorView()).contains("Planning"));
        View refuse = page.findViewById(R.id.tv_refuse);
        assertTrue(refuse.isShown());

        assertTrue(refuse.performClick());
        AgreedStart.idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertTrue(confirm.findViewById(R.id.tv_dialog_positive).performClick());
        waitAsAUser(() -> !refuse.isEnabled());
        assertEquals(app.getString(R.string.todo_reject_meeting_success), ShadowToast.getTextOfLatestToast());
        assertEquals("rejected", event.getJSONArray("attendees").getJSONObject(1).getString("confirmStatus"));
        assertEquals(app.getString(R.string.todo_rejected), ((TextView) refuse).getText().toString());
    }

    /** Runs the app until the condition holds, letting its clock run as a user's does. */
    private static void waitAsAUser(BooleanSupplier condition) throws InterruptedException {
        AgreedStart.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return condition.getAsBoolean();
        });
    }

    /** The event card the day view shows. */
    private static BaseCalendarDiurnalEventView card(View view) {
        if (view instanceof BaseCalendarDiurnalEventView && view.isShown()) {
            return (BaseCalendarDiurnalEventView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                BaseCalendarDiurnalEventView found = card(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
