package com.alibaba.taurus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.provider.Settings;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.R;
import com.alibaba.taurus.StartApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import server.Records;

/**
 * The notification settings: signed in, the new-message notification page's chat
 * message row opens that kind's settings page, which (Android O and later) sends the user to the
 * system settings of the notification channel the app's chat messages are posted on.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class MessageChannelSettingsTest {

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void theChatMessageRowLeadsToItsChannelsSystemSettings() throws Exception {
        Records records = new Records();
        Application app = AgreedStart.signIn(records, records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau")));
        Activity page = AgreedStart.open(new Intent(app, NewMsgNotificationActivity.class));
        AgreedStart.waitUntil(() -> page.findViewById(R.id.item_common_message).isShown());
        // The chat message row is shown with a size and its title, where a user can tap it.
        android.view.View chatRow = page.findViewById(R.id.item_common_message);
        assertTrue("the chat message row's size", chatRow.getWidth() > 0 && chatRow.getHeight() > 0);
        assertTrue("the chat message row's title: " + AgreedStart.texts(chatRow), AgreedStart.texts(chatRow).contains(app.getString(R.string.and_notification_chat)));
        chatRow.performClick();
        AgreedStart.idle();
        Activity common = AgreedStart.openNextStarted();
        assertEquals(MsgNotificationSettingActivity.class, common.getClass());
        assertTrue(AgreedStart.texts(common.getWindow().getDecorView()).contains("Sound: Default\n"));
        common.findViewById(R.id.item_message_setting_go).performClick();
        AgreedStart.idle();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        String channel = settings.getStringExtra(Settings.EXTRA_CHANNEL_ID);
        assertEquals("dt_msg", channel);
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(channel));
    }
}
