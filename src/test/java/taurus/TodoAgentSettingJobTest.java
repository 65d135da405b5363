package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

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
 * The agent setting page, from the schedule page's drawer and its settings: the user
 * picks a colleague as agent; the server keeps the agent with its authority switched on, and the
 * page, reloaded from the server, shows the agent.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class TodoAgentSettingJobTest {

    /**
     * Stops the server that AgreedStart runs for the test.
     */
    @After
    public void tearDown() {
        AgreedStart.stopServer();
    }

    @Test
    public void aColleaguePickedAsAgentIsKeptAndShown() throws Exception {
        Records records = new Records();
        Activity settings = TodoAgentApplyJobTest.openSettingsAsAlice(records);
        Application app = settings.getApplication();
        Records.Account alice = records.account("alice");
        Records.Account bob = records.account("bob");
        WebPages.clickable(settings.getWindow().getDecorView(), app.getString(R.string.todo_schedule_agent_setting)).performClick();
        AgreedStart.idle();
        Activity page = AgreedStart.openNextStarted();
        TextView agent = page.findViewById(R.id.tv_todo_title);
        // The title reads the choose-agent prompt while no agent is set. waitUntil lets the paused
        // looper run until it does, and the assertEquals after it reports the text actually shown.
        AgreedStart.waitUntil(() -> app.getString(R.string.todo_choose_agent).contentEquals(agent.getText()));
        assertEquals(app.getString(R.string.todo_choose_agent), agent.getText().toString());

        page.findViewById(R.id.siv_agent_choose).performClick();
        TodoAgentApplyJobTest.pickFromMyOrganisation(app, "Bob");
        // The same title view now names the picked agent. Waiting on it orders the server read
        // below after the pick has gone through the page.
        AgreedStart.waitUntil(() -> "Bob".contentEquals(agent.getText()));
        assertEquals("Bob", agent.getText().toString());
        List<JSONObject> agents = AppServer.running().records().list("calendar.agent");
        assertEquals(1, agents.size());
        // Alice is the principal and Bob the account here, the reverse of the apply test, where
        // Bob is the principal. The authority type is kept as READ_CRETE.
        assertEquals(String.valueOf(alice.accountId), agents.get(0).getString("principal"));
        assertEquals(String.valueOf(bob.accountId), agents.get(0).getString("accountId"));
        assertEquals("READ_CRETE", agents.get(0).getString("authorityType"));
        assertTrue(agents.get(0).getBooleanValue("authorityOpenFlag"));
    }
}
