package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import taurus.R;

/**
 * The chat: the message menu's delete, from a chat opened from its row, takes the message
 * from the open chat's list and from the IM engine (a class of its own: one app start a class).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class DeleteMenuTest {

    @Test
    public void deleteFromTheMenuRemovesTheMessage() throws Exception {
        // A plain text's menu has no delete (its "more" picks it for the bottom menu's delete); a
        // markdown message (1200) offers it.
        MessageMenuTest.clickInMenu(R.string.chat_menu_delete, "delete me", b -> b.buildMessage(
                b.buildCustomMessageContent(1200, 1200, null, 0L, Collections.singletonMap("markdown", "delete me"))));
        ChatMsgActivity page = MessageMenuTest.page;
        View sure = MessageMenuTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), page.getString(R.string.sure));
        assertNotNull("the delete asks to be confirmed", sure);
        assertTrue(sure.performClick());
        AgreedStart.idle();
        assertEquals("the row leaves the chat", page.getMsgListView().getHeaderViewsCount()
                + page.getMsgListView().getFooterViewsCount(), page.getMsgListView().getCount());
        final List<Message> kept = new ArrayList<>();
        page.getConversation().listPreviousMessages(null, 20, new Callback<List<Message>>() {
            public void onSuccess(List<Message> data) { kept.addAll(data); }
            public void onException(String code, String reason) { }
            public void onProgress(List<Message> data, int progress) { }
        });
        AgreedStart.idle();
        assertEquals("the IM engine no longer keeps it", 0, kept.size());
    }
}
