package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.android.dingtalkbase.widgets.views.Emotion.EmotionView;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.activity.Tappable;
import com.alibaba.wukong.im.Conversation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import taurus.R;

/** The emotion page of a user who has used no emotion yet. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class EmotionRecentTest {

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void aNewUsersEmotionPageListsTheBuiltInEmotionsAsRecentBeforeTheTable() throws Exception {
        final Conversation[] chat = new Conversation[1];
        ChatMsgActivity page = PlusPanelTest.openChatWithBob(chat);

        // Nothing used yet: the eight built-in emotions come first as recent ones (two rows of at
        // most seven), so the table itself starts again on the third row.
        Tappable.tap(page.inputPanel.getFaceButton());
        ListView emotions = (ListView) PlusPanelTest.find(page.inputPanel.findViewById(R.id.emotion_footer_view), ListView.class);
        assertNotNull("the table's rows follow the recent ones", emotions.getChildAt(2));
        ViewGroup row = (ViewGroup) PlusPanelTest.find(emotions.getChildAt(2), EmotionView.class).getParent();
        Tappable.tap(Tappable.check("the table's first emotion", row.getChildAt(0), null));
        assertEquals("[微笑]", page.inputPanel.getMessageEditContent());
    }
}
