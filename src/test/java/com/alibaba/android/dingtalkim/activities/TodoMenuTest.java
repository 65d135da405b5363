package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.wukong.im.Message;
import com.mpaas.mriver.api.integration.Mriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import taurus.R;

/**
 * In a chat opened from its row, a text message's menu item "to-do" opens the to-do
 * mini-app on its index page with the conversation's and the message's ids.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class TodoMenuTest {

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void todoFromTheMenuOpensTheTodoMiniAppWithTheMessage() throws Exception {
        MessageMenuTest.clickInMenu("send the report", R.string.dt_im_oa_todo_items_without_num);
        Message message = (Message) MessageMenuTest.page.getMsgListView().getAdapter().getItem(0);
        Bundle start = Mriver.getStartParams("YOUR_MINI_APP_ID");
        assertEquals("pages/index/index", start.getString("page"));
        assertEquals("cId=" + message.conversation().conversationId() + "&mId=" + message.messageId(), start.getString("query"));
    }
}
