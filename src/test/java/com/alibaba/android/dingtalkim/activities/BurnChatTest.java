package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

import server.Records;
import taurus.ConversationFilter;
import taurus.R;

/**
 * The chat: signed in, with the app configured to show the secret chat menu, a single
 * chat's "+" panel offers "Secret chat"; it opens the burn-after-reading chat with the same
 * peer (its own conversation, tagged as a burn chat), where a sent text shows and is kept apart
 * from the plain chat; the burn chat's page closes when the screen goes off.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class BurnChatTest {

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void theSafeChatEntryOpensTheBurnChatWhereATextIsSent() throws Exception {
        Records records = new Records();
        Records.Organisation bureau = records.addOrganisation("Example Bureau");
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", bureau);
        Records.Account bob = records.addAccount("bob", "Secret-456", "Bob", bureau);
        records.config("app", "app_config", "secret_chat_menu_show", "true");
        AgreedStart.signIn(records, alice);
        final Conversation[] chat = new Conversation[1];
        IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
            public void onSuccess(Conversation data) { chat[0] = data; }
            public void onException(String code, String reason) { }
            public void onProgress(Conversation data, int progress) { }
        }, "Bob", null, null, 1, bob.accountId);
        AgreedStart.idle();
        ChatMsgActivity page = MessageMenuTest.openFromTheConversationTab();

        assertTrue(page.inputPanel.getAddAppButton().performClick());
        AgreedStart.idle();
        // The panel's second page (its entries past the first row) holds it.
        View entry = null;
        for (View app : page.getAddAppView().getViews()) {
            if (entry == null) {
                entry = MessageMenuTest.find(app, page.getString(R.string.safe_chat_model));
            }
        }
        assertNotNull("the + panel offers the safe chat", entry);
        while (entry.findViewById(R.id.icon_container) == null) {
            entry = (View) entry.getParent();
        }
        assertTrue(entry.findViewById(R.id.icon_container).performClick());
        AgreedStart.idle();
        ChatMsgActivity burn = (ChatMsgActivity) AgreedStart.openNextStarted();
        Conversation secret = burn.getConversation();
        assertTrue("the burn chat is tagged so", ConversationFilter.isBurnChat(secret));
        assertNotEquals("its own conversation", chat[0].conversationId(), secret.conversationId());

        burn.inputPanel.setMessageEditContent("for your eyes only");
        AgreedStart.idle();
        assertTrue(burn.inputPanel.getSendButton().performClick());
        AgreedStart.idle();
        ListView shown = burn.getMsgListView();
        AgreedStart.waitUntil(() -> shown.getCount() == 1);
        assertTrue(AgreedStart.texts(shown.getAdapter().getView(0, null, shown)).contains("for your eyes only"));
        List<Message> kept = new ArrayList<>();
        assertEquals("the plain chat keeps nothing", 0, PlusPanelTest.listed(chat[0], kept));

        // The screen goes off: the burn chat's page closes, the plain chat's stays.
        burn.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        AgreedStart.idle();
        assertTrue("the burn chat closes with the screen", burn.isFinishing());
        assertFalse("the plain chat stays", page.isFinishing());
    }
}
