package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.Collections;

/**
 * Issue 49 (chat): a robot's markdown messages (type 1200), in a chat opened from its row, show
 * their text without the markdown marks, also in a row the list recycles from a text message's;
 * issue 54: the chat's row on the conversation tab shows the newest one's text.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class MarkdownMessageTest {

    @Test
    public void twoMarkdownMessagesShowTheirText() throws Exception {
        MessageMenuTest.startWithAChatOf(b -> b.buildTextMessage("plain"),
                b -> markdown(b, "**first** note"), b -> markdown(b, "second **note**"));
        // Its row on the conversation tab shows the newest message's text without the marks, in
        // one line, as other messages' rows show theirs.
        ListView tab = MessageMenuTest.conversationTab();
        String tabRow = AgreedStart.texts(tab.getAdapter().getView(tab.getHeaderViewsCount(), null, tab));
        assertTrue(tabRow, tabRow.contains("\nsecond note\n"));
        ChatMsgActivity page = MessageMenuTest.openFromTheConversationTab();
        int top = page.getMsgListView().getHeaderViewsCount();
        AgreedStart.waitUntil(() -> AgreedStart.texts(MultiSelectDeleteTest.layOut(page).getChildAt(top + 2)).contains("\nsecond note\n"));
        // Laid out on a phone's list, each markdown message is a row well under half the list's
        // height, its text showing.
        ListView list = MultiSelectDeleteTest.layOut(page);
        String[] shown = {"first note", "second note"};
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
}
