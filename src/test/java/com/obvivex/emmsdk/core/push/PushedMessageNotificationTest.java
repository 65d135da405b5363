package com.obvivex.emmsdk.core.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.activity.HomeActivity;
import com.obvivex.emmsdk.ManagedDevice;
import com.obvivex.emmsdk.api.EmmSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * After the app's start and the SDK's set-up (EmmSDK.init; its key check is posted for later and
 * stays in force), the server's message push (cmd 0) is shown as a notification with the message,
 * and a tap on it opens the app (the intent UiManager asks its UI callback for); so is the server's
 * app update notice (cmd 3), as the notification of that app.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class PushedMessageNotificationTest {

    @Test
    public void aPushedMessageIsNotifiedAndItsTapOpensTheApp() throws Exception {
        Application app = AgreedStart.start();
        EmmSDK.init(app);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        ManagedDevice.push(app, "0", "f-0-1", "{\"alert\":\"Meeting room B is closed today\",\"infoType\":0}");

        AgreedStart.waitUntil(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Meeting room B is closed today", shadowOf(shown).getContentText().toString());
        assertNotNull(shown.contentIntent);
        Intent opened = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(new ComponentName(app, HomeActivity.class), opened.getComponent());
    }

    @Test
    public void anAppUpdateNoticeIsNotifiedAndItsTapOpensTheApp() throws Exception {
        Application app = AgreedStart.start();
        EmmSDK.init(app);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        ManagedDevice.push(app, "3", "f-3-1", "{\"id\":\"52\",\"alert\":\"Notes 3.0 is available\"}");

        AgreedStart.waitUntil(() -> shadowOf(notifications).getNotification(20052) != null);
        Notification shown = shadowOf(notifications).getNotification(20052);
        assertEquals("Notes 3.0 is available", shadowOf(shown).getContentTitle().toString());
        Intent opened = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(new ComponentName(app, HomeActivity.class), opened.getComponent());
    }
}
