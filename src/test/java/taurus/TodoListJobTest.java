package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.R;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.todo.kit.activity.MeetingDetailHolderActivity;
import com.alibaba.taurus.todo.kit.activity.ScheduleHomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;

import server.AppServer;
import server.CalendarRoutes;
import server.Records;
import server.TodoRoutes;

/**
 * With the calendar page the app configuration picks (new_schedule_open off), the
 * signed-in user's schedule page shows the "pending for me" card with the workflow to-dos waiting
 * for the user, and not those done or waiting for someone else; a tap on a card opens that
 * to-do's page, where it is finished, and back on the schedule page the card lists it no more.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class TodoListJobTest {

    private final java.util.TimeZone zone = java.util.TimeZone.getDefault();
    private AppServer server;

    @After
    public void tearDown() {
        java.util.TimeZone.setDefault(zone);
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void theSchedulePageShowsTheToDosWaitingForTheUser() throws Exception {
        ScheduleCreatePageJobTest.atTenOClock();
        Records records = new Records();
        Records.Organisation bureau = records.addOrganisation("Example Bureau");
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", bureau);
        Records.Account bob = records.addAccount("bob", "Secret-456", "Bob", bureau);
        records.config("app", "app_config", "new_schedule_open", "false");
        JSONObject leave = TodoRoutes.addTask(records, bob, alice, "Leave request", "http://127.0.0.1:8080/tasks/leave");
        TodoRoutes.addTask(records, bob, alice, "Purchase order", "http://127.0.0.1:8080/tasks/purchase");
        TodoRoutes.addTask(records, bob, alice, "Travel claim", "http://127.0.0.1:8080/tasks/travel").put("done", true);
        TodoRoutes.addTask(records, alice, bob, "Budget sign-off", "http://127.0.0.1:8080/tasks/budget");
        server = AppServer.start(records);
        Application app = AgreedStart.signIn("alice", "Secret-123");

        Activity schedule = AgreedStart.open(new Intent(app, ScheduleHomeActivity.class));
        View card = schedule.findViewById(R.id.todo_unprocess_include);
        AgreedStart.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return card != null && card.isShown();
        });
        assertTrue("the pending-for-me card shows", card.isShown());
        // The save-as-picture and new-event buttons show a glyph on their squares.
        for (int button : new int[] {R.id.iv_programme, R.id.iv_todo_extension}) {
            View shown = schedule.findViewById(button);
            assertTrue(shown.getResources().getResourceEntryName(button) + " draws nothing on its face", shown.isShown() && marks(shown) > 0);
        }
        // The card's header names it and opens the whole list; the page draws one month grid.
        assertEquals(app.getString(R.string.s4_calendar_todo_header), AgreedStart.texts(schedule.findViewById(R.id.todo_unprocess_more)).trim());
        assertEquals(1, monthGrids(schedule.getWindow().getDecorView()));
        RecyclerView tasks = schedule.findViewById(R.id.todoUnProcessRecycleView);
        assertEquals(2, tasks.getAdapter().getItemCount());
        assertEquals("Leave request", AgreedStart.texts(tasks).trim());
        // A to-do is finished on its own page: a tap on its card opens that page; finished there
        // and back, the card no longer lists it.
        tasks.draw(new Canvas()); // as on the screen: the list takes its card width when drawn
        tasks.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        tasks.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent next = shadowOf(app).peekNextStartedActivity();
        assertEquals("http://127.0.0.1:8080/tasks/leave", next.getStringExtra("url"));
        AgreedStart.openNextStarted().finish();
        leave.put("done", true);
        AgreedStart.closeFinished();
        AgreedStart.leaveAndReturnTo(schedule);
        AgreedStart.waitUntil(() -> tasks.getAdapter().getItemCount() == 1);
        assertEquals("Purchase order", AgreedStart.texts(tasks).trim());

        // The last one finished too: the card says that nothing is waiting, with one month grid.
        for (JSONObject task : records.list("todo.task")) {
            task.put("done", true);
        }
        AgreedStart.leaveAndReturnTo(schedule);
        View none = schedule.findViewById(R.id.todo_unprocess_noting_include);
        AgreedStart.waitUntil(none::isShown);
        assertEquals(app.getString(R.string.s4_calendar_todo_none), AgreedStart.texts(none).trim());
        assertEquals(1, monthGrids(schedule.getWindow().getDecorView()));

        // The day has no events, so the page offers a new one: a row with its word, a
        // finger's height, whose tap opens the create page.
        View create = schedule.findViewById(R.id.ll_schedule_empty_root);
        AgreedStart.waitUntil(create::isShown);
        assertTrue(ScheduleRepeatReminderJobTest.onScreenAfterScrolling(create));
        assertTrue(create.getWidth() + "x" + create.getHeight(), create.getHeight() >= 48 * app.getResources().getDisplayMetrics().density);
        assertEquals(app.getString(R.string.todo_calendar_add), AgreedStart.texts(create).trim());
        ScheduleDeleteJobTest.fingerTap(create);
        AgreedStart.idle();
        assertEquals(MeetingDetailHolderActivity.class.getName(), shadowOf(app).peekNextStartedActivity().getComponent().getClassName());

        // The event titled and saved there shows on the page as a row whose title and
        // time read whole, clear of the row's other words and of its status band.
        Activity page = AgreedStart.openNextStarted();
        AgreedStart.waitUntil(() -> page.findViewById(R.id.et_todo_schedule_title) != null);
        ((android.widget.EditText) page.findViewById(R.id.et_todo_schedule_title)).setText("Budget review");
        Thread.sleep(600); // the title bar takes one tap in half a second
        ScheduleDeleteJobTest.fingerTap(page.findViewById(R.id.right_item));
        AgreedStart.waitUntil(page::isFinishing);
        RecyclerView events = schedule.findViewById(R.id.rv_conversation_list);
        AgreedStart.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return events.getChildCount() > 0 && events.getChildAt(0).findViewById(R.id.tv_schedule_name) != null;
        });
        View row = events.getChildAt(0);
        assertTrue(ScheduleRepeatReminderJobTest.onScreenAfterScrolling(row));
        assertClear(row, R.id.tv_schedule_name, "Budget review");
        JSONObject saved = records.list("calendar.event").get(0);
        assertClear(row, R.id.tv_schedule_last_time, DateFormats.timeFormat().format(saved.getJSONObject("start").getLongValue("timeStamp"))
                + " - " + DateFormats.timeFormat().format(saved.getJSONObject("end").getLongValue("timeStamp")));
        assertClear(row, R.id.tv_schedule_status, app.getString(saved.getJSONObject("end").getLongValue("timeStamp") < System.currentTimeMillis()
                ? R.string.todo_schedule_already_over : R.string.todo_schedule_unstart));

        // The events saved as a picture. A second event that day and a third three days
        // on: the download button's popup lies whole on the screen, and each of its ranges, tapped by
        // finger (a row of 48dp), saves a picture that lists every event of the range with its date, time and title.
        java.util.Calendar midnight = java.util.Calendar.getInstance();
        midnight.setTimeInMillis(saved.getJSONObject("start").getLongValue("timeStamp"));
        midnight.set(midnight.get(java.util.Calendar.YEAR), midnight.get(java.util.Calendar.MONTH), midnight.get(java.util.Calendar.DAY_OF_MONTH), 0, 0, 0);
        long day = midnight.getTimeInMillis() / 1000 * 1000, hour = 3_600_000L;
        CalendarRoutes.addEvent(records, alice, "Team sync", day + 15 * hour, day + 16 * hour);
        CalendarRoutes.addEvent(records, alice, "Site visit", day + 81 * hour, day + 82 * hour);
        // The picture's texts, as the app's inflater makes them.
        java.util.List<android.widget.TextView> drawn = new java.util.ArrayList<>();
        android.view.LayoutInflater.from(app).setFactory2(new android.view.LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, android.content.Context context, android.util.AttributeSet attrs) {
                return "TextView".equals(name) ? add(drawn, new android.widget.TextView(context, attrs)) : null;
            }

            @Override
            public View onCreateView(String name, android.content.Context context, android.util.AttributeSet attrs) {
                return onCreateView(null, name, context, attrs);
            }
        });
        for (int range = 0; range < 2; range++) {
            ScheduleDeleteJobTest.fingerTap(schedule.findViewById(R.id.iv_programme));
            AgreedStart.idle();
            android.widget.PopupWindow popup = shadowOf(app).getLatestPopupWindow();
            View bubble = popup.getContentView().getRootView();
            android.view.WindowManager.LayoutParams at = (android.view.WindowManager.LayoutParams) bubble.getLayoutParams();
            android.util.DisplayMetrics screen = app.getResources().getDisplayMetrics();
            assertTrue("the popup at " + at.x + "," + at.y + " " + bubble.getWidth() + "x" + bubble.getHeight(), at.x >= 0 && at.y >= 0
                    && at.x + bubble.getWidth() <= screen.widthPixels && at.y + bubble.getHeight() <= screen.heightPixels);
            drawn.clear();
            View choice = ((android.widget.ListView) ((android.view.ViewGroup) popup.getContentView()).getChildAt(0)).getChildAt(range);
            assertEquals("a finger's row", 48 * screen.density, choice.getHeight(), 1f);
            ScheduleDeleteJobTest.fingerTap(choice);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the list takes the tap as the press ends
            AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
            java.io.File file = new java.io.File(shadowOf(app).getNextStartedActivity().getStringExtra("PATH"));
            android.graphics.Bitmap picture = android.graphics.BitmapFactory.decodeFile(file.getPath());
            assertTrue(file + " saved", file.isFile() && picture != null);
            drawn.removeIf(text -> text.getRootView().findViewById(R.id.ll_calender_container) == null);
            String date = DateFormats.dateFormat().format(day);
            assertDrawn(drawn, picture, date, DateFormats.timeFormat().format(saved.getJSONObject("start").getLongValue("timeStamp"))
                    + " ～ " + DateFormats.timeFormat().format(saved.getJSONObject("end").getLongValue("timeStamp")), "Budget review");
            assertDrawn(drawn, picture, date, "15:00 ～ 16:00", "Team sync");
            if (range == 1) {
                assertDrawn(drawn, picture, DateFormats.dateFormat().format(day + 72 * hour), "09:00 ～ 10:00", "Site visit");
            } else {
                assertTrue(drawn.stream().noneMatch(text -> "Site visit".contentEquals(text.getText())));
            }
            assertEquals("Schedule saved as a picture", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
    }

    private static View add(java.util.List<android.widget.TextView> texts, android.widget.TextView text) {
        texts.add(text);
        return text;
    }

    /** The picture shows each of the words (an event's date, time and title) whole, within its height. */
    private static void assertDrawn(java.util.List<android.widget.TextView> drawn, android.graphics.Bitmap picture, String... words) {
        for (String word : words) {
            android.widget.TextView text = drawn.stream().filter(each -> word.contentEquals(each.getText())).findFirst()
                    .orElseThrow(() -> new AssertionError(word + " is not in the picture"));
            int top = 0;
            for (View view = text; view.getParent() instanceof View; view = (View) view.getParent()) {
                top += view.getTop();
            }
            assertTrue(word + " is not laid: " + text.getWidth() + "x" + text.getHeight() + " at " + top + " in " + picture.getWidth() + "x" + picture.getHeight(),
                    text.getWidth() > 0 && text.getLayout() != null && text.getLayout().getHeight() <= text.getHeight()
                            && text.getPaint().measureText(word) <= text.getWidth() && top >= 0 && top + text.getHeight() <= picture.getHeight());
        }
    }

    /** The row's text view reads the words whole, and no other view of the row that shows lies over it. */
    private static void assertClear(View row, int id, String words) {
        android.widget.TextView text = row.findViewById(id);
        assertTrue(words, text.isShown() && words.equals(text.getText().toString()));
        assertTrue(words + " is cut", text.getLayout().getHeight() + text.getTotalPaddingTop() + text.getTotalPaddingBottom() <= text.getHeight());
        android.graphics.Rect at = new android.graphics.Rect();
        assertTrue(words, text.getGlobalVisibleRect(at) && at.width() == text.getWidth() && at.height() == text.getHeight());
        for (View other : leaves(row, new java.util.ArrayList<>())) {
            android.graphics.Rect over = new android.graphics.Rect();
            if (other != text && other.getGlobalVisibleRect(over) && android.graphics.Rect.intersects(at, over)) {
                throw new AssertionError(words + " overlaps " + other.getResources().getResourceEntryName(other.getId()));
            }
        }
    }

    /** The views shown in the view that hold no others. */
    private static java.util.List<View> leaves(View view, java.util.List<View> found) {
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                leaves(((android.view.ViewGroup) view).getChildAt(i), found);
            }
        } else if (view.isShown() && view.getWidth() > 0 && view.getHeight() > 0) {
            found.add(view);
        }
        return found;
    }

    /** How many pixels the view draws in another colour than its corner's. */
    private static int marks(View view) {
        android.graphics.Bitmap face = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(face));
        int marks = 0;
        for (int x = 0; x < face.getWidth(); x++) {
            for (int y = 0; y < face.getHeight(); y++) {
                marks += face.getPixel(x, y) != face.getPixel(0, 0) ? 1 : 0;
            }
        }
        return marks;
    }

    /** The month grids (CalendarViews) shown in the view. */
    private static int monthGrids(View view) {
        int grids = view instanceof com.alibaba.taurus.todo.kit.widget.CalendarView && view.isShown() ? 1 : 0;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                grids += monthGrids(((android.view.ViewGroup) view).getChildAt(i));
            }
        }
        return grids;
    }
}
