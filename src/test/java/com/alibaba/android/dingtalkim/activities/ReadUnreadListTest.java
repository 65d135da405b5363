package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.MessageBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import server.Records;
import taurus.R;

/**
 * The chat: signed in, in a group chat opened from its row, a tap on a sent message's
 * unread count opens its read/unread list: the two members who haven't read it, by name.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class ReadUnreadListTest {

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void theUnreadCountOpensTheListOfWhoHasNotReadTheMessage() throws Exception {
        Records records = new Records();
        Records.Organisation bureau = records.addOrganisation("Example Bureau");
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", bureau);
        Records.Account bob = records.addAccount("bob", "Secret-456", "Bob", bureau);
        Records.Account carol = records.addAccount("carol", "Secret-789", "Carol", bureau);
        AgreedStart.signIn(records, alice);
        final Conversation[] team = new Conversation[1];
        IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
            public void onSuccess(Conversation data) { team[0] = data; }
            public void onException(String code, String reason) { }
            public void onProgress(Conversation data, int progress) { }
        }, "Team", null, null, 2, bob.accountId, carol.accountId);
        AgreedStart.idle();
        IMEngine.getIMService(MessageBuilder.class).buildTextMessage("hello team").sendTo(team[0], null);
        AgreedStart.idle();

        ChatMsgActivity page = MessageMenuTest.openFromTheConversationTab();
        ListView messages = page.getMsgListView();
        layOut(messages);
        View unread = MessageMenuTest.find(messages, page.getString(R.string.chat_item_unreadcount_tips, "2"));
        assertNotNull("the sent message's row shows two unread", unread);
        assertTrue(unread.performClick());
        AgreedStart.idle();

        // The list page loads the message's receivers and names them.
        Activity list = AgreedStart.openNextStarted();
        View shown = list.getWindow().getDecorView();
        AgreedStart.waitUntil(() -> {
            layOut(shown);
            return MessageMenuTest.find(shown, "Carol") != null;
        });
        assertNotNull("the unread tab counts two", MessageMenuTest.find(shown, list.getString(R.string.read_no, "2")));
        assertNotNull("the read tab counts none", MessageMenuTest.find(shown, list.getString(R.string.read_yes, "0")));
        assertNotNull("Bob hasn't read it", MessageMenuTest.find(shown, "Bob"));
        assertNotNull("Carol hasn't read it", MessageMenuTest.find(shown, "Carol"));
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}
