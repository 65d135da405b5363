package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.ding.calaner.widget.BaseCalendarDiurnalEventView;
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
 * The user taps an own event's card on the schedule page, the event's page opens with
 * it; its menu's cancel item, confirmed and sent without notice, cancels it: the page closes with
 * its toast, the server holds it no more and its card is gone from the day view.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class ScheduleDeleteJobTest {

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
    public void anEventCancelledFromItsPageLeavesTheDayView() throws Exception {
        // A zone where it is ten o'clock now keeps the event at two today on today's page.
        int hour = java.util.Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(java.util.Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 10 - hour)));
        Records records = new Records();
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau"));
        java.util.Calendar start = java.util.Calendar.getInstance();
        start.set(java.util.Calendar.HOUR_OF_DAY, 14);
        start.set(java.util.Calendar.MINUTE, 0);
        CalendarRoutes.addEvent(records, alice, "Planning", start.getTimeInMillis(), start.getTimeInMillis() + 3_600_000);
        server = AppServer.start(records);
        Application app = AgreedStart.signIn("alice", "Secret-123");

        Activity schedule = AgreedStart.open(new Intent(app, ScheduleHomeActivity.class));
        waitAsAUser(() -> card(schedule.getWindow().getDecorView()) != null);
        assertTrue(card(schedule.getWindow().getDecorView()).performClick());
        Activity page = AgreedStart.openNextStarted();
        waitAsAUser(() -> AgreedStart.texts(page.getWindow().getDecorView()).contains("Planning"));

        assertTrue(page.findViewById(R.id.right_item).performClick());
        waitAsAUser(() -> ShadowDialog.getLatestDialog() != null);
        View cancelItem = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.todo_cancel_conversation));
        assertNotNull("the menu has the cancel item", cancelItem);
        tap(cancelItem);
        waitAsAUser(() -> dialogWith(R.id.tv_dialog_positive) != null);
        // The dialog asks with two buttons, each with its word: Cancel and OK.
        ScheduleInvitationJobTest.assertButton(app.getString(R.string.todo_cancel), dialogWith(R.id.tv_dialog_negative).findViewById(R.id.tv_dialog_negative));
        ScheduleInvitationJobTest.assertButton(app.getString(R.string.todo_sure), dialogWith(R.id.tv_dialog_positive).findViewById(R.id.tv_dialog_positive));
        assertTrue(dialogWith(R.id.tv_dialog_positive).findViewById(R.id.tv_dialog_positive).performClick());
        waitAsAUser(() -> dialogWith(R.id.tv_no_notify) != null);
        // The notify dialog's title is over its question, and its three choices are
        // shown, each with its word and a finger's height; a tap on "Don't notify" sends it.
        Dialog notify = dialogWith(R.id.tv_no_notify);
        assertTrue("title over the question", top(notify.findViewById(R.id.dialog_title)) < top(notify.findViewById(R.id.dialog_message)));
        assertChoice(app.getString(R.string.back_string), notify.findViewById(R.id.tv_continue));
        assertChoice(app.getString(R.string.ding_modify_notify_positive), notify.findViewById(R.id.tv_notify));
        assertChoice(app.getString(R.string.ding_modify_notify_negative), notify.findViewById(R.id.tv_no_notify));
        fingerTap(notify.findViewById(R.id.tv_no_notify));

        waitAsAUser(page::isFinishing);
        assertEquals(app.getString(R.string.todo_meeting_cancelled_success), ShadowToast.getTextOfLatestToast());
        assertTrue(records.list("calendar.event").isEmpty());
        waitAsAUser(() -> card(schedule.getWindow().getDecorView()) == null);
        assertNull(card(schedule.getWindow().getDecorView()));
    }

    /** Runs the app until the condition holds, letting its clock run as a user's does. */
    private static void waitAsAUser(BooleanSupplier condition) throws InterruptedException {
        AgreedStart.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return condition.getAsBoolean();
        });
    }

    /** The dialog in front, when it holds the view. */
    private static Dialog dialogWith(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(id) != null ? dialog : null;
    }

    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        assertTrue(view.isShown());
        return at[1];
    }

    /** The choice is shown with its word, as wide as the word and a finger's height. */
    private static void assertChoice(String text, TextView choice) {
        assertEquals(text, choice.getText().toString());
        float dp = choice.getResources().getDisplayMetrics().density;
        assertTrue(text + " " + choice.getWidth() + "x" + choice.getHeight(), choice.isShown()
                && choice.getHeight() >= 48 * dp && choice.getWidth() >= choice.getPaint().measureText(text));
    }

    /** A finger's tap at the view's centre, on the window it is shown in. */
    static void fingerTap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        assertTrue(root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0)));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A tap on the view: the click goes to the nearest view that takes clicks. */
    private static void tap(View view) {
        View target = view;
        while (!target.hasOnClickListeners()) {
            target = (View) target.getParent();
        }
        target.performClick();
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
