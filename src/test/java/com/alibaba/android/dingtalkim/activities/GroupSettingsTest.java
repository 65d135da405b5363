package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.alibaba.android.ark.AIMEngine;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.R;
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
 * a new name given there is kept by the IM engine and shown in the chat's title. Issue 60: on a
 * phone's screen the page's rows are one under another, each as wide as the page and short, and
 * its switches read Off.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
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
        ViewGroup rows = settings.findViewById(R.id.ll_plugin_area);
        int shownRows = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (row.getVisibility() == View.VISIBLE) {
                shownRows++;
                assertTrue("row " + i + " is " + row.getWidth() + "x" + row.getHeight() + " px", row.getWidth() == rows.getWidth()
                        && row.getHeight() > 0 && row.getHeight() < settings.getResources().getDisplayMetrics().heightPixels / 4);
            }
        }
        assertTrue(shownRows > 5);
        int switches = 0;
        for (View view : shown(rows, new java.util.ArrayList<>())) {
            if (view instanceof ToggleButton) {
                switches++;
                assertEquals(settings.getString(R.string.dt_accessibility_toggle_status_close), ((ToggleButton) view).getText().toString());
            }
        }
        assertTrue("the page has its switches", switches >= 2);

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

    /** The views shown in the view, itself included. */
    private static java.util.List<View> shown(View view, java.util.List<View> found) {
        if (view.getVisibility() == View.VISIBLE) {
            found.add(view);
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    shown(((ViewGroup) view).getChildAt(i), found);
                }
            }
        }
        return found;
    }
}
