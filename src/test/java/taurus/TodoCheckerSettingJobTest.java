/*
 * Follows a checker being added. The settings page opens the agent setting page, its checker row
 * opens the staff page, and that page's add button opens the contact picker, whose confirm brings
 * Bob back to the staff page. The staff page's confirm, reading a count of one, returns to the
 * setting page. The test waits for the checker row to show that count, then reads the server's
 * single calendar.agent record: Alice as principal, Bob as account, READ_ONLY authority.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.alibaba.dinggov.ui.components.SettingItemView;
import com.alibaba.fastjson.JSONObject;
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

import java.util.List;

import server.AppServer;
import server.Records;

/**
 * The agent setting page's checkers (the readers of one's calendar): the user adds a
 * colleague on the staff page and confirms with its count; the server keeps the reader and the
 * page, reloaded from the server, counts one checker.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class TodoCheckerSettingJobTest {

    @After
    public void tearDown() {
        AgreedStart.stopServer();
    }

    @Test
    public void aColleagueAddedAsCheckerIsKeptAndCounted() throws Exception {
        Records records = new Records();
        Activity settings = TodoAgentApplyJobTest.openSettingsAsAlice(records);
        Application app = settings.getApplication();
        Records.Account alice = records.account("alice");
        Records.Account bob = records.account("bob");
        WebPages.clickable(settings.getWindow().getDecorView(), app.getString(R.string.todo_schedule_agent_setting)).performClick();
        AgreedStart.idle();
        Activity page = AgreedStart.openNextStarted();
        SettingItemView checkers = page.findViewById(R.id.siv_choose_checker);
        // Under Robolectric a started activity is only recorded as an intent. Each tap that starts
        // a page is therefore followed by idle and openNextStarted, which yields the page the test
        // drives next.
        checkers.performClick();
        AgreedStart.idle();
        Activity staff = AgreedStart.openNextStarted();
        staff.findViewById(R.id.view_add_attend).performClick();
        // The picker takes several people: confirmed, Bob is on the staff page, counted on its confirm.
        Activity organisation = TodoAgentApplyJobTest.pickFromMyOrganisation(app, "Bob");
        // pickFromMyOrganisation returns the organisation page without confirming. This flow needs
        // the explicit confirm, while the agent setting test sees its pick without one.
        organisation.findViewById(R.id.contact_select_confirm_btn).performClick();
        AgreedStart.waitUntil(() -> AgreedStart.texts(staff.getWindow().getDecorView()).contains("Bob"));
        String confirm = AgreedStart.texts(staff.getWindow().getDecorView());
        // The format call gives the confirm label for one person. The extra contains("1") makes
        // sure the digit itself is on the page.
        assertTrue(confirm, confirm.contains(app.getString(R.string.todo_sure_num, 1)) && confirm.contains("1"));
        staff.findViewById(R.id.right_item).performClick();
        // The count on the checker row shows the staff page's confirm has reached the setting
        // page, so the records below are read only after that.
        AgreedStart.waitUntil(() -> AgreedStart.texts(checkers).contains(app.getString(R.string.todo_choose_num, 1)));

        List<JSONObject> readers = AppServer.running().records().list("calendar.agent");
        assertEquals(1, readers.size());
        assertEquals(String.valueOf(alice.accountId), readers.get(0).getString("principal"));
        assertEquals(String.valueOf(bob.accountId), readers.get(0).getString("accountId"));
        // Checkers are kept in the same calendar.agent list as agents, here with READ_ONLY
        // authority.
        assertEquals("READ_ONLY", readers.get(0).getString("authorityType"));
        String counted = AgreedStart.texts(checkers);
        assertTrue(counted, counted.contains(app.getString(R.string.todo_choose_num, 1)) && counted.contains("1"));
    }
}
