/*
 * Checks that a conversation held by the IM engine appears as a row in the conversation tab, and
 * that tapping the row starts the chat page showing its one message. After start-up, the test
 * creates the IM manager for the current account and calls AppContext3.onManagerCreated(). It then
 * makes a single chat and sends a text into it through the engine. It adds the tab's fragment to a
 * bare activity, waits for a data row and clicks it, then opens the started intent and counts the
 * listed messages.
 */
package com.alibaba.android.dingtalkim.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.alibaba.android.ark.AIMEngine;
import com.alibaba.android.dingtalkim.activities.ChatMsgActivity;
import com.alibaba.android.dingtalkim.activities.ModularChatMsgActivity;
import com.alibaba.android.dingtalkim.base.fragments.SessionFragment;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.HashMap;

import taurus.AccountManager;
import taurus.AppContext3;
import taurus.R;
import taurus.SessionEfficientModeUtils;

/**
 * The chat: after the start, the conversation tab lists the conversation the IM engine
 * holds; tapping its row opens the chat page, which lists the conversation's message.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class ConversationRowTest {

    @Test
    public void tappingAConversationRowOpensItsChat() throws Exception {
        Application app = AgreedStart.start();
        // The signed-in account's IM engine manager, as the IM sign-in makes it and tells ImDelegate.
        AIMEngine.CreateAIMEngine().CreateIMManager(AccountManager.getCurrentAccount(), new HashMap<String, String>(), null);
        AppContext3.onManagerCreated();
        final Conversation[] chat = new Conversation[1];
        IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
            public void onSuccess(Conversation data) { chat[0] = data; }
            public void onException(String code, String reason) { }
            public void onProgress(Conversation data, int progress) { }
        }, "chat", null, null, 1, 4242L);
        AgreedStart.idle();
        Message message = IMEngine.getIMService(MessageBuilder.class).buildTextMessage("hello from the engine");
        // Sending the message gives the conversation a message for the chat page to list later.
        message.sendTo(chat[0], null);
        AgreedStart.idle();

        // The conversation tab's fragment, as the home tabs make it.
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SessionFragment tab = SessionEfficientModeUtils.getSessionFragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ListView rows = (ListView) tab.getView().findViewById(R.id.session_list);
        // Header views count toward getCount(), so the wait ends only once a real conversation row
        // exists.
        AgreedStart.waitUntil(() -> rows.getCount() > rows.getHeaderViewsCount());
        // The first data row sits right after the headers, so its position equals the header
        // count.
        int row = rows.getHeaderViewsCount();
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, rows.getAdapter().getItemId(row));
        AgreedStart.idle();

        // getNextStartedActivity() takes the intent that the row click started, or returns null if
        // no page was started.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("the row opens a page", opened);
        assertEquals(ModularChatMsgActivity.class.getName(), opened.getComponent().getClassName());
        ChatMsgActivity page = (ChatMsgActivity) AgreedStart.open(opened);
        // The opened page must list exactly the one message sent before the tab was built.
        assertEquals(1, page.getMsgListView().getCount());
    }
}
