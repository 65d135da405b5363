package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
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
 * Issue 41 (chat): the message menu's recall, from a chat opened from its row, marks the message
 * recalled in the IM engine; issue 49: the open chat's row and the conversation tab's last message
 * show the tip "You recalled a message" instead of its text (a class of its own: one app start a class).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class RecallMenuTest {

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void recallFromTheMenuMarksTheOpenChatsRow() throws Exception {
        Records records = new Records();
        Records.Organisation bureau = records.addOrganisation("Example Bureau");
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", bureau);
        Records.Account bob = records.addAccount("bob", "Secret-456", "Bob", bureau);
        MessageMenuTest.app = AgreedStart.signIn(records, alice);
        Conversation chat = MergeForwardTest.create("chat", 1, bob.accountId);
        IMEngine.getIMService(MessageBuilder.class).buildTextMessage("recall me").sendTo(chat, null);
        AgreedStart.idle();
        MessageMenuTest.clickInMenuOfTheNewestChat(R.string.chat_menu_recall);

        ListView messages = MessageMenuTest.page.getMsgListView();
        int row = messages.getHeaderViewsCount();
        Message shown = (Message) messages.getAdapter().getItem(row);
        assertEquals("the open chat's row shows it recalled", 1, shown.recallStatus());
        AgreedStart.waitUntil(() -> AgreedStart.texts(messages.getAdapter().getView(row, null, messages)).startsWith("You recalled a message\n"));
        assertEquals("You recalled a message", AgreedStart.texts(messages.getAdapter().getView(row, null, messages)).split("\n")[0]);

        ListView rows = MessageMenuTest.conversationTab();
        String tabRow = AgreedStart.texts(rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows));
        assertEquals("the tab's row tells of the recall", "You recalled a message", tabRow.split("\n")[1]);
    }
}
