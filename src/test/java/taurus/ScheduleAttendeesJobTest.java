/*
 * Follows Alice through editing her event's attendees. openEventAs signs her in and opens the
 * event. A menu item opens the attendee page, its add row opens the contact picker for Carol and
 * Dave, and the page's right item submits. The event JSON kept on the server is then checked for
 * exactly the four account ids. Pages and dialogs appear asynchronously under the paused looper,
 * so each step waits for its result before acting. emptyTexts walks the view tree to find text
 * views that take up space yet show no text.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.R;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.web.WebPages;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.TimeZone;

/**
 * The organiser of ScheduleInvitationJobTest's event (Alice) edits its attendees from
 * the event page's menu: the attendee page lists her and Bob, its "Add participants" row opens the
 * contact picker, where she picks Carol and Dave; confirmed, the page lists all four, one row each,
 * and submitted, the server keeps all four attendees.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class ScheduleAttendeesJobTest {

    /**
     * The zone is captured when the test instance is made and restored in tearDown, so a default
     * zone set during the test does not reach later tests.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private ScheduleInvitationJobTest.Invitation opened;

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        // opened stays null if openEventAs failed before returning. The guard keeps a null pointer
        // error from hiding that first failure.
        if (opened != null) {
            opened.server.stop();
        }
    }

    @Test
    public void twoPeoplePickedOnTheAttendeePageAreAddedToTheEvent() throws Exception {
        opened = ScheduleInvitationJobTest.openEventAs("alice", "Secret-123");
        Activity page = opened.page;
        // performClick returns true only when a click listener ran, so this asserts the menu
        // button is wired.
        assertTrue(page.findViewById(R.id.right_item).performClick());
        ScheduleInvitationJobTest.waitAsAUser(() -> ShadowDialog.getLatestDialog() != null);
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        WebPages.clickable(menu, opened.app.getString(R.string.todo_edit_attendences)).performClick();
        ScheduleInvitationJobTest.waitAsAUser(() -> shadowOf(opened.app).peekNextStartedActivity() != null);
        Activity attendees = AgreedStart.openNextStarted();
        ScheduleInvitationJobTest.waitAsAUser(() -> AgreedStart.texts(attendees.getWindow().getDecorView()).contains("Bob"));
        assertTrue(AgreedStart.texts(attendees.getWindow().getDecorView()).contains("Bob"));

        // The page shows no empty text strip, and its "Add participants" row is there to tap.
        assertEquals("", emptyTexts(attendees.getWindow().getDecorView()));
        View add = attendees.findViewById(R.id.view_add_attend);
        // A positive height shows the add row is laid out and not collapsed.
        assertTrue(add.getHeight() > 0 && AgreedStart.texts(add).contains(opened.app.getString(R.string.todo_add_participants)));
        add.performClick();
        Activity organisation = TodoAgentApplyJobTest.pickFromMyOrganisation(opened.app, "Carol", "Dave");
        organisation.findViewById(R.id.contact_select_confirm_btn).performClick();
        ScheduleInvitationJobTest.waitAsAUser(() -> AgreedStart.texts(attendees.getWindow().getDecorView()).contains("Dave"));
        String listed = AgreedStart.texts(attendees.getWindow().getDecorView());
        assertTrue(listed, listed.contains("Carol") && listed.contains("Bob") && listed.contains("Alice"));

        attendees.findViewById(R.id.right_item).performClick();
        // The page finishing marks the submission as done, and only then is the stored event read.
        ScheduleInvitationJobTest.waitAsAUser(attendees::isFinishing);
        JSONArray kept = opened.event.getJSONArray("attendees");
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < kept.size(); i++) {
            // Each id is followed by a space, e.g. "3 12 ".
            ids.append(kept.getJSONObject(i).getString("accountId")).append(' ');
        }
        for (String login : new String[] {"alice", "bob", "carol", "dave"}) {
            String id = String.valueOf(opened.server.records().account(login).accountId);
            // Adding a leading space puts a space on both sides of each id, so id 1 does not match
            // inside "12 ".
            assertTrue(login + " in " + ids, (" " + ids).contains(" " + id + " "));
        }
        // Exactly four entries means neither Alice nor Bob was added a second time.
        assertEquals(4, kept.size());
    }

    /** The ids of the texts shown with a size but nothing to read. */
    private static String emptyTexts(View view) {
        // Hidden or zero-sized views return at once, and so do all their children.
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            return "";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() == 0) {
            // Views without an id would make getResourceEntryName throw, so those are named
            // "TextView" instead.
            return (view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "TextView") + " ";
        }
        StringBuilder found = new StringBuilder();
        // The loop condition checks for ViewGroup, so a non-group view, such as a text view with
        // text, returns an empty string.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.append(emptyTexts(((ViewGroup) view).getChildAt(i)));
        }
        return found.toString();
    }
}
