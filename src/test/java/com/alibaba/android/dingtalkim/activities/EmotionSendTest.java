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
import com.alibaba.taurus.activity.Tappable;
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
 * The chat: signed in, in a chat opened from its row, a finger on the input panel's
 * face button shows the emotion page's grid; the two emotions tapped there go into the input, and
 * sent they are a message the IM engine keeps, shown in its row as the emotions' pictures.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class EmotionSendTest {

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void anEmotionTappedOnTheEmotionPageIsSent() throws Exception {
        final Conversation[] chat = new Conversation[1];
        ChatMsgActivity page = PlusPanelTest.openChatWithBob(chat);

        // A finger on the face button shows the emotion page; the user taps two emotions, then Send.
        Tappable.tap(page.inputPanel.getFaceButton());
        // The emotion page's first row of the grid, its first two cells (the table's first emotions).
        ListView emotions = findList(page.inputPanel.findViewById(R.id.emotion_footer_view));
        assertTrue("the emotion page shows its grid, " + emotions.getWidth() + "x" + emotions.getHeight() + " px",
                emotions.isShown() && emotions.getHeight() > 0 && emotions.getChildCount() > 0);
        ViewGroup row = (ViewGroup) PlusPanelTest.find(emotions.getChildAt(0), EmotionView.class).getParent();
        Tappable.tap(Tappable.check("the first emotion", row.getChildAt(0), null));
        Tappable.tap(Tappable.check("the second emotion", row.getChildAt(1), null));
        assertEquals("[微笑][送花花]", page.inputPanel.getMessageEditContent());
        Tappable.tap(Tappable.check("Send", page.inputPanel.getSendButton(), null));

        final List<Message> kept = new ArrayList<>();
        PlusPanelTest.listed(chat[0], kept);
        assertEquals(1, kept.size());
        assertEquals("[微笑][送花花]", ((MessageContent.TextContent) kept.get(0).messageContent()).text());
        ListView shown = page.getMsgListView();
        AgreedStart.waitUntil(() -> shown.getCount() == 1);
        TextView content = findText(shown.getAdapter().getView(0, null, shown), "[微笑][送花花]");
        assertNotNull("the row shows the emotion", content);
        assertTrue("the row draws the emotions' pictures", content.getText() instanceof Spanned
                && ((Spanned) content.getText()).getSpans(0, content.length(), ImageSpan.class).length == 2);
    }

    /** A finger's tap at the centre of a control the user sees: shown, with a size, inside its window. */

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
