package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.ark.AIMEngine;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import taurus.AccountManager;
import taurus.AppContext3;

/**
 * Issue 41 (chat): the settings entry of a group chat's title bar opens the group's settings page;
 * a new name given there is kept by the IM engine and shown in the chat's title.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class GroupSettingsTest {

    @Test
    public void renamingTheGroupFromTheTitleBarsSettingsShowsTheNewName() throws Exception {
        AgreedStart.start();
        AIMEngine.CreateAIMEngine().CreateIMManager(AccountManager.getCurrentAccount(), new HashMap<String, String>(), null);
        AppContext3.onManagerCreated();
        final Conversation[] team = new Conversation[1];
        IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
            public void onSuccess(Conversation data) { team[0] = data; }
            public void onException(String code, String reason) { }
            public void onProgress(Conversation data, int progress) { }
        }, "Team", null, null, 2, 4242L, 4343L);
        AgreedStart.idle();

        // The group's chat, from its row; the title bar's settings entry opens the settings page.
        ChatMsgActivity page = MessageMenuTest.openFromTheConversationTab();
        Menu menu = shadowOf(page).getOptionsMenu();
        assertNotNull("the title bar offers the settings", menu.findItem(ModularChatMsgActivity.SETTING_MENU_ID));
        assertTrue(page.onOptionsItemSelected(menu.findItem(ModularChatMsgActivity.SETTING_MENU_ID)));
        AgreedStart.idle();
        Activity settings = AgreedStart.openNextStarted();
        assertEquals(ConversationSettingsActivityV2.class, settings.getClass());

        // The name's row opens the rename dialog; the new name is confirmed.
        View nameRow = MessageMenuTest.find(settings.getWindow().getDecorView(), "Team");
        assertNotNull("the settings show the group's name", nameRow);
        while (!nameRow.isClickable()) {
            nameRow = (View) nameRow.getParent();
        }
        assertTrue(nameRow.performClick());
        AgreedStart.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) MessageMenuTest.find(dialog.getWindow().getDecorView(), "Team")).setText("Dream Team");
        assertTrue(dialog.findViewById(android.R.id.button1).performClick());
        AgreedStart.idle();

        final Conversation[] kept = new Conversation[1];
        IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>() {
            public void onSuccess(Conversation data) { kept[0] = data; }
            public void onException(String code, String reason) { }
            public void onProgress(Conversation data, int progress) { }
        }, team[0].conversationId());
        AgreedStart.idle();
        assertEquals("the IM engine keeps the new name", "Dream Team", kept[0].title());
        assertNotNull("the settings page shows it", MessageMenuTest.find(settings.getWindow().getDecorView(), "Dream Team"));
        settings.finish();
        AgreedStart.idle();
        assertNotNull("the chat's title shows it", MessageMenuTest.find(page.getWindow().getDecorView(), "Dream Team"));
    }
}
