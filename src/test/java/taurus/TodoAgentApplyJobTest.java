package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.R;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.todo.kit.activity.ScheduleHomeActivity;
import com.alibaba.taurus.todo.kit.activity.TodoAgentApplyActivity;
import com.alibaba.taurus.web.WebPages;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import server.AppServer;
import server.ContactsRoutes;
import server.Records;

/**
 * The agent apply page, from the schedule page's drawer and its settings: the user picks
 * a colleague as principal and the authority to ask for, commits; the server keeps the application
 * and the settings page shows its commit-success tip.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class TodoAgentApplyJobTest {

    @After
    public void tearDown() {
        AgreedStart.stopServer();
    }

    @Test
    public void anApplicationToBeAColleaguesAgentReachesTheServer() throws Exception {
        Records records = new Records();
        Activity settings = openSettingsAsAlice(records);
        Application app = settings.getApplication();
        Records.Account alice = records.account("alice");
        Records.Account bob = records.account("bob");
        WebPages.clickable(settings.getWindow().getDecorView(), app.getString(R.string.todo_agent_apply)).performClick();
        AgreedStart.idle();
        Intent applying = shadowOf(app).peekNextStartedActivity();
        TodoAgentApplyActivity apply = (TodoAgentApplyActivity) AgreedStart.openNextStarted();
        View commit = apply.findViewById(R.id.btn_agent_apply_commit);
        // The commit button is shown with a size and reads its word.
        assertTrue("commit " + commit.getWidth() + "x" + commit.getHeight(), commit.isShown() && commit.getWidth() > 0 && commit.getHeight() > 0);
        assertEquals(app.getString(R.string.misc59_agent_apply_commit), ((TextView) commit).getText().toString());
        assertFalse("no principal yet", commit.isEnabled());

        // The principal: the row says what it picks; the picker's "my organisation", Bob.
        TextView label = apply.findViewById(R.id.siv_principle).findViewById(R.id.titlePrimary);
        assertTrue(label.isShown() && label.getWidth() > 0);
        assertEquals(app.getString(R.string.cal63_agent_principal), label.getText().toString());
        ScheduleDeleteJobTest.fingerTap(apply.findViewById(R.id.siv_principle));
        AgreedStart.idle();
        pickFromMyOrganisation(app, "Bob");
        assertTrue(AgreedStart.texts(apply.getWindow().getDecorView()).contains("Bob"));

        // The authority: the first row, to see the principal's schedule.
        RecyclerView authorities = apply.findViewById(R.id.rv_agent_function);
        assertEquals(3, authorities.getChildCount());
        // Each authority's row is a finger's height with its word off the edge; the
        // tapped one bears the check mark.
        float dp = app.getResources().getDisplayMetrics().density;
        for (int i = 0; i < 3; i++) {
            View row = authorities.getChildAt(i);
            int[] at = new int[2];
            row.findViewById(R.id.tv_attend_name).getLocationInWindow(at);
            assertTrue(row.getHeight() + " px at " + at[0], row.getHeight() >= 48 * dp && at[0] >= 12 * dp);
        }
        ScheduleDeleteJobTest.fingerTap(authorities.getChildAt(0));
        AgreedStart.idle();
        android.widget.ImageView mark = authorities.getChildAt(0).findViewById(R.id.iv_todo_choose);
        assertTrue(mark.isShown() && mark.getWidth() > 0 && mark.getDrawable() != null);
        assertFalse(authorities.getChildAt(1).findViewById(R.id.iv_todo_choose).isShown());
        assertTrue(commit.isEnabled());
        ScheduleDeleteJobTest.fingerTap(commit);
        AgreedStart.waitUntil(apply::isFinishing);

        List<JSONObject> applications = AppServer.running().records().list("calendar.agent");
        assertEquals(1, applications.size());
        assertEquals(String.valueOf(bob.accountId), applications.get(0).getString("principal"));
        assertEquals(String.valueOf(alice.accountId), applications.get(0).getString("accountId"));
        assertEquals("READ_ONLY", applications.get(0).getString("authorityType"));
        // The page's result goes back to the settings page, as the system hands it on.
        assertEquals(100, shadowOf(apply).getResultCode());
        shadowOf(settings).receiveResult(applying, shadowOf(apply).getResultCode(), null);
        AgreedStart.idle();
        assertEquals(app.getString(R.string.todo_agent_apply_commit_success),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    /** The contact picker the page opened: its "my organisation", the people, picked; answers that page. */
    static Activity pickFromMyOrganisation(Application app, String... names) throws Exception {
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity picker = AgreedStart.openNextStarted();
        String myOrg = picker.getString(R.string.contact_select_my_org);
        AgreedStart.waitUntil(() -> WebPages.clickable(picker.getWindow().getDecorView(), myOrg) != null);
        WebPages.clickable(picker.getWindow().getDecorView(), myOrg).performClick();
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity organisation = AgreedStart.openNextStarted();
        AgreedStart.waitUntil(() -> AgreedStart.texts(organisation.getWindow().getDecorView()).contains(names[0]));
        pickStaff((ViewGroup) ((ViewGroup) organisation.findViewById(R.id.contact_staff_department_recyclerView)).getChildAt(0), names);
        return organisation;
    }

    /** Taps each named row of a member list; a name below the list's end after scrolling up, as a user does. */
    public static void pickStaff(ViewGroup staff, String... names) {
        java.util.Set<String> left = new java.util.HashSet<>(java.util.Arrays.asList(names));
        for (int tries = 0; !left.isEmpty() && tries < 10; tries++) {
            for (int i = 0; i < staff.getChildCount(); i++) {
                TextView shown = staff.getChildAt(i).findViewById(R.id.staff_name);
                if (shown != null && left.remove(shown.getText().toString())) {
                    staff.getChildAt(i).performClick();
                }
            }
            staff.scrollBy(0, staff.getHeight() / 2);
            AgreedStart.idle();
        }
    }

    /**
     * Alice and Bob of one office in the records; signed in as Alice, the schedule page's drawer
     * and its settings.
     */
    static Activity openSettingsAsAlice(Records records) throws Exception {
        Records.Organisation bureau = records.addOrganisation("Example Bureau");
        ContactsRoutes.placeIn(records, records.addAccount("alice", "Secret-123", "Alice", bureau).staff, "Office");
        ContactsRoutes.placeIn(records, records.addAccount("bob", "Secret-456", "Bob", bureau).staff, "Office");
        Application app = AgreedStart.signIn(records, records.account("alice"));
        return openSettings(AgreedStart.open(new Intent(app, ScheduleHomeActivity.class)));
    }

    /** The schedule page's drawer (its title bar's setting icon), and the drawer's settings. */
    static Activity openSettings(Activity schedule) throws Exception {
        AgreedStart.waitUntil(() -> schedule.findViewById(R.id.iv_todo_setting) != null);
        schedule.findViewById(R.id.iv_todo_setting).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View setting = schedule.findViewById(R.id.siv_calendar_setting);
        assertTrue(setting.isShown());
        setting.performClick();
        AgreedStart.idle();
        return AgreedStart.openNextStarted();
    }
}
