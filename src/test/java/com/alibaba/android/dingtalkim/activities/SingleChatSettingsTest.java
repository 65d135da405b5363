package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import com.alibaba.android.dingtalkui.actionbar.DtToolbar;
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

import server.ContactsRoutes;
import server.Records;
import taurus.R;

/**
 * A one-to-one chat's settings, opened by finger from the chat's title bar, list the
 * single chat's own menu (the peer's profile and the add-member cell, files and search, pin and
 * mute, clear history; voice-to-text and report where configured), not the group's; Pin to top,
 * tapped by finger, is kept by the IM engine and the row's switch reads on.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class SingleChatSettingsTest {

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void aSingleChatsSettingsListItsOwnMenuAndPinIt() throws Exception {
        Records records = new Records();
        Records.Organisation bureau = records.addOrganisation("Example Bureau");
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", bureau);
        Records.Account bob = records.addAccount("bob", "Secret-456", "Bob", bureau);
        ContactsRoutes.placeIn(records, bob.staff, "Sales");
        AgreedStart.signIn(records, alice);
        // a chat of two is a one-to-one chat
        Conversation chat = GroupManagementTest.createTeam(bob.accountId);

        Activity settings = GroupManagementTest.openSettingsFromItsChat();
        View page = settings.getWindow().getDecorView();
        View rows = settings.findViewById(R.id.ll_plugin_area);
        for (String row : new String[] {"Bob", settings.getString(R.string.add_group_member_operation),
                settings.getString(R.string.chat_action_bar_title_file), settings.getString(R.string.chat_action_bar_title_search),
                settings.getString(R.string.conversation_sticky), settings.getString(R.string.conversation_notice_mute),
                settings.getString(R.string.conversation_list_clear)}) {
            assertNotNull("the single chat's settings show " + row, MessageMenuTest.find(rows, row));
        }
        // Bob's row reads his department under his name.
        AgreedStart.waitUntil(() -> MessageMenuTest.find(rows, "Example Bureau-Sales") != null);
        assertNotNull("Bob's row reads his department", MessageMenuTest.find(rows, "Example Bureau-Sales"));
        for (int group : new int[] {R.string.conversation_title, R.string.conversation_quit, R.string.dt_intelligence_group_assistant}) {
            assertNull("no group row " + settings.getString(group), MessageMenuTest.find(page, settings.getString(group)));
        }

        // Pin to top, tapped by finger: the IM engine keeps the chat on top and the switch reads on.
        View pin = MessageMenuTest.find(rows, settings.getString(R.string.conversation_sticky));
        ToggleButton toggle = ((View) pin.getParent()).findViewById(R.id.menu_item_toggle);
        assertFalse(toggle.isChecked());
        GroupManagementTest.tap(settings, toggle, toggle.getText().toString());
        final Conversation[] kept = new Conversation[1];
        IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>() {
            public void onSuccess(Conversation data) { kept[0] = data; }
            public void onException(String code, String reason) { }
            public void onProgress(Conversation data, int progress) { }
        }, chat.conversationId());
        AgreedStart.idle();
        assertTrue("the IM engine keeps the chat on top", kept[0].getTop() > 0);
        assertTrue("the switch reads on", toggle.isChecked());

        // The page's toolbar holds its title (shown once the page scrolls past its
        // header), and its back glyph, tapped by finger, goes back.
        DtToolbar toolbar = (DtToolbar) ((ViewGroup) settings.findViewById(R.id.scroll_view).getParent()).getChildAt(0);
        assertEquals(settings.getString(R.string.conversation_setting), toolbar.getTitle().toString());
        ChatSearchTest.tap(toolbar.getNavButtonView());
        assertTrue("the back glyph goes back", settings.isFinishing());
    }
}
