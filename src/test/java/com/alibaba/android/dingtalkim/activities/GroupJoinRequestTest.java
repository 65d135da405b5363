package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.im.group.SendGroupApplyActivity;
import com.alibaba.wukong.im.Conversation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.AppServer;
import server.Records;
import taurus.R;
import taurus.Router;

/**
 * Issue 64: Bob, on the join page a group's QR code opens (a group that asks its owner to approve),
 * asks to join with a reason and sends it; the request is kept by the server for the join-request
 * page, and the page tells him it was sent.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class GroupJoinRequestTest {

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void bobAsksToJoinAlicesGroupWithAReason() throws Exception {
        Records records = new Records();
        Records.Organisation bureau = records.addOrganisation("Example Bureau");
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", bureau);
        Records.Account bob = records.addAccount("bob", "Secret-456", "Bob", bureau);
        Records.Account carol = records.addAccount("carol", "Secret-789", "Carol", bureau);
        AgreedStart.signIn(records, alice);
        Conversation team = GroupManagementTest.createTeam(carol.accountId);
        AgreedStart.switchTo(bob);

        // The join page, with what the group's QR code resolves to.
        Router.getInstance().build("/group/join_group_apply.html")
                .withString("groupId", team.conversationId())
                .withString("groupName", "Team")
                .withString("groupPersonCount", "2")
                .withString("needVerify", "true")
                .withString("is_member", "false").navigation();
        AgreedStart.idle();
        Activity join = AgreedStart.openNextStarted();
        GroupManagementTest.tap(join, join.findViewById(R.id.btn_join_group), join.getString(R.string.im_apply_join_group_title));
        Activity send = AgreedStart.openNextStarted();
        assertEquals(SendGroupApplyActivity.class, send.getClass());
        ((EditText) send.findViewById(R.id.ed_apply_info)).setText("Bob from the bureau's team");
        GroupManagementTest.tap(send, send.findViewById(R.id.btn_send_apply), send.getString(R.string.user_request_send));

        AgreedStart.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(send.getString(R.string.im_group_send_apply_success), ShadowToast.getTextOfLatestToast());
        assertTrue("the page closes", send.isFinishing());
        List<JSONObject> kept = AppServer.running().records().list("chat.groupApply");
        assertEquals("the server keeps the request", 1, kept.size());
        assertEquals(team.conversationId(), kept.get(0).getString("cid"));
        assertEquals(String.valueOf(bob.accountId), kept.get(0).getString("applicantUid"));
        assertEquals("Bob from the bureau's team", kept.get(0).getString("applicantReason"));
        assertTrue("no answer yet", kept.get(0).getString("applyState") == null);
    }
}
