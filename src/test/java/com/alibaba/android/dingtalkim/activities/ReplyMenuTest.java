package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.ark.AIMMsgContent;
import com.alibaba.android.ark.AIMMsgContentType;
import com.alibaba.android.ark.AIMMsgCustomContent;
import com.alibaba.android.ark.AIMMsgTextContent;
import com.alibaba.android.ark.Received;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.activity.Tappable;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;
import com.alibaba.wukong.im.MessageContent;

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
import taurus.AimServiceManager;
import taurus.R;

/**
 * The chat: signed in, in a chat opened from its row, the message menu's reply puts the
 * input into reply mode with the quoted message; the text sent is a reply that quotes it, shown as
 * a row with the quote and kept by the IM engine. A finger's double tap on a text, sent
 * or received, opens the expanded text page showing it. The menu opens by a finger's
 * long press on a text, sent or received, at that text.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class ReplyMenuTest {
    /** The quoted message: two lines in the reply's bubble on a phone. */
    private static final String QUOTED = "lunch at noon on Friday at the usual place by the river, with the team?";

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void replyFromTheMenuSendsAReplyQuotingTheMessage() throws Exception {
        Records records = new Records();
        Records.Organisation bureau = records.addOrganisation("Example Bureau");
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", bureau);
        Records.Account bob = records.addAccount("bob", "Secret-456", "Bob", bureau);
        AgreedStart.signIn(records, alice);
        final Conversation[] chat = new Conversation[1];
        IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
            public void onSuccess(Conversation data) { chat[0] = data; }
            public void onException(String code, String reason) { }
            public void onProgress(Conversation data, int progress) { }
        }, "Bob", null, null, 1, bob.accountId);
        AgreedStart.idle();
        IMEngine.getIMService(MessageBuilder.class).buildTextMessage(QUOTED).sendTo(chat[0], null);
        AgreedStart.idle();

        ChatMsgActivity page = MessageMenuTest.openFromTheConversationTab();
        ListView messages = MultiSelectDeleteTest.layOut(page);
        MessageMenuTest.longPress(MessageMenuTest.find(messages, QUOTED));
        View reply = MessageMenuTest.inMenu(page, page.getString(R.string.dt_im_message_quote));
        assertNotNull("the menu offers reply", reply);
        Tappable.tap(reply);
        TextView quote = (TextView) page.inputPanel.findViewById(R.id.tv_comment_content);
        assertEquals("the input's tip shows the quoted message", QUOTED, String.valueOf(quote.getText()));

        page.inputPanel.setMessageEditContent("yes, see you");
        assertTrue(page.inputPanel.getSendButton().performClick());
        AgreedStart.idle();

        final List<Message> kept = new ArrayList<>();
        chat[0].listPreviousMessages(null, 20, new Callback<List<Message>>() {
            public void onSuccess(List<Message> data) { kept.addAll(data); }
            public void onException(String code, String reason) { }
            public void onProgress(List<Message> data, int progress) { }
        });
        AgreedStart.idle();
        assertEquals(2, kept.size());
        MessageContent.ReplyMessageContent content = (MessageContent.ReplyMessageContent) kept.get(1).messageContent();
        assertEquals("yes, see you", content.getReplyText());
        assertEquals(QUOTED, ((MessageContent.TextContent) content.getSourceMessage().messageContent()).text());
        // The reply's row, well under half a phone's list, shows the quote above the reply's text;
        // the input has left reply mode.
        ListView list = MultiSelectDeleteTest.layOut(page);
        TextView sent = (TextView) MessageMenuTest.find(list, "yes, see you");
        assertNotNull("the reply's row is shown", sent);
        TextView quoteText = (TextView) ((View) sent.getParent()).findViewById(R.id.tv_quote_text);
        assertEquals(QUOTED, String.valueOf(quoteText.getText()));
        assertTrue("the quote is " + quoteText.getLineCount() + " lines in " + quoteText.getHeight() + " px",
                quoteText.isShown() && quoteText.getLineCount() >= 2 && quoteText.getHeight() >= quoteText.getLineCount() * quoteText.getLineHeight());
        assertTrue("the reply's text is " + sent.getHeight() + " px for a line of " + sent.getLineHeight() + " px",
                sent.isShown() && sent.getHeight() >= sent.getLineHeight());
        View row = sent;
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        assertTrue("the reply's row is " + row.getHeight() + " px", row.getHeight() < list.getHeight() / 4);
        assertEquals(View.GONE, page.inputPanel.findViewById(R.id.rl_comment_tip).getVisibility());
        // As the list recycles rows while it scrolls: the quoted text's row handed on to the reply.
        int top = list.getHeaderViewsCount();
        assertTrue(AgreedStart.texts(list.getAdapter().getView(top + 1, list.getChildAt(top), list)).contains("\nyes, see you\n"));

        // Bob's text reaches the chat; a finger's double tap on a text, Alice's own and Bob's,
        // opens the expanded text page showing it.
        receive(chat[0], bob, "see you at noon then, at the usual table");
        // A finger's long press on Bob's text opens the message menu at it; its Copy
        // puts the selected text on the clipboard.
        TextView received = (TextView) MessageMenuTest.find(page.getMsgListView(), "see you at noon then, at the usual table");
        MessageMenuTest.longPress(received);
        View copy = MessageMenuTest.inMenu(page, page.getString(R.string.chat_menu_copy));
        assertNotNull("the long press opens the message menu, which offers Copy", copy);
        int[] at = new int[2];
        received.getLocationInWindow(at);
        View menu = copy.getRootView();
        int menuTop = ((WindowManager.LayoutParams) menu.getLayoutParams()).y;
        assertTrue("the menu (" + menuTop + ".." + (menuTop + menu.getHeight()) + ") is at the text (" + at[1] + ".." + (at[1] + received.getHeight()) + ")",
                menuTop <= at[1] + received.getHeight() && menuTop + menu.getHeight() >= at[1]);
        // Each entry's word reads whole in its column of the phone's menu: no line of it ends inside a word.
        ViewGroup entries = (ViewGroup) copy.getParent().getParent();
        for (int i = 0; i < entries.getChildCount(); i++) {
            TextView word = (TextView) entries.getChildAt(i).findViewById(R.id.tv);
            for (int line = 0; line + 1 < word.getLineCount(); line++) {
                assertTrue("'" + word.getText() + "' breaks inside a word", Character.isWhitespace(word.getText().charAt(word.getLayout().getLineEnd(line) - 1)));
            }
        }
        Tappable.tap(copy);
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("see you at noon then, at the usual table", String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()));
        for (String text : new String[] {QUOTED, "see you at noon then, at the usual table"}) {
            doubleTap(MessageMenuTest.find(page.getMsgListView(), text));
            Activity expanded = AgreedStart.openNextStarted();
            assertTrue("a double tap opens the expanded text: " + expanded, expanded instanceof ExpandMsgActivity);
            assertEquals(text, String.valueOf(((TextView) expanded.findViewById(R.id.tv_expand_msg)).getText()));
        }

        // Bob's reply whose quoted message is absent; a double tap on it keeps the chat.
        AIMMsgContent bare = new AIMMsgContent();
        bare.contentType = AIMMsgContentType.CONTENT_TYPE_CUSTOM;
        bare.customContent = new AIMMsgCustomContent();
        bare.customContent.type = 1205;
        bare.customContent.binaryData = "{\"attachments\":[{\"extension\":{\"replyContent\":\"which place again?\"}}]}".getBytes("UTF-8");
        Received.from(AimServiceManager.Companion.getInstance().getMsgService(), chat[0].conversationId(), String.valueOf(bob.accountId), bare);
        AgreedStart.idle();
        doubleTap(MessageMenuTest.find(page.getMsgListView(), "which place again?"));
        assertTrue("the chat stays open", !page.isFinishing());

        // A reply started on a second message while the input is already replying keeps
        // the text typed before the first reply, which the input shows again once the reply is
        // sent; the first reply's text stays as that message's draft.
        page.inputPanel.setMessageEditContent("a note for later");
        replyTo(page, QUOTED);
        page.inputPanel.setMessageEditContent("which river?");
        replyTo(page, "see you at noon then, at the usual table");
        assertEquals("see you at noon then, at the usual table", String.valueOf(quote.getText()));
        page.inputPanel.setMessageEditContent("at noon");
        assertTrue(page.inputPanel.getSendButton().performClick());
        AgreedStart.idle();
        assertEquals("a note for later", String.valueOf(page.inputPanel.getSendMessageEditText().getText()));
        replyTo(page, QUOTED);
        assertEquals("which river?", String.valueOf(page.inputPanel.getSendMessageEditText().getText()));
    }

    /** The message menu's reply on the message showing this text. */
    private static void replyTo(ChatMsgActivity page, String text) {
        MessageMenuTest.longPress(MessageMenuTest.find(MultiSelectDeleteTest.layOut(page), text));
        View reply = MessageMenuTest.inMenu(page, page.getString(R.string.dt_im_message_quote));
        assertNotNull("the menu offers reply", reply);
        Tappable.tap(reply);
    }

    /** The peer's text, as the IM servers hand it to the signed-in user's engine. */
    static void receive(Conversation chat, Records.Account peer, String text) throws Exception {
        AIMMsgContent words = new AIMMsgContent();
        words.contentType = AIMMsgContentType.CONTENT_TYPE_TEXT;
        words.textContent = new AIMMsgTextContent(text, null, null);
        Received.from(AimServiceManager.Companion.getInstance().getMsgService(), chat.conversationId(), String.valueOf(peer.accountId), words);
        AgreedStart.idle();
    }

    /** A finger's double tap at the view's centre: two taps within the double-tap timeout. */
    static void doubleTap(View view) {
        assertNotNull("the text is shown", view);
        AgreedStart.idle();
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (long t : new long[] {now, now + 150}) {
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
        AgreedStart.idle();
    }
}
