/*
 * Opens a group's settings from its chat and reads the long intent_key_menu_seed extra the page
 * was started with, which defaults to 0 if the extra is absent. It then sends two local broadcasts
 * of the chat-theme-applied action. After the first, carrying the seed plus one, the page must
 * still be running. After the second, carrying the page's own seed, it must be finishing. The
 * mismatched broadcast is sent first because once the matching one finishes the page, it could no
 * longer show that it stays open.
 */
package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import server.Records;

/**
 * A chat theme applied from another chat's menu leaves a group's settings page open;
 * only the theme applied from the page's own menu (its seed) closes it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class GroupSettingsThemeTest {

    /**
     * Runs after every test, so the server is stopped even when an assertion fails.
     */
    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void aChatThemeAppliedFromAnotherMenuLeavesTheSettingsOpen() throws Exception {
        Records records = new Records();
        Records.Organisation bureau = records.addOrganisation("Example Bureau");
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", bureau);
        Records.Account bob = records.addAccount("bob", "Secret-456", "Bob", bureau);
        Records.Account carol = records.addAccount("carol", "Secret-789", "Carol", bureau);
        AgreedStart.signIn(records, alice);
        // The created conversation is not kept, because the chat is reached through its row in the
        // conversation tab.
        IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
            public void onSuccess(Conversation data) { }
            public void onException(String code, String reason) { }
            public void onProgress(Conversation data, int progress) { }
        }, "Team", null, null, 2, bob.accountId, carol.accountId);
        AgreedStart.idle();
        Activity settings = MessageMenuTest.openSettings(MessageMenuTest.openFromTheConversationTab());
        long seed = settings.getIntent().getLongExtra("intent_key_menu_seed", 0L);

        // Adding one gives a seed that differs from the page's own, standing for a theme applied
        // from another chat's menu.
        LocalBroadcastManager.getInstance(settings).sendBroadcast(
                new Intent("intent_action_chat_theme_applied").putExtra("intent_key_menu_seed", seed + 1));
        // LocalBroadcastManager delivers through a main-thread handler, so the paused looper must
        // be idled before the receiver runs.
        AgreedStart.idle();
        assertFalse("a theme of another menu leaves the settings open", settings.isFinishing());

        LocalBroadcastManager.getInstance(settings).sendBroadcast(
                new Intent("intent_action_chat_theme_applied").putExtra("intent_key_menu_seed", seed));
        AgreedStart.idle();
        // isFinishing becomes true once the receiver calls finish; the activity need not be
        // destroyed yet.
        assertTrue("its own menu's theme closes the settings", settings.isFinishing());
    }
}
