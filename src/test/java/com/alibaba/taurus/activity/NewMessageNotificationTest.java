package com.alibaba.taurus.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.alibaba.dinggov.ui.components.SettingItemView;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.R;
import com.alibaba.taurus.StartApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Records;

/**
 * New-message notifications: signed in, the user opens the new-message notification
 * settings, switches chat notifications off and confirms; the IM server keeps the setting, the
 * switch stays off, and the page opened again shows it off.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class NewMessageNotificationTest {

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void chatNotificationsSwitchedOffStayOff() throws Exception {
        Records records = new Records();
        Application app = AgreedStart.signIn(records, records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau")));
        Activity page = AgreedStart.open(new Intent(app, NewMsgNotificationActivity.class));
        SettingItemView chat = page.findViewById(R.id.item_notification_im);
        AgreedStart.waitUntil(chat::isChecked);
        assertTrue(chat.isChecked());

        // The chat notifications row shows its title and its switch with a size, where a user can tap it.
        android.view.View chatSwitch = chat.findViewById(R.id.btn_toggle);
        assertTrue("the chat notifications switch's size", chatSwitch.isShown() && chatSwitch.getWidth() > 0 && chatSwitch.getHeight() > 0);
        assertTrue("the chat notifications row's title: " + AgreedStart.texts(chat), AgreedStart.texts(chat).contains("Chat notifications"));
        chatSwitch.performClick();
        AgreedStart.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AgreedStart.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing() && !chat.isChecked());

        assertFalse(chat.isChecked());
        assertFalse(String.valueOf(ShadowToast.getTextOfLatestToast()).equals(page.getString(R.string.notification_set_error)));
        Activity again = AgreedStart.open(new Intent(app, NewMsgNotificationActivity.class));
        SettingItemView meetingAgain = again.findViewById(R.id.item_notification_meeting);
        // Both switches load together; the meeting one, never set, shows on once loaded.
        AgreedStart.waitUntil(meetingAgain::isChecked);
        assertTrue(meetingAgain.isChecked());
        assertFalse(((SettingItemView) again.findViewById(R.id.item_notification_im)).isChecked());
    }
}
