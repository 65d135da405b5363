package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.util.Collections;

import server.Records;
import taurus.R;

/**
 * The chat: a robot's markdown messages (type 1200), in a chat opened from its row, show
 * their text without the markdown marks, also in a row the list recycles from a text message's;
 * the chat's row on the conversation tab shows the newest one's text. On a
 * phone, the sender's two-word name is one line over the text's row, and the markdown's text is
 * whole in its bubble and readable on it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarkdownMessageTest {

    @After
    public void tearDown() {
        AgreedStart.stopServer();
    }

    @Test
    public void twoMarkdownMessagesShowTheirText() throws Exception {
        // Noor Castellan, signed in, writes in her group with Bob: a text, then two markdown messages.
        Records records = new Records();
        Records.Organisation bureau = records.addOrganisation("Example Bureau");
        Records.Account noor = records.addAccount("noor", "Secret-123", "Noor Castellan", bureau);
        Records.Account bob = records.addAccount("bob", "Secret-456", "Bob", bureau);
        AgreedStart.signIn(records, noor);
        final Conversation[] chat = new Conversation[1];
        IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
            public void onSuccess(Conversation data) { chat[0] = data; }
            public void onException(String code, String reason) { }
            public void onProgress(Conversation data, int progress) { }
        }, "Team", null, null, 2, bob.accountId, noor.accountId);
        AgreedStart.idle();
        MessageBuilder builder = IMEngine.getIMService(MessageBuilder.class);
        for (Message message : new Message[] {builder.buildTextMessage("plain"), markdown(builder, "**first** note"),
                markdown(builder, "second **note**")}) {
            message.sendTo(chat[0], null);
            AgreedStart.idle();
        }
        // Its row on the conversation tab shows the newest message's text without the marks, in
        // one line, as other messages' rows show theirs.
        ListView tab = MessageMenuTest.conversationTab();
        String tabRow = AgreedStart.texts(tab.getAdapter().getView(tab.getHeaderViewsCount(), null, tab));
        assertTrue(tabRow, tabRow.contains("\nsecond note\n"));
        ChatMsgActivity page = MessageMenuTest.openFromTheConversationTab();
        int top = page.getMsgListView().getHeaderViewsCount();
        AgreedStart.waitUntil(() -> AgreedStart.texts(MultiSelectDeleteTest.layOut(page).getChildAt(top + 2)).contains("\nsecond note\n"));
        // On the phone's width: the text's row has the sender's two-word name in one line;
        // each markdown message's text is whole in its bubble and readable on it.
        AgreedStart.idle();
        ListView shownList = page.getMsgListView();
        TextView name = (TextView) shownList.getChildAt(top).findViewById(R.id.tv_nick);
        assertEquals("Noor Castellan", name.getText().toString());
        assertTrue("the sender's name is one line: " + name.getWidth() + "x" + name.getHeight() + " px, " + name.getLineCount() + " lines",
                name.getLineCount() == 1 && name.getWidth() >= name.getPaint().measureText("Noor Castellan"));
        String[] shown = {"first note", "second note"};
        for (int i = 0; i < shown.length; i++) {
            TextView text = (TextView) MessageMenuTest.find(shownList.getChildAt(top + 1 + i), shown[i]);
            Rect seen = new Rect();
            assertTrue(text.getGlobalVisibleRect(seen));
            assertEquals("the text is whole in its bubble: " + seen, text.getWidth(), seen.width());
            int bubble = ((ColorDrawable) ((View) text.getParent()).getBackground()).getColor();
            assertTrue("the text is readable on its bubble", contrast(text.getCurrentTextColor(), bubble) >= 4.5);
        }
        // Laid out on a phone's list, each markdown message is a row well under half the list's
        // height, its text showing.
        ListView list = MultiSelectDeleteTest.layOut(page);
        for (int i = 0; i < shown.length; i++) {
            View row = list.getChildAt(top + 1 + i);
            assertTrue("row " + (i + 1) + " is " + row.getHeight() + " px", row.getHeight() < list.getHeight() / 4);
            View text = MessageMenuTest.find(row, shown[i]);
            assertTrue(text != null && text.isShown() && text.getHeight() > 0);
        }
        // As the list recycles rows while it scrolls: the text's row handed on to a markdown message.
        View recycled = list.getAdapter().getView(top + 1, list.getChildAt(top), list);
        assertTrue(AgreedStart.texts(recycled).contains("\nfirst note\n"));
    }

    private static Message markdown(MessageBuilder builder, String text) {
        return builder.buildMessage(builder.buildCustomMessageContent(1200, 1200, null, 0L, Collections.singletonMap("markdown", text)));
    }

    /** The contrast ratio of two colours (WCAG): 1 to 21. */
    private static double contrast(int a, int b) {
        double la = Color.luminance(a), lb = Color.luminance(b);
        return (Math.max(la, lb) + 0.05) / (Math.min(la, lb) + 0.05);
    }
}
