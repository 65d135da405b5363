package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

import server.Records;
import taurus.R;

/**
 * The chat: signed in, an "@" typed in a group chat opens the group's members as the @
 * list; the member picked there is put into the input as a mention, and the text sent mentions them.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class MentionTest {

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void anAtInAGroupChatPicksAMemberWhomTheSentTextMentions() throws Exception {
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

        // The group's row on the conversation tab opens its chat.
        ChatMsgActivity page = MessageMenuTest.openFromTheConversationTab();

        // "@" opens the @ list of the group's members; the user taps Bob.
        page.inputPanel.getSendMessageEditText().append("hi @");
        AgreedStart.idle();
        Activity atList = AgreedStart.openNextStarted();
        RecyclerView members = (RecyclerView) atList.findViewById(R.id.rv_members);
        View[] bobRow = new View[1];
        AgreedStart.waitUntil(() -> {
            members.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            members.layout(0, 0, 1080, 1920);
            bobRow[0] = MessageMenuTest.find(members, "Bob");
            return bobRow[0] != null;
        });
        assertNotNull("the @ list shows Bob", bobRow[0]);
        View tap = bobRow[0];
        while (!tap.isClickable()) {
            tap = (View) tap.getParent();
        }
        assertTrue(tap.performClick());
        AgreedStart.waitUntil(() -> page.inputPanel.getMessageEditContent().contains("Bob"));
        assertEquals("hi @Bob\u0007", page.inputPanel.getMessageEditContent());

        page.inputPanel.getSendButton().performClick();
        AgreedStart.idle();
        final List<Message> kept = new ArrayList<>();
        team[0].listPreviousMessages(null, 20, new Callback<List<Message>>() {
            public void onSuccess(List<Message> data) { kept.addAll(data); }
            public void onException(String code, String reason) { }
            public void onProgress(List<Message> data, int progress) { }
        });
        AgreedStart.idle();
        Message sent = kept.get(kept.size() - 1);
        assertEquals("Bob", sent.atOpenIds().get(bob.accountId));
        // The chat's new row shows the mention by name.
        ListView shown = page.getMsgListView();
        assertTrue(AgreedStart.texts(shown.getAdapter().getView(shown.getCount() - 1, null, shown)).contains("hi @Bob"));

        // The home's row of the chat, and the name searched from the home, show the mention by name.
        Activity home = AgreedStart.openHome();
        View homeShown = home.getWindow().getDecorView();
        AgreedStart.waitUntil(() -> MessageSearchTest.onScreen(homeShown, "hi @Bob ") != null);
        assertNotNull("the home's row reads the mention by name", MessageSearchTest.onScreen(homeShown, "hi @Bob "));
        ChatSearchTest.tap(MessageSearchTest.shown(homeShown, R.id.home_session_search_view));
        Activity search = AgreedStart.openNextStarted();
        View searchShown = search.getWindow().getDecorView();
        EditText query = search.findViewById(R.id.contact_complex_search_widget).findViewById(R.id.contact_search_edit_text);
        query.setText("Bob");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AgreedStart.waitUntil(() -> MessageSearchTest.onScreen(searchShown, "hi @Bob ") != null);
        assertNotNull("the search lists the message with its text", MessageSearchTest.onScreen(searchShown, "hi @Bob "));
    }
}
