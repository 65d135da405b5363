package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import server.AppServer;
import server.CalendarRoutes;
import server.ContactsRoutes;
import server.Records;

/**
 * An event Alice made with Bob as an attendee is on Bob's schedule page; Bob taps its
 * card, the event's page shows it with the accept and refuse buttons, and Bob accepts: the server
 * keeps his answer and the page shows the event as accepted.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class ScheduleInvitationJobTest {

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
    public void anAttendeeSeesTheInvitationOnTheSchedulePageAndAcceptsIt() throws Exception {
        Invitation invitation = openInvitationAsBob();
        server = invitation.server;
        Application app = invitation.app;
        JSONObject event = invitation.event;
        Activity page = invitation.page;
        TextView accept = page.findViewById(R.id.tv_accept);
        TextView refuse = page.findViewById(R.id.tv_refuse);
        assertTrue(accept.isShown() && refuse.isShown());
        // The bottom bar: Decline and Accept side by side, each a button with its word readable.
        assertButton(app.getString(R.string.todo_schedule_refuse), refuse);
        assertButton(app.getString(R.string.todo_schedule_accept), accept);
        assertTrue(refuse.getParent() == accept.getParent() && refuse.getTop() == accept.getTop()
                && refuse.getRight() <= accept.getLeft());
        assertTrue(AgreedStart.texts(page.getWindow().getDecorView()).contains("Alice"));

        assertTrue(accept.performClick());
        waitAsAUser(() -> !accept.isShown());
        assertEquals(app.getString(R.string.todo_success_accept_meeting), ShadowToast.getTextOfLatestToast());
        assertEquals("accepted", event.getJSONArray("attendees").getJSONObject(1).getString("confirmStatus"));
        assertTrue(AgreedStart.texts(page.getWindow().getDecorView()).contains(app.getString(R.string.todo_accepted)));
        waitAsAUser(accept::isShown);
        assertButton(app.getString(R.string.todo_accepted), accept);
    }

    /** The button shows the text, readable on its background, and is at least 48dp tall. */
    static void assertButton(String text, TextView button) {
        assertEquals(text, button.getText().toString());
        float dp = button.getResources().getDisplayMetrics().density;
        assertTrue(text + " " + button.getWidth() + "x" + button.getHeight(), button.getHeight() >= 48 * dp
                && button.getWidth() >= button.getPaint().measureText(text));
        int back = ((GradientDrawable) button.getBackground()).getColor().getDefaultColor();
        double a = luminance(button.getCurrentTextColor()), b = luminance(back);
        assertTrue(text + " contrast", (Math.max(a, b) + 0.05) / (Math.min(a, b) + 0.05) >= 4.5);
    }

    private static double luminance(int color) {
        double l = 0;
        double[] weights = {0.2126, 0.7152, 0.0722};
        int[] parts = {Color.red(color), Color.green(color), Color.blue(color)};
        for (int i = 0; i < 3; i++) {
            double c = parts[i] / 255.0;
            l += weights[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
        }
        return l;
    }

    /**
     * Alice's event with Bob as an attendee, at two today; Bob signs in, taps its card on his
     * schedule page, and its page opens.
     */
    static Invitation openInvitationAsBob() throws Exception {
        return openEventAs("bob", "Secret-456");
    }

    /**
     * Alice's event with Bob as an attendee, at two today (Alice, Bob, Carol and Dave work in one
     * office); the user signs in, taps its card on the schedule page, and its page opens.
     */
    static Invitation openEventAs(String login, String password) throws Exception {
        // A zone where it is ten o'clock now keeps the event at two today on today's page.
        int hour = java.util.Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(java.util.Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 10 - hour)));
        Records records = new Records();
        Records.Organisation bureau = records.addOrganisation("Example Bureau");
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", bureau);
        Records.Account bob = records.addAccount("bob", "Secret-456", "Bob", bureau);
        for (Records.Account account : new Records.Account[] {alice, bob,
                records.addAccount("carol", "Secret-789", "Carol", bureau), records.addAccount("dave", "Secret-012", "Dave", bureau)}) {
            ContactsRoutes.placeIn(records, account.staff, "Office");
        }
        java.util.Calendar start = java.util.Calendar.getInstance();
        start.set(java.util.Calendar.HOUR_OF_DAY, 14);
        start.set(java.util.Calendar.MINUTE, 0);
        JSONObject event = CalendarRoutes.addEvent(records, alice, "Planning", start.getTimeInMillis(),
                start.getTimeInMillis() + 3_600_000, bob);
        AppServer server = AppServer.start(records);
        Application app = AgreedStart.signIn(login, password);

        Activity schedule = AgreedStart.open(new Intent(app, ScheduleHomeActivity.class));
        waitAsAUser(() -> card(schedule.getWindow().getDecorView()) != null);
        BaseCalendarDiurnalEventView card = card(schedule.getWindow().getDecorView());
        assertEquals("Planning", card.getEvent().getSubject());
        assertTrue(card.performClick());
        Activity page = AgreedStart.openNextStarted();
        waitAsAUser(() -> AgreedStart.texts(page.getWindow().getDecorView()).contains("Planning"));
        return new Invitation(server, app, event, page);
    }

    /** The run's server, the app, the event as the server keeps it, and the event's page. */
    static final class Invitation {
        final AppServer server;
        final Application app;
        final JSONObject event;
        final Activity page;

        Invitation(AppServer server, Application app, JSONObject event, Activity page) {
            this.server = server;
            this.app = app;
            this.event = event;
            this.page = page;
        }
    }

    /** Runs the app until the condition holds, letting its clock run as a user's does. */
    static void waitAsAUser(BooleanSupplier condition) throws InterruptedException {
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
