/*
 * Walks a signed-in user through a group chat's @ list in multi-select mode and checks that the
 * mentions reach the sent message. The test sets up three accounts, creates a group with a first
 * message, and opens its chat. Typing "@" starts the @ list, where one menu button first turns on
 * multi-select and later confirms. The tap helper picks Bob and Carol by laying out the member
 * list and clicking each name's row. The message is then sent and read back from the conversation
 * to check who it mentions.
 */
package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

import server.Records;
import taurus.R;

/**
 * The chat: on the @ list of a group chat, the menu's multi-select lets the user pick two
 * members and confirm; the input mentions both, and the text sent mentions them.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class MentionMultiSelectTest {

    /**
     * Runs after each test, so the next test does not meet this test's server.
     */
    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void multiSelectOnTheAtListMentionsTwoMembers() throws Exception {
        Records records = new Records();
        Records.Organisation bureau = records.addOrganisation("Example Bureau");
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", bureau);
        Records.Account bob = records.addAccount("bob", "Secret-456", "Bob", bureau);
        Records.Account carol = records.addAccount("carol", "Secret-789", "Carol", bureau);
        AgreedStart.signIn(records, alice);
        // The callback fills this one-slot array, since an anonymous class can only write through
        // a final reference; the slot is set only after idle() runs the pending work.
        final Conversation[] team = new Conversation[1];
        IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
            public void onSuccess(Conversation data) { team[0] = data; }
            public void onException(String code, String reason) { }
            public void onProgress(Conversation data, int progress) { }
        }, "Team", null, null, 2, bob.accountId, carol.accountId);
        AgreedStart.idle();
        // A first message gives the group a row on the conversation tab, and
        // openFromTheConversationTab opens the chat from that row.
        IMEngine.getIMService(MessageBuilder.class).buildTextMessage("hello team").sendTo(team[0], null);
        AgreedStart.idle();
        ChatMsgActivity page = MessageMenuTest.openFromTheConversationTab();

        // The trailing "@" starts the @ list activity; idle() lets that start be queued before
        // openNextStarted takes it.
        page.inputPanel.getSendMessageEditText().append("hi @");
        AgreedStart.idle();
        Activity atList = AgreedStart.openNextStarted();
        // The menu's multi-select, then Bob and Carol, then the confirm (the same menu button).
        TextView ok = (TextView) shadowOf(atList).getOptionsMenu().findItem(1).getActionView().findViewById(R.id.btn_ok);
        // This first click turns on multi-select rather than confirming.
        assertTrue(ok.performClick());
        AgreedStart.idle();
        tap(atList, "Bob");
        tap(atList, "Carol");
        // The button is looked up again after the picks; being enabled shows the picks were taken.
        ok = (TextView) shadowOf(atList).getOptionsMenu().findItem(1).getActionView().findViewById(R.id.btn_ok);
        assertTrue("two picked: " + ok.getText(), ok.isEnabled());
        assertTrue(ok.performClick());
        // Waits for Carol, the second pick, so both mentions are in the input before it is read.
        AgreedStart.waitUntil(() -> page.inputPanel.getMessageEditContent().contains("Carol"));
        String typed = page.inputPanel.getMessageEditContent();
        assertTrue(typed, typed.contains("@Bob") && typed.contains("@Carol"));

        page.inputPanel.getSendButton().performClick();
        AgreedStart.idle();
        // The messages arrive through the callback, so the list is filled only after idle(); the
        // last one is the text just sent, after "hello team".
        final List<Message> kept = new ArrayList<>();
        team[0].listPreviousMessages(null, 20, new Callback<List<Message>>() {
            public void onSuccess(List<Message> data) { kept.addAll(data); }
            public void onException(String code, String reason) { }
            public void onProgress(List<Message> data, int progress) { }
        });
        AgreedStart.idle();
        Message sent = kept.get(kept.size() - 1);
        // atOpenIds maps each mentioned account id to the name written in the mention.
        assertEquals("Bob", sent.atOpenIds().get(bob.accountId));
        assertEquals("Carol", sent.atOpenIds().get(carol.accountId));
    }

    /** The @ list's row of that name is tapped. */
    private static void tap(Activity atList, String name) throws Exception {
        // On each poll the list is measured and laid out at 1080x1920 px so its rows are created;
        // the poll repeats until a row shows the name.
        RecyclerView members = (RecyclerView) atList.findViewById(R.id.rv_members);
        View[] row = new View[1];
        AgreedStart.waitUntil(() -> {
            members.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            members.layout(0, 0, 1080, 1920);
            row[0] = MessageMenuTest.find(members, name);
            return row[0] != null;
        });
        View tap = row[0];
        // The found view shows the name; climbing to the first clickable ancestor reaches the view
        // whose click picks the member.
        while (!tap.isClickable()) {
            tap = (View) tap.getParent();
        }
        assertTrue(tap.performClick());
        AgreedStart.idle();
    }
}
