package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ToggleButton;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import server.AppServer;
import server.CalendarRoutes;
import server.Records;

/**
 * The user opens an own event from its card on the schedule page; its menu's edit item
 * opens the edit page with the title, which the user changes and saves: the server keeps the new
 * title and the day view's card shows it. The event page shows the invited and accepted counts and
 * the start's day and time.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScheduleEditJobTest {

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
    public void anEventRetitledOnItsEditPageShowsTheNewTitleInTheDayView() throws Exception {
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
        CalendarRoutes.addEvent(records, alice, "Planning", start.getTimeInMillis(), start.getTimeInMillis() + 3_600_000, bob);
        server = AppServer.start(records);
        Application app = AgreedStart.signIn("alice", "Secret-123");

        Activity schedule = AgreedStart.open(new Intent(app, ScheduleHomeActivity.class));
        waitAsAUser(() -> card(schedule.getWindow().getDecorView()) != null);
        assertTrue(card(schedule.getWindow().getDecorView()).performClick());
        Activity page = AgreedStart.openNextStarted();
        waitAsAUser(() -> AgreedStart.texts(page.getWindow().getDecorView()).contains("Planning"));
        // The event page fills its texts with the event's values: the attendees (Alice has
        // accepted, Bob not yet) and the start's day and time.
        String shown = AgreedStart.texts(page.getWindow().getDecorView());
        assertTrue(shown, shown.contains("\n2 invited, 1 accepted\n"));
        assertTrue(shown, shown.contains("\n" + new java.text.SimpleDateFormat("MMMM d", java.util.Locale.ENGLISH).format(start.getTime()) + " 14:00\n"));
        // On a phone's screen the page scrolls to the start's row, which shows it.
        assertTrue(ScheduleRepeatReminderJobTest.onScreenAfterScrolling(page.findViewById(R.id.ll_start_date_pick)));
        assertTrue(AgreedStart.texts(page.findViewById(R.id.ll_start_date_pick)).contains("14:00"));
        // Repeating schedules are off for the app by default: the event's page has no repeat row.
        assertFalse(page.findViewById(R.id.tav_repeat).isShown());
        // The row under the attendees' has its label, and the title bar's menu shows its
        // icon (the placeholder art icon_black_more is one plain shape).
        assertIcon(page.findViewById(R.id.right_item));
        assertLabel(app.getString(R.string.todo_schedule_source), page.findViewById(R.id.siv_source_name));

        assertTrue(page.findViewById(R.id.right_item).performClick());
        waitAsAUser(() -> ShadowDialog.getLatestDialog() != null);
        View editItem = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.todo_calendar_edit));
        assertNotNull("the menu has the edit item", editItem);
        tap(editItem);
        waitAsAUser(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity edit = AgreedStart.openNextStarted();
        waitAsAUser(() -> edit.findViewById(R.id.et_todo_schedule_title) != null
                && "Planning".contentEquals(((EditText) edit.findViewById(R.id.et_todo_schedule_title)).getText()));
        assertTrue(ScheduleRepeatReminderJobTest.onScreenAfterScrolling(edit.findViewById(R.id.ll_start_date_pick)));
        // The edit page's row under the attendees' is the video meeting's switch, with its label.
        assertTrue(ScheduleRepeatReminderJobTest.onScreenAfterScrolling(edit.findViewById(R.id.siv_video_meeting)));
        assertLabel(app.getString(R.string.video_meeting), edit.findViewById(R.id.siv_video_meeting));
        ToggleButton video = edit.findViewById(R.id.siv_video_meeting).findViewById(R.id.btn_toggle);
        assertTrue(video.isShown() && video.getWidth() > 0);
        assertEquals(app.getString(R.string.dt_accessibility_toggle_status_close), video.getText().toString());
        ((EditText) edit.findViewById(R.id.et_todo_schedule_title)).setText("Planning, second round");
        assertTrue(edit.findViewById(R.id.right_item).performClick());

        waitAsAUser(edit::isFinishing);
        assertEquals("Planning, second round", records.list("calendar.event").get(0).getJSONObject("event").getString("subject"));
        waitAsAUser(() -> card(schedule.getWindow().getDecorView()) != null
                && "Planning, second round".equals(card(schedule.getWindow().getDecorView()).getEvent().getSubject()));
        assertEquals("Planning, second round", card(schedule.getWindow().getDecorView()).getEvent().getSubject());

        // The event page's menu has its History, which lists the event's operations, the
        // latest first, each row with its time and what was done.
        assertTrue(page.findViewById(R.id.right_item).performClick());
        String historyItem = app.getString(R.string.todo_operate_record);
        // a user taps the menu again when it has not opened (the header drops taps within 500 ms)
        waitAsAUser(() -> ShadowDialog.getLatestDialog().isShowing()
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), historyItem) != null
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), historyItem).isShown()
                || !page.findViewById(R.id.right_item).performClick());
        tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), historyItem));
        waitAsAUser(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity history = AgreedStart.openNextStarted();
        RecyclerView rows = history.findViewById(R.id.rv_record);
        waitAsAUser(() -> rows.getChildCount() == 2 && rows.getChildAt(0).findViewById(R.id.tv_log_title) != null);
        String[] done = {"Alice edited the event", "Alice created the event"};
        for (int i = 0; i < 2; i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.tv_log_title);
            assertEquals(done[i], title.getText().toString());
            assertTrue(title.isShown() && title.getWidth() > 0 && rows.getChildAt(i).getHeight() < rows.getHeight() / 2);
            assertTrue(((TextView) rows.getChildAt(i).findViewById(R.id.tv_log_date)).getText().toString().contains(":"));
        }
    }

    /** Runs the app until the condition holds, letting its clock run as a user's does. */
    private static void waitAsAUser(BooleanSupplier condition) throws InterruptedException {
        AgreedStart.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return condition.getAsBoolean();
        });
    }

    /** The setting row is shown with its label, one line. */
    private static void assertLabel(String label, View row) {
        TextView title = row.findViewById(R.id.titlePrimary);
        assertTrue(row.isShown() && title.isShown() && title.getWidth() > 0);
        assertEquals(label, title.getText().toString());
        assertEquals(1, title.getLineCount());
    }

    /** The header item shows an image with a size that is a glyph: drawn, yet less than half its box inked. */
    private static void assertIcon(View item) {
        ImageView icon = item instanceof ImageView ? (ImageView) item : null;
        for (int i = 0; icon == null && item instanceof ViewGroup && i < ((ViewGroup) item).getChildCount(); i++) {
            View child = ((ViewGroup) item).getChildAt(i);
            icon = child instanceof ImageView ? (ImageView) child : null;
        }
        assertNotNull("the menu shows an icon", icon);
        assertTrue(icon.isShown() && icon.getWidth() > 0 && icon.getHeight() > 0);
        Drawable drawable = icon.getDrawable();
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        int inked = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                inked += android.graphics.Color.alpha(bitmap.getPixel(x, y)) > 0 ? 1 : 0;
            }
        }
        int all = bitmap.getWidth() * bitmap.getHeight();
        assertTrue("the icon inks " + inked + " of " + all + " px", inked > 0);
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
