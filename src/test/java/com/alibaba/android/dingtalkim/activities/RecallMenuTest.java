package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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
 * The chat: the message menu's recall, from a chat opened from its row, marks the message
 * recalled in the IM engine; the open chat's row and the conversation tab's last message
 * show the tip "You recalled a message" instead of its text (a class of its own: one app start a class);
 * the recalled message's row is as tall as its tip, which is centred.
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
        MessageMenuTest.clickInMenuOfTheNewestChat("recall me", R.string.chat_menu_recall);

        ListView messages = MessageMenuTest.page.getMsgListView();
        int row = messages.getHeaderViewsCount();
        Message shown = (Message) messages.getAdapter().getItem(row);
        assertEquals("the open chat's row shows it recalled", 1, shown.recallStatus());
        AgreedStart.waitUntil(() -> tipOf(messages.getAdapter().getView(row, null, messages)).equals("You recalled a message"));
        assertEquals("You recalled a message", tipOf(messages.getAdapter().getView(row, null, messages)));
        // Laid out on a phone's list, the recalled message's row is as tall as its tip (and time),
        // the tip centred.
        MultiSelectDeleteTest.layOut(MessageMenuTest.page);
        View recalled = messages.getChildAt(row);
        TextView tip = (TextView) recalled.findViewById(R.id.chatting_content_tv);
        View time = recalled.findViewById(R.id.chatting_time_tv);
        int lines = tip.getHeight() + (time.isShown() ? time.getHeight() : 0);
        assertTrue("the recalled row is " + recalled.getHeight() + " px for " + lines + " px of text",
                tip.isShown() && recalled.getHeight() <= lines + 2 * tip.getLineHeight());
        assertTrue("the tip is centred", Math.abs(tip.getLeft() + tip.getRight() - recalled.getWidth()) <= 2);

        ListView rows = MessageMenuTest.conversationTab();
        String tabRow = AgreedStart.texts(rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows));
        assertEquals("the tab's row tells of the recall", "You recalled a message", tabRow.split("\n")[1]);
    }

    /** The text of the row's tip (its time, when shown, is above it). */
    private static String tipOf(View row) {
        return String.valueOf(((TextView) row.findViewById(R.id.chatting_content_tv)).getText());
    }
}
