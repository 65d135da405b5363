package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.activity.Tappable;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.Records;
import taurus.R;

/**
 * The chat: signed in, in a group chat opened from its row, two messages picked in
 * multi-select and merge-forwarded from the bottom menu to a single chat picked on the forward
 * page arrive there as one chat record (a class of its own: one app start a class).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MergeForwardTest {

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void twoPickedMessagesMergeForwardedArriveAsOneChatRecord() throws Exception {
        Records records = new Records();
        Records.Organisation bureau = records.addOrganisation("Example Bureau");
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", bureau);
        Records.Account bob = records.addAccount("bob", "Secret-456", "Bob", bureau);
        Records.Account carol = records.addAccount("carol", "Secret-789", "Carol", bureau);
        AgreedStart.signIn(records, alice);
        Conversation withBob = create("Bob", 1, bob.accountId);
        send("hi bob", withBob);
        Conversation team = create("Team", 2, bob.accountId, carol.accountId);
        send("first", team);
        send("second", team);

        // The group's row opens its chat; a long press on "first", multi-select, a tap on "second".
        ChatMsgActivity page = MessageMenuTest.openFromTheConversationTab();
        MessageMenuTest.longPress(MessageMenuTest.find(page.getMsgListView(), "first"));
        Tappable.tap(MessageMenuTest.inMenu(page, page.getString(R.string.message_multiple_choice)));
        ListView messages = MultiSelectDeleteTest.layOut(page);
        View second = MultiSelectDeleteTest.tappable(row(messages, "second"));
        assertNotNull("in multi-select the row takes a tap", second);
        assertTrue(second.performClick());
        AgreedStart.idle();

        // The bottom menu's merge-forward builds the record and opens the forward page's picker.
        tap(MessageMenuTest.find(page.getWindow().getDecorView(), page.getString(R.string.dt_im_message_merge_forward)));
        AgreedStart.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        AgreedStart.openNextStarted();
        Activity picker = AgreedStart.openNextStarted();
        AgreedStart.waitUntil(() -> MessageMenuTest.find(picker.getWindow().getDecorView(), "Bob") != null);
        tap(MessageMenuTest.find(picker.getWindow().getDecorView(), "Bob"));
        // The forward page's sending instance sends once resumed.
        AgreedStart.openNextStarted();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        List<Message> kept = list(withBob);
        assertEquals("Bob's chat holds the record after its first message", 2, kept.size());
        assertEquals("one merged record", 6005, kept.get(1).messageContent().type());

        // Bob's row on the conversation tab shows the record as its last message; his chat shows
        // the record's row; a tap on it opens the record with both messages.
        ListView bobRows = MultiSelectDeleteTest.layOut(openRow("Bob", page.getString(R.string.dt_attachment_type_chat_record)));
        View recordRow = MessageMenuTest.find(bobRows, page.getString(R.string.im_group_chat_record));
        assertNotNull("Bob's chat shows the group's chat record", recordRow);
        assertTrue(AgreedStart.texts(bobRows).contains("Alice: first\nAlice: second"));
        tap(recordRow);
        Activity detail = AgreedStart.openNextStarted();
        RecyclerView listed = (RecyclerView) detail.findViewById(R.id.rv_chat_merge_forward_detail);
        assertEquals("the record lists both messages", 2, listed.getAdapter().getItemCount());
        // Each row is as tall as its lines need (the first also shows the record's dates), so the
        // page shows both at once.
        String[] texts = {"first", "second"};
        assertEquals("the page shows both rows: " + AgreedStart.texts(listed), texts.length, listed.getChildCount());
        for (int i = 0; i < texts.length; i++) {
            View row = listed.getChildAt(i);
            View text = MessageMenuTest.find(row, texts[i]);
            assertTrue("the record shows " + texts[i], text != null && text.getHeight() > 0);
            assertTrue("the row of " + texts[i] + " (" + row.getHeight() + " px) is under four of its text's lines ("
                    + text.getHeight() + " px): dates, sender, text", row.getHeight() < 4 * text.getHeight());
        }
    }

    /** The conversation tab's row showing this title, and the text shows as its last message, opens its chat. */
    private static ChatMsgActivity openRow(String title, String shows) throws Exception {
        ListView rows = MessageMenuTest.conversationTab();
        for (int row = rows.getHeaderViewsCount(); row < rows.getCount(); row++) {
            View shown = rows.getAdapter().getView(row, null, rows);
            if (MessageMenuTest.find(shown, title) != null) {
                assertNotNull(title + "'s row shows its last message", MessageMenuTest.find(shown, shows));
                rows.performItemClick(shown, row, rows.getAdapter().getItemId(row));
                AgreedStart.idle();
                return (ChatMsgActivity) AgreedStart.openNextStarted();
            }
        }
        throw new AssertionError("no row of " + title);
    }

    /** A conversation of this type with these members, made by the IM engine (also used by the chat's message tests). */
    static Conversation create(String title, int type, long... uids) {
        final Conversation[] made = new Conversation[1];
        IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
            public void onSuccess(Conversation data) { made[0] = data; }
            public void onException(String code, String reason) { }
            public void onProgress(Conversation data, int progress) { }
        }, title, null, null, type, toObjects(uids));
        AgreedStart.idle();
        return made[0];
    }

    private static Long[] toObjects(long[] uids) {
        Long[] objects = new Long[uids.length];
        for (int i = 0; i < uids.length; i++) {
            objects[i] = uids[i];
        }
        return objects;
    }

    private static void send(String text, Conversation conversation) {
        IMEngine.getIMService(MessageBuilder.class).buildTextMessage(text).sendTo(conversation, null);
        AgreedStart.idle();
    }

    private static List<Message> list(Conversation conversation) {
        final List<Message> kept = new ArrayList<>();
        conversation.listPreviousMessages(null, 20, new Callback<List<Message>>() {
            public void onSuccess(List<Message> data) { kept.addAll(data); }
            public void onException(String code, String reason) { }
            public void onProgress(List<Message> data, int progress) { }
        });
        AgreedStart.idle();
        return kept;
    }

    private static void tap(View view) {
        assertNotNull(view);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        assertTrue(view.performClick());
        AgreedStart.idle();
    }

    /** The list's row showing this text. */
    static View row(ListView messages, String text) {
        View row = MessageMenuTest.find(messages, text);
        assertNotNull("the row of " + text + " is shown", row);
        while (row.getParent() != messages) {
            row = (View) row.getParent();
        }
        return row;
    }
}
