package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.ding.calaner.widget.BaseCalendarDiurnalEventView;
import com.alibaba.ding.calaner.widget.CalendarDiurnalView;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.R;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.todo.kit.activity.ScheduleHomeActivity;
import com.alibaba.taurus.web.WebPages;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import server.AppServer;
import server.Records;

/**
 * Signed in, the schedule page's create button opens the create page; saved with no
 * title it asks for one; with a title typed it saves, closes, and the event's card is in the day
 * view of the schedule page; a second event, its start date picked as tomorrow, is on the next day.
 * On a third event's page a file picked for its attachment is listed, with a button to add
 * another.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class ScheduleCreatePageJobTest {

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
    public void anEventTitledAndSavedOnTheCreatePageIsInTheDayView() throws Exception {
        atTenOClock();
        Records records = new Records();
        records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau"));
        server = AppServer.start(records);
        Application app = AgreedStart.signIn("alice", "Secret-123");

        Activity schedule = AgreedStart.open(new Intent(app, ScheduleHomeActivity.class));
        Activity create = openCreatePage(schedule);
        // Repeating schedules are off for the app, as they are by default: the page has no repeat row.
        assertFalse(create.findViewById(R.id.tav_repeat).isShown());

        create.findViewById(R.id.right_item).performClick();
        AgreedStart.idle();
        assertEquals(app.getString(R.string.todo_enter_meeting_subject), ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());

        ((EditText) create.findViewById(R.id.et_todo_schedule_title)).setText("Budget review");
        // The title bar takes one tap in half a second.
        Thread.sleep(600);
        create.findViewById(R.id.right_item).performClick();
        AgreedStart.waitUntil(create::isFinishing);
        assertEquals(app.getString(R.string.todo_create_schedule_success), ShadowToast.getTextOfLatestToast());

        // The schedule page reloads a moment after the page tells it of the new event.
        AgreedStart.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return !cards(schedule.getWindow().getDecorView()).isEmpty();
        });
        assertEquals(List.of("Budget review"), cards(schedule.getWindow().getDecorView()));
        // The day view labels its hours whole, as the 12-hour English the app runs in reads them.
        List<String> hours = wholeHourLabels(schedule.getWindow().getDecorView());
        assertTrue(hours.toString(), hours.contains("9 AM") && hours.contains("12 PM"));

        // A second event, its start date picked as tomorrow: it is on the next day's page.
        Activity second = openCreatePage(schedule);
        ((EditText) second.findViewById(R.id.et_todo_schedule_title)).setText("Team lunch");
        // On a phone's screen the page scrolls to the start time's row, which shows the start.
        assertTrue(ScheduleRepeatReminderJobTest.onScreenAfterScrolling(second.findViewById(R.id.ll_start_date_pick)));
        assertTrue(AgreedStart.texts(second.findViewById(R.id.ll_start_date_pick)).contains(":00"));
        second.findViewById(R.id.ll_start_date_pick).performClick();
        AgreedStart.idle();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AgreedStart.idle();
        Thread.sleep(600);
        second.findViewById(R.id.right_item).performClick();
        AgreedStart.waitUntil(second::isFinishing);
        assertEquals(2, records.list("calendar.event").size());
        // The schedule page reloads on today after the save; then the day view is swiped on.
        ScheduleListViewJobTest.settle();
        ViewPager days = schedule.findViewById(R.id.calendar_day_events_pager);
        days.setCurrentItem(days.getCurrentItem() + 1, false);
        MeetingInMeetingJobTest.waitAsAUser(() -> !ScheduleRepeatReminderJobTest.cardsOnShownDay(days).isEmpty());
        assertEquals(List.of("Team lunch"), ScheduleRepeatReminderJobTest.cardsOnShownDay(days));

        // A third event: its attachment action opens the file picker; the picked file is listed,
        // and the list's row has a button to add another.
        Activity third = openCreatePage(schedule);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        assertTrue(ScheduleRepeatReminderJobTest.onScreenAfterScrolling(third.findViewById(R.id.tav_attachment)));
        third.findViewById(R.id.tav_attachment).performClick();
        MeetingInMeetingJobTest.waitAsAUser(() -> ShadowDialog.getLatestDialog() != null
                && WebPages.clickable(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.todo_file)) != null);
        WebPages.clickable(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.todo_file)).performClick();
        Activity filePicker = AgreedStart.openNextStarted();
        File agenda = new File(app.getFilesDir(), "agenda.txt");
        Files.write(agenda.toPath(), "Agenda".getBytes(StandardCharsets.UTF_8));
        shadowOf(filePicker).receiveResult(shadowOf(filePicker).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(agenda)));
        MeetingInMeetingJobTest.waitAsAUser(() -> third.findViewById(R.id.rv_attachments) != null
                && AgreedStart.texts(third.findViewById(R.id.rv_attachments)).contains("agenda.txt"));
        // The upload done, the file is kept in the calendar's space on the server.
        MeetingInMeetingJobTest.waitAsAUser(() -> records.list("docs.dentry").stream().anyMatch(f -> "agenda.txt".equals(f.getString("name"))));
        TextView addAnother = third.findViewById(R.id.siv_attachment).findViewById(R.id.iv_action_add);
        assertTrue(ScheduleRepeatReminderJobTest.onScreenAfterScrolling(addAnother));
        Rect shown = new Rect();
        assertTrue(addAnother.getGlobalVisibleRect(shown) && shown.width() == addAnother.getWidth());
        assertTrue(AgreedStart.texts(third.findViewById(R.id.rv_attachments)).contains("agenda.txt"));
        assertEquals(app.getString(R.string.s4_calendar2_add_attachment), addAnother.getText().toString());
        // It offers the sources again.
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(addAnother.performClick());
        MeetingInMeetingJobTest.waitAsAUser(() -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(WebPages.clickable(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.todo_file)) != null);
        // The file's row is one line with its remove button, which takes the file off the list.
        ShadowDialog.getLatestDialog().dismiss();
        RecyclerView files = third.findViewById(R.id.rv_attachments);
        View remove = third.findViewById(R.id.iv_file_close);
        float dp = app.getResources().getDisplayMetrics().density;
        assertTrue(files.getChildAt(0).getHeight() < 80 * dp && remove.isShown() && remove.getWidth() >= 24 * dp && remove.getHeight() >= 24 * dp);
        assertTrue(remove.performClick());
        MeetingInMeetingJobTest.waitAsAUser(() -> files.getAdapter().getItemCount() == 0);
        assertTrue(files.getAdapter().getItemCount() == 0 && third.findViewById(R.id.tav_attachment).isShown());
    }

    /**
     * The create page starts its event at the next full hour: a zone where it is ten o'clock keeps
     * that on today's page at any hour of the run (the test sets the default zone back after).
     */
    static void atTenOClock() {
        int hour = java.util.Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(java.util.Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 10 - hour)));
    }

    /** The schedule page's create button opens the create page. */
    static Activity openCreatePage(Activity schedule) throws Exception {
        AgreedStart.waitUntil(() -> schedule.findViewById(R.id.iv_schedule_create) != null);
        assertTrue(schedule.findViewById(R.id.iv_schedule_create).performClick());
        Activity create = AgreedStart.openNextStarted();
        AgreedStart.waitUntil(() -> create.findViewById(R.id.et_todo_schedule_title) != null);
        return create;
    }

    /** The texts the first day grid shown draws as a whole, inside its left edge. */
    private static List<String> wholeHourLabels(View view) {
        List<String> labels = new ArrayList<>();
        if (view instanceof CalendarDiurnalView && view.isShown()) {
            view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
                @Override
                public void drawText(String text, float x, float y, Paint paint) {
                    float width = paint.measureText(text);
                    Paint.Align align = paint.getTextAlign();
                    if (x - (align == Paint.Align.RIGHT ? width : align == Paint.Align.CENTER ? width / 2 : 0) >= 0) {
                        labels.add(text);
                    }
                }
            });
        }
        for (int i = 0; view instanceof ViewGroup && labels.isEmpty() && i < ((ViewGroup) view).getChildCount(); i++) {
            labels.addAll(wholeHourLabels(((ViewGroup) view).getChildAt(i)));
        }
        return labels;
    }

    /** The subjects of the event cards the day view shows. */
    static List<String> cards(View view) {
        List<String> subjects = new ArrayList<>();
        if (view instanceof BaseCalendarDiurnalEventView && view.isShown()) {
            subjects.add(((BaseCalendarDiurnalEventView) view).getEvent().getSubject());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                subjects.addAll(cards(((ViewGroup) view).getChildAt(i)));
            }
        }
        return subjects;
    }
}
