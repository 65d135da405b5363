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
 * their text without the markdown marks, also in a row the list recycles from a text message's.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class MarkdownMessageTest {

    @Test
    public void twoMarkdownMessagesShowTheirText() throws Exception {
        MessageMenuTest.startWithAChatOf(b -> b.buildTextMessage("plain"),
                b -> markdown(b, "**first** note"), b -> markdown(b, "second note"));
        ListView list = MessageMenuTest.openFromTheConversationTab().getMsgListView();
        // A list tall enough to lay out the three rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        int top = list.getHeaderViewsCount();
        AgreedStart.waitUntil(() -> AgreedStart.texts(list.getChildAt(top + 2)).contains("\nsecond note\n"));
        assertTrue(AgreedStart.texts(list.getChildAt(top + 1)).contains("\nfirst note\n"));
        assertTrue(AgreedStart.texts(list.getChildAt(top + 2)).contains("\nsecond note\n"));
        // As the list recycles rows while it scrolls: the text's row handed on to a markdown message.
        View recycled = list.getAdapter().getView(top + 1, list.getChildAt(top), list);
        assertTrue(AgreedStart.texts(recycled).contains("\nfirst note\n"));
    }

    private static Message markdown(MessageBuilder builder, String text) {
        return builder.buildMessage(builder.buildCustomMessageContent(1200, 1200, null, 0L, Collections.singletonMap("markdown", text)));
    }
}
