/*
 * Checks that a group's robot section shows the robot count after a robot-added broadcast, and
 * goes back to the not-added text with the grid hidden after a robot-removed broadcast. The test
 * signs in one of three accounts and makes a group of the three through the IM engine. It hosts
 * the fragment in a bare FragmentActivity with the group passed as an argument, and waits for the
 * status line to appear. It then sends the add and remove broadcasts in turn, idling the looper
 * after each before reading the status text.
 */
package com.alibaba.android.dingtalkim.fragments;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.base.model.BotModelObject;
import com.alibaba.android.dingtalkim.receiver.ImRobotConversationReceiver;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import server.Records;
import taurus.R;

/** A group's robots section: the robots of the group and their count, kept up as robots are added and removed. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class GroupRobotListTest {

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void aRobotAddedAndThenRemovedLeavesTheGroupWithoutRobots() throws Exception {
        Records records = new Records();
        Records.Organisation bureau = records.addOrganisation("Example Bureau");
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", bureau);
        Records.Account bob = records.addAccount("bob", "Secret-456", "Bob", bureau);
        Records.Account carol = records.addAccount("carol", "Secret-789", "Carol", bureau);
        Application app = AgreedStart.signIn(records, alice);
        // A one-element array, because the anonymous callback can only capture effectively final
        // locals. The callback stores the conversation in slot zero.
        final Conversation[] team = new Conversation[1];
        IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
            public void onSuccess(Conversation data) { team[0] = data; }
            public void onException(String code, String reason) { }
            public void onProgress(Conversation data, int progress) { }
        }, "Team", null, null, 2, bob.accountId, carol.accountId);
        AgreedStart.idle();
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GroupRobotListFragment robots = new GroupRobotListFragment();
        Bundle args = new Bundle();
        // The fragment takes its group from this argument key. It must be set before the fragment
        // is added.
        args.putSerializable("group_conversation", team[0]);
        robots.setArguments(args);
        // commitNow() attaches the fragment synchronously, so getView() is non-null on the next
        // line.
        page.getSupportFragmentManager().beginTransaction().add(android.R.id.content, robots).commitNow();
        TextView status = (TextView) robots.getView().findViewById(R.id.tv_status);
        // The status line is not visible until the fragment has loaded the group's robots. Sending
        // the broadcasts before that could race the initial load.
        AgreedStart.waitUntil(() -> status.getVisibility() == View.VISIBLE);

        BotModelObject helper = new BotModelObject();
        helper.botId = 7;
        helper.botUid = 70;
        helper.name = "Helper";
        // The broadcast names this group's conversation id and carries the robot object.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(ImRobotConversationReceiver.ACTION_ROBOT_ADDED)
                .putExtra(ImRobotConversationReceiver.EXTRA_CONVERSATION_ID, team[0].conversationId())
                .putExtra(ImRobotConversationReceiver.EXTRA_ROBOT, helper));
        AgreedStart.idle();
        // After one added robot, the status must equal the count string formatted with "1".
        assertEquals(app.getString(R.string.dt_robot_count, "1"), status.getText().toString());
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(ImRobotConversationReceiver.ACTION_ROBOT_REMOVED)
                .putExtra(ImRobotConversationReceiver.EXTRA_CONVERSATION_ID, team[0].conversationId())
                .putExtra(ImRobotConversationReceiver.EXTRA_ROBOT, helper));
        AgreedStart.idle();

        // After the same robot is removed the count is zero, so the status switches to the
        // not-added text.
        assertEquals(app.getString(R.string.dt_robot_not_added), status.getText().toString());
        assertEquals(View.GONE, robots.getView().findViewById(R.id.gv_robot_content).getVisibility());
    }
}
