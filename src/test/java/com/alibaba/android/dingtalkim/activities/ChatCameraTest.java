package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.media.camera.CameraActivity;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

import taurus.R;

/**
 * Issue 39 (the camera page): in a chat, the "+" panel's camera entry opens the camera page. The
 * phone is a device with no camera here: capture takes nothing, and backing out leaves the chat
 * with no message.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class ChatCameraTest {

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void theChatsCameraOpensAndTakesNothingOnAPhoneWithNoCamera() throws Exception {
        final Conversation[] chat = new Conversation[1];
        ChatMsgActivity page = PlusPanelTest.openChatWithBob(chat);
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        assertTrue(page.inputPanel.getAddAppButton().performClick());
        AgreedStart.idle();
        View entry = MessageMenuTest.find(page.inputPanel, page.getString(R.string.common_camera));
        assertNotNull("the + panel offers the camera", entry);
        while (entry.findViewById(R.id.icon_container) == null) {
            entry = (View) entry.getParent();
        }
        assertTrue(entry.findViewById(R.id.icon_container).performClick());
        AgreedStart.idle();
        Activity camera = AgreedStart.openNextStarted();
        assertTrue(camera instanceof CameraActivity);

        camera.findViewById(R.id.btn_capture).performClick();
        AgreedStart.idle();
        assertNull("no picture taken", shadowOf(page.getApplication()).peekNextStartedActivity());
        camera.onBackPressed();
        AgreedStart.idle();
        assertTrue(camera.isFinishing());
        List<Message> kept = new ArrayList<>();
        assertEquals(0, PlusPanelTest.listed(chat[0], kept));
    }
}
