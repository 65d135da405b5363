package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.alibaba.taurus.StartApp;
import com.alibaba.wukong.im.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import taurus.R;

/**
 * Issue 41 (chat): the message menu's recall, from a chat opened from its row, marks the message
 * recalled in the IM engine and in the open chat's row (a class of its own: one app start a class).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class RecallMenuTest {

    @Test
    public void recallFromTheMenuMarksTheOpenChatsRow() throws Exception {
        MessageMenuTest.clickInMenu("recall me", R.string.chat_menu_recall);
        ListView messages = MessageMenuTest.page.getMsgListView();
        Message shown = (Message) messages.getAdapter().getItem(messages.getHeaderViewsCount());
        assertEquals("the open chat's row shows it recalled", 1, shown.recallStatus());
    }
}
