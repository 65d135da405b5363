package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.views.Emotion.EmotionView;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

import taurus.R;

/**
 * Issue 41 (chat): signed in, in a chat opened from its row, the input panel's face button shows the
 * emotion page; the emotion tapped there goes into the input, and sent it is a message the IM engine
 * keeps, shown in its row as the emotion's picture.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class EmotionSendTest {

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void anEmotionTappedOnTheEmotionPageIsSent() throws Exception {
        final Conversation[] chat = new Conversation[1];
        ChatMsgActivity page = PlusPanelTest.openChatWithBob(chat);

        // The face button shows the emotion page; the user taps the smile, then Send.
        assertTrue(page.inputPanel.getFaceButton().performClick());
        AgreedStart.idle();
        // The emotion page's list: its first row, whose first cell is the table's first emotion.
        ListView emotions = findList(page.inputPanel.findViewById(R.id.emotion_footer_view));
        assertTrue("the emotion page lists the emotions", emotions.getAdapter().getCount() > 0);
        View smile = PlusPanelTest.find(emotions.getAdapter().getView(0, null, emotions), EmotionView.class);
        assertTrue(smile.performClick());
        AgreedStart.idle();
        assertEquals("[微笑]", page.inputPanel.getMessageEditContent());
        page.inputPanel.getSendButton().performClick();
        AgreedStart.idle();

        final List<Message> kept = new ArrayList<>();
        PlusPanelTest.listed(chat[0], kept);
        assertEquals(1, kept.size());
        assertEquals("[微笑]", ((MessageContent.TextContent) kept.get(0).messageContent()).text());
        ListView shown = page.getMsgListView();
        AgreedStart.waitUntil(() -> shown.getCount() == 1);
        TextView content = findText(shown.getAdapter().getView(0, null, shown), "[微笑]");
        assertNotNull("the row shows the emotion", content);
        assertTrue("the row draws the emotion's picture", content.getText() instanceof Spanned
                && ((Spanned) content.getText()).getSpans(0, content.length(), ImageSpan.class).length == 1);
    }

    private static ListView findList(View view) {
        return (ListView) PlusPanelTest.find(view, ListView.class);
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && text.contentEquals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
