/*
 * Checks a group settings page's robots row from end to end. A three-member group is made with
 * GroupManagementTest's helpers, and its settings are opened from its chat. The row is found by
 * its label and tapped, and the started intent's url must begin with the local server's robot
 * manage path for this conversation, with hasPermission=true. That intent is opened as an H5 page,
 * and a JSON message is fed straight to its web view's JavaScript bridge, as the page's script
 * would send it. The next started activity must be the robot market for the same conversation,
 * showing the market's title in its action bar.
 */
package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.im.robot.IMRobotMarketActivity;
import com.alibaba.wukong.im.Conversation;
import com.mpaas.nebula.adapter.api.StandInH5Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import server.Records;
import taurus.R;

/**
 * The chat: a group's settings show its robots row (none added yet); the row opens the
 * robot manage page, the server's web app the env config names, for the group, and that page's
 * robot store call opens the robot market for the group.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class GroupRobotsTest {

    /**
     * Runs after every test so the server started at sign-in is stopped even when an assertion
     * fails.
     */
    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void theRobotsRowOpensTheManagePageWhoseStoreCallOpensTheMarket() throws Exception {
        Records records = new Records();
        Records.Organisation bureau = records.addOrganisation("Example Bureau");
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", bureau);
        Records.Account bob = records.addAccount("bob", "Secret-456", "Bob", bureau);
        Records.Account carol = records.addAccount("carol", "Secret-789", "Carol", bureau);
        Application app = AgreedStart.signIn(records, alice);
        // a chat of two is a one-to-one chat, whose settings have no robots: the group has three
        Conversation team = GroupManagementTest.createTeam(bob.accountId, carol.accountId);
        Activity settings = GroupManagementTest.openSettingsFromItsChat();

        // find returns the view showing the label's text, which may sit inside the row rather than
        // be the row.
        View row = MessageMenuTest.find(settings.getWindow().getDecorView(), settings.getString(R.string.dt_intelligence_group_assistant));
        assertNotNull("the settings show the robots row", row);
        assertNotNull("the group has no robot yet", MessageMenuTest.find(settings.getWindow().getDecorView(), settings.getString(R.string.dt_robot_not_added)));
        // A toast here would be the page reporting trouble while loading the robots; none is
        // expected.
        assertNull("the robots' list is answered", ShadowToast.getTextOfLatestToast());
        // The label is usually a child of the clickable row, so the loop climbs parents until it
        // reaches a view that takes clicks.
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        assertTrue(row.performClick());
        AgreedStart.idle();
        // getNextStartedActivity also removes the intent from the shadow's queue, so the later
        // peek only sees activities started after this one.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("the row opens the robot manage page", next);
        assertTrue(next.getStringExtra("url"), next.getStringExtra("url").startsWith(
                "http://127.0.0.1:8080/robot/manage/" + team.conversationId() + "?hasPermission=true"));

        // The manage page's script asks for the robot store of the group.
        StandInH5Activity page = (StandInH5Activity) AgreedStart.open(next);
        Object bridge = shadowOf((WebView) page.getH5Page().getContentView()).getJavascriptInterface("__nebulaBridge__");
        // The bridge's class is not known at compile time, so call(String) is looked up by
        // reflection, and setAccessible lets it be invoked even if that class is not public.
        Method call = bridge.getClass().getMethod("call", String.class);
        call.setAccessible(true);
        // The message asks for openPage with the name robotStore and the group's id as cid;
        // clientId tags the request for the bridge's reply.
        call.invoke(bridge, "{\"func\":\"openPage\",\"data\":{\"name\":\"robotStore\",\"params\":{\"cid\":\""
                + team.conversationId() + "\"}},\"clientId\":\"1\"}");
        // The bridge may hand the request on asynchronously, so the test waits; peek leaves the
        // intent queued for the next line to take.
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent market = shadowOf(app).getNextStartedActivity();
        assertNotNull("the robot market opens", market);
        assertEquals(IMRobotMarketActivity.class.getName(), market.getComponent().getClassName());
        // The market receives the whole Conversation as a serializable extra, so its id is
        // compared rather than the object.
        assertEquals(team.conversationId(), ((Conversation) market.getSerializableExtra("conversation")).conversationId());
        IMRobotMarketActivity store = (IMRobotMarketActivity) AgreedStart.open(market);
        assertEquals("the bar reads the market's title", app.getString(R.string.misc59_robot_market), String.valueOf(store.getSupportActionBar().getTitle()));
    }
}
