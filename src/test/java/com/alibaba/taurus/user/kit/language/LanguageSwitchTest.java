/*
 * Runs the language switch under a zh-rCN configuration. It checks that settings show Chinese,
 * walks to the language list and checks that every row is laid out and that English is offered. It
 * checks that the selected row's mark draws text, then confirms the switch. The confirm path ends
 * the process, so a SecurityManager turns System.exit into an exception for that click and is then
 * restored. Afterwards settings must read English, and a tapped schedule day must head the grid in
 * an English date format.
 */
package com.alibaba.taurus.user.kit.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.R;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.todo.kit.activity.ScheduleHomeActivity;
import com.alibaba.taurus.todo.kit.widget.MonthView;
import com.alibaba.taurus.user.kit.activity.CommonActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import server.Records;

/**
 * Language: on a Chinese system, in the common settings the user picks English on the language page and
 * confirms; the app restarts itself, and the pages it opens then show their English texts: the
 * schedule page's date line names the month (every month but January threw).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "zh-rCN")
public class LanguageSwitchTest {

    @After
    public void tearDown() {
        AgreedStart.stopServer();
    }

    @Test
    public void choosingEnglishRestartsTheAppWithEnglishTexts() throws Exception {
        Records records = new Records();
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau"));
        // Keeps the old schedule, so ScheduleHomeActivity shows the MonthView grid tapped at the
        // end.
        records.config("app", "app_config", "new_schedule_open", "false");
        Application app = AgreedStart.signIn(records, alice);
        Activity common = AgreedStart.open(new Intent(app, CommonActivity.class));
        String before = AgreedStart.texts(common.getWindow().getDecorView());
        assertTrue(before, before.contains("通用"));

        View languageRow = common.findViewById(R.id.btn_language);
        assertTrue("the language row is offered", languageRow.getVisibility() == View.VISIBLE);
        languageRow.performClick();
        AgreedStart.idle();
        Activity languages = AgreedStart.openNextStarted();
        assertTrue(AgreedStart.texts(languages.getWindow().getDecorView()).contains("多语言"));

        // Each language the page shows: every one is a row of its own, shorter than the list.
        RecyclerView list = languages.findViewById(R.id.rvLanguageList);
        // Every adapter item must be a laid-out child at once, or a row off screen would escape
        // the checks below; more than one means there is a choice.
        assertTrue("every language shows", list.getChildCount() == list.getAdapter().getItemCount() && list.getChildCount() > 1);
        View english = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Half the list's height bounds a row, so a row stretched to fill the list fails.
            assertTrue("a row is shorter than its list", row.getHeight() < list.getHeight() / 2);
            TextView name = row.findViewById(R.id.tvLanguage);
            assertTrue("its name shows", name.getHeight() > 0);
            if ("English".contentEquals(name.getText())) {
                english = row;
            }
        }
        assertNotNull("English is offered", english);
        // The current language's row shows its check mark: a glyph drawn in a box with a size.
        View mark = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View checked = list.getChildAt(i).findViewById(R.id.iv_checked);
            // Keeps the last shown mark; with one checked row, that is the current language's.
            mark = checked.isShown() ? checked : mark;
        }
        assertTrue("a check mark is shown", mark != null && mark.getWidth() > 0 && mark.getHeight() > 0);
        // Drawing into an offscreen bitmap lets the shadow canvas record each drawText call, so a
        // mark that renders no glyph leaves the joined text blank.
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(mark.getWidth(), mark.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        mark.draw(canvas);
        String drawn = "";
        for (int i = 0; i < Shadows.shadowOf(canvas).getTextHistoryCount(); i++) {
            drawn += Shadows.shadowOf(canvas).getDrawnTextEvent(i).text;
        }
        assertTrue("the check mark's glyph is drawn", !drawn.trim().isEmpty());
        english.performClick();
        AgreedStart.idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());

        // The app ends its process to restart; the host would start it again from the alarm it set.
        SecurityManager previous = System.getSecurityManager();
        // Any permission passes, so the test can later put the previous manager back; only exit is
        // refused.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // Thrown inside System.exit, it unwinds through the click back to the catch below,
                // so the test JVM keeps running.
                throw new ProcessExit();
            }
        });
        boolean exited = false;
        try {
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The restart may be posted rather than run inside the click, so the main looper is
            // advanced a second to reach it.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        } catch (ProcessExit exit) {
            exited = true;
        } finally {
            // Restored in finally, so later code is not left with exits turned into exceptions.
            System.setSecurityManager(previous);
        }
        assertTrue("the app restarts itself", exited);

        Activity commonAgain = AgreedStart.open(new Intent(app, CommonActivity.class));
        String shown = AgreedStart.texts(commonAgain.getWindow().getDecorView());
        assertTrue(shown, shown.contains("General"));

        // The calendar page (new_schedule_open off) heads its grid with the date line of the day a
        // user taps, in a month other than January: the grid's first day that is neither.
        Activity schedule = AgreedStart.open(new Intent(app, ScheduleHomeActivity.class));
        ViewGroup calendar = schedule.findViewById(R.id.calendarView);
        MonthView grid = (MonthView) ((ViewGroup) calendar.getChildAt(1)).getChildAt(0);
        // Idling inside the condition lets layout run until the grid has a size, since the tap
        // coordinates below are fractions of it.
        AgreedStart.waitUntil(() -> {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return grid.getWidth() > 0 && grid.getHeight() > 0;
        });
        Calendar today = Calendar.getInstance();
        int cell = 0;
        com.alibaba.taurus.todo.kit.widget.Calendar day = grid.getItems().get(cell);
        // Skips January cells and today's cell; Calendar.MONTH is zero-based, hence the +1 to
        // match the grid's one-based month.
        while (day.getMonth() == 1 || day.getDay() == today.get(Calendar.DAY_OF_MONTH) && day.getMonth() == today.get(Calendar.MONTH) + 1) {
            day = grid.getItems().get(++cell);
        }
        // Centre of a cell in a seven-column grid: cell 9 is column 2, row 1, so x is 2.5/7 of the
        // width and y lies 1.5 rows down.
        float x = (cell % 7 + 0.5f) * grid.getWidth() / 7;
        // The row count is items over seven, e.g. 42 items give six rows.
        float y = (cell / 7 + 0.5f) * grid.getHeight() / (grid.getItems().size() / 7);
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        AgreedStart.idle();
        Calendar picked = Calendar.getInstance();
        // The grid's one-based month is lowered by one for Calendar.set.
        picked.set(day.getYear(), day.getMonth() - 1, day.getDay());
        // Full English month name, day, four-digit year and short weekday, the form the header
        // must show.
        assertEquals(new SimpleDateFormat("MMMM d, yyyy EEE", Locale.ENGLISH).format(picked.getTime()),
                ((TextView) schedule.findViewById(R.id.current_date)).getText().toString());
    }

    /**
     * Extends SecurityException, the unchecked type checkExit may throw, and its own class lets
     * the catch take only this exit.
     */
    private static final class ProcessExit extends SecurityException {
    }
}
