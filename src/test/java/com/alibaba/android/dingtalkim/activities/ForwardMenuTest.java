package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import taurus.R;

/**
 * The chat: the message menu's forward, from a chat opened from its row, opens the forward
 * page's picker of recent chats; picking another conversation sends the message there (a class of
 * its own: one app start a class).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class ForwardMenuTest {

    @Test
    public void forwardFromTheMenuSendsTheMessageToThePickedConversation() throws Exception {
        // The picker asks the gateway for its scene's settings: the gateway's keys are in place.
        AgreedStart.putTestKeys();
        MessageMenuTest.clickInMenu("pass it on", R.string.chat_menu_forward);
        final Conversation[] team = new Conversation[1];
        IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
            public void onSuccess(Conversation data) { team[0] = data; }
            public void onException(String code, String reason) { }
            public void onProgress(Conversation data, int progress) { }
        }, "Team", null, null, 2, 4242L, 4343L);
        AgreedStart.idle();

        // The forward page opens the picker of recent chats; the user taps the group's row.
        AgreedStart.openNextStarted();
        Activity picker = AgreedStart.openNextStarted();
        // The picker builds its lists once its scene's settings are loaded.
        AgreedStart.waitUntil(() -> MessageMenuTest.find(picker.getWindow().getDecorView(), "Team") != null);
        View row = MessageMenuTest.find(picker.getWindow().getDecorView(), "Team");
        assertNotNull("the picker lists the group", row);
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        assertTrue(row.performClick());
        AgreedStart.idle();
        // The picked recipient goes to the forward page's sending instance, which sends once resumed.
        AgreedStart.openNextStarted();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        final List<Message> kept = new ArrayList<>();
        team[0].listPreviousMessages(null, 20, new Callback<List<Message>>() {
            public void onSuccess(List<Message> data) { kept.addAll(data); }
            public void onException(String code, String reason) { }
            public void onProgress(List<Message> data, int progress) { }
        });
        AgreedStart.idle();
        assertEquals("the group holds the forwarded message", 1, kept.size());
        assertEquals("pass it on", ((MessageContent.TextContent) kept.get(0).messageContent()).text());
    }
}
