package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import server.AppServer;
import server.Records;

/**
 * On the create page the user adds a reminder half an hour before and repeats the event
 * daily, and saves: the server keeps both, the event's page shows them, and a swipe to the next day
 * in the schedule page's day view shows the event there too.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class ScheduleRepeatReminderJobTest {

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
    public void aReminderAndADailyRepeatSetOnTheCreatePageAreSavedShownAndRepeated() throws Exception {
        ScheduleCreatePageJobTest.atTenOClock();
        Records records = new Records();
        records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau"));
        // Repeating schedules are switched on for the app, as an administrator sets it.
        records.config("app", "app_config", "enable_recurrence_schedule", "true");
        server = AppServer.start(records);
        Application app = AgreedStart.signIn("alice", "Secret-123");

        Activity schedule = AgreedStart.open(new Intent(app, ScheduleHomeActivity.class));
        Activity create = ScheduleCreatePageJobTest.openCreatePage(schedule);
        ((EditText) create.findViewById(R.id.et_todo_schedule_title)).setText("Stand-up");

        // The reminder page: one box a reminder time; half an hour before is added, Done goes back.
        assertTrue(create.findViewById(R.id.siv_notification).performClick());
        AgreedStart.idle();
        String halfHour = app.getString(R.string.todo_notification_type_half_hour);
        assertTrue(box(create.findViewById(R.id.fl_notification_root), halfHour).performClick());
        AgreedStart.idle();
        // The title bar takes one tap in half a second.
        Thread.sleep(600);
        create.findViewById(R.id.right_item).performClick();
        AgreedStart.idle();

        // The repeat page lists the rules; "daily" is picked and Done hands it back. On a phone's
        // screen the page scrolls to the start time's row and to the repeat row, which says what it is.
        assertTrue(create.findViewById(R.id.tav_repeat).isShown());
        assertTrue(onScreenAfterScrolling(create.findViewById(R.id.ll_start_date_pick)));
        assertTrue(onScreenAfterScrolling(create.findViewById(R.id.tav_repeat)));
        assertEquals(app.getString(R.string.s4_calendar_repeat), AgreedStart.texts(create.findViewById(R.id.tav_repeat)).trim());
        assertTrue(create.findViewById(R.id.tav_repeat).performClick());
        Intent repeatRequest = shadowOf(app).peekNextStartedActivity();
        Activity repeatPage = AgreedStart.openNextStarted();
        RecyclerView rules = repeatPage.findViewById(R.id.rv_repeat);
        assertEquals(6, rules.getChildCount());
        // Each rule's row is a finger's height with its word off the edge; the chosen
        // rule (at first "no repeat") bears the check mark, and a tap on "daily" moves it there.
        assertRule(rules, 0, app.getString(R.string.schedule_un_repeat), true);
        ScheduleDeleteJobTest.fingerTap(rules.getChildAt(1));
        AgreedStart.idle();
        assertRule(rules, 0, app.getString(R.string.schedule_un_repeat), false);
        assertRule(rules, 1, app.getString(R.string.schedule_repeat_daily), true);
        repeatPage.findViewById(R.id.right_item).performClick();
        AgreedStart.idle();
        ShadowActivity repeatShadow = shadowOf(repeatPage);
        shadowOf(create).receiveResult(repeatRequest, repeatShadow.getResultCode(), repeatShadow.getResultIntent());
        AgreedStart.idle();
        String repeatSummary = app.getString(R.string.schedule_repeat_daily) + app.getString(R.string.todo_repeat);
        assertTrue(AgreedStart.texts(create.getWindow().getDecorView()).contains(repeatSummary));

        Thread.sleep(600);
        create.findViewById(R.id.right_item).performClick();
        AgreedStart.waitUntil(create::isFinishing);
        JSONObject saved = records.list("calendar.event").get(0);
        assertTrue(saved.getJSONObject("reminder").getJSONArray("reminderList").contains("halfHour"));
        assertEquals("daily", saved.getJSONObject("recurrence").getJSONObject("pattern").getString("type"));

        // The schedule page reloads; the event's card opens its page with the rule and the reminder.
        ViewPager days = schedule.findViewById(R.id.calendar_day_events_pager);
        waitAsAUser(() -> !cardsOnShownDay(days).isEmpty());
        assertTrue(card(shownDay(days)).performClick());
        Activity page = AgreedStart.openNextStarted();
        waitAsAUser(() -> AgreedStart.texts(page.getWindow().getDecorView()).contains("Stand-up"));
        String shown = AgreedStart.texts(page.getWindow().getDecorView());
        assertTrue(shown, shown.contains(repeatSummary));
        assertTrue(shown, shown.contains(halfHour));
        page.finish();

        // The next day in the day view: the event repeats there.
        days.setCurrentItem(days.getCurrentItem() + 1, false);
        waitAsAUser(() -> !cardsOnShownDay(days).isEmpty());
        assertEquals(List.of("Stand-up"), cardsOnShownDay(days));
    }

    /**
     * Whether the view, once its page scrolls to it as it does for a focused view, is whole on the
     * screen: it has a size and lies inside the window.
     */
    static boolean onScreenAfterScrolling(View view) {
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        AgreedStart.idle();
        android.graphics.Rect shown = new android.graphics.Rect();
        return view.getHeight() > 0 && view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight()
                && shown.bottom <= view.getRootView().getHeight();
    }

    /** The list's row reads the rule, 48dp tall, its word inset; the check mark shown only on the chosen one. */
    private static void assertRule(RecyclerView rules, int position, String rule, boolean chosen) {
        View row = rules.getChildAt(position);
        android.widget.TextView word = row.findViewById(R.id.tv_content);
        android.widget.TextView mark = row.findViewById(R.id.icon_check);
        float dp = row.getResources().getDisplayMetrics().density;
        int[] at = new int[2];
        word.getLocationInWindow(at);
        assertEquals(rule, word.getText().toString());
        assertTrue(rule + " " + row.getHeight() + " px at " + at[0], row.getHeight() >= 48 * dp && at[0] >= 12 * dp);
        assertEquals(chosen, mark.isShown());
        if (chosen) {
            assertEquals(row.getContext().getString(R.string.dinggov_icon_check), mark.getText().toString());
            assertTrue(mark.getWidth() > 0 && mark.getHeight() > 0);
        }
    }

    /** The event subjects on the day page the pager shows. */
    static List<String> cardsOnShownDay(ViewPager days) {
        View day = shownDay(days);
        return day == null ? List.of() : ScheduleCreatePageJobTest.cards(day);
    }

    /** The day page the pager shows. */
    private static View shownDay(ViewPager days) {
        for (int i = 0; i < days.getChildCount(); i++) {
            if (days.getChildAt(i).getLeft() == days.getScrollX()) {
                return days.getChildAt(i);
            }
        }
        return null;
    }

    /** The first event card in the view. */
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

    /** The check box with the text. */
    private static CheckBox box(View view, String text) {
        if (view instanceof CheckBox && text.contentEquals(((CheckBox) view).getText())) {
            return (CheckBox) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CheckBox found = box(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the app until the condition holds, letting its clock run as a user's does. */
    private static void waitAsAUser(BooleanSupplier condition) throws InterruptedException {
        AgreedStart.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return condition.getAsBoolean();
        });
    }
}
