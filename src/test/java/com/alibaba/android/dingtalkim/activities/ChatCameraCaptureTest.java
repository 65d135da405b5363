package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.arch.lifecycle.ViewModelProvider;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.ContactQrCardTest;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.media.camera.CameraActivity;
import com.alibaba.taurus.media.camera.viewmodel.CameraViewModel;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import taurus.ImageProcessor;
import taurus.R;

/**
 * The chat's camera captures: in a chat, the "+" panel's camera page shows the picture
 * taken, and its save sends the picture to the chat. (The camera is a device: the test hands the
 * page's processors the picture a capture gives them.) The save and the retake show with
 * a size, the retake reads its word, and the save is tapped by finger at its centre.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class ChatCameraCaptureTest {

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void aPictureSavedOnTheChatsCameraIsSentToTheChat() throws Exception {
        final Conversation[] chat = new Conversation[1];
        ChatMsgActivity page = PlusPanelTest.openChatWithBob(chat);
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PlusPanelTest.tapInPanel(page, R.string.common_camera);
        Activity camera = AgreedStart.openNextStarted();
        assertTrue(camera instanceof CameraActivity);

        // The picture the phone's camera takes goes through the page's processors, as a capture does.
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        CameraViewModel model = new ViewModelProvider((CameraActivity) camera, new ViewModelProvider.NewInstanceFactory()).get(CameraViewModel.class);
        for (ImageProcessor processor : model.getInterceptors()) {
            processor.process(camera, picture, (success, processed) -> { });
        }
        AgreedStart.idle();
        View save = camera.findViewById(R.id.iv_confirm);
        assertTrue("the picture taken shows, with its save", save != null && save.isShown());
        TextView retake = camera.findViewById(R.id.tv_reset);
        assertTrue("the retake is shown with a size", retake.isShown() && retake.getWidth() > 0 && retake.getHeight() > 0);
        assertEquals("Retake", retake.getText().toString());
        // The phone's storage and its media store, which the save writes the picture into.
        ShadowEnvironment.addExternalDir(new File(camera.getCacheDir(), "sdcard").getAbsolutePath());
        Robolectric.buildContentProvider(PlusPanelTest.MediaLibrary.class).create(MediaStore.AUTHORITY);
        // the user taps the save at its centre, as a finger does
        ContactQrCardTest.tap(save);
        List<Message> kept = new ArrayList<>();
        AgreedStart.waitUntil(() -> PlusPanelTest.listed(chat[0], kept) == 1);
        assertTrue(camera.isFinishing());
        assertEquals(1, kept.size());
        assertTrue("the chat keeps a picture message", kept.get(0).messageContent() instanceof MessageContent.ImageContent);
    }
}
