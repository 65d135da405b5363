package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.alibaba.android.ark.AIMEngine;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;
import com.alibaba.wukong.im.MessageContent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import taurus.AccountManager;
import taurus.ActivityUtils;
import taurus.AppContext3;

/**
 * Issue 41 (chat): in a chat opened from its row, the voice switcher turns the input panel to the
 * voice button; holding it records (the microphone is a device: a source that gives sound at its
 * real pace) and letting go sends the voice message, shown as a row and kept by the IM engine.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class VoiceMessageTest {

    @After
    public void quietMicrophone() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void holdingTheVoiceButtonRecordsAndLettingGoSendsTheVoiceMessage() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                SystemClock.sleep(sizeInShorts / 16L);
                for (int i = 0; i < sizeInShorts; i++) {
                    audioData[offsetInShorts + i] = (short) ((i % 32) * 500);
                }
                return sizeInShorts;
            }
        });
        Application app = AgreedStart.start();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AIMEngine.CreateAIMEngine().CreateIMManager(AccountManager.getCurrentAccount(), new HashMap<String, String>(), null);
        AppContext3.onManagerCreated();
        final Conversation[] chat = new Conversation[1];
        IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
            public void onSuccess(Conversation data) { chat[0] = data; }
            public void onException(String code, String reason) { }
            public void onProgress(Conversation data, int progress) { }
        }, "chat", null, null, 1, 4343L);
        AgreedStart.idle();
        IMEngine.getIMService(MessageBuilder.class).buildTextMessage("say it aloud").sendTo(chat[0], null);
        AgreedStart.idle();
        final ChatMsgActivity page = MessageMenuTest.openFromTheConversationTab();
        assertEquals(1, page.getMsgListView().getCount());

        page.inputPanel.getVoiceSwitcherButton().performClick();
        AgreedStart.idle();
        Button voice = page.inputPanel.getVoiceRecordButton();
        assertEquals("the panel shows the voice button", View.VISIBLE, voice.getVisibility());
        float bottom = ActivityUtils.getScreenHeight(page) - 10f;
        long down = SystemClock.uptimeMillis();
        voice.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100f, bottom, 0));
        AgreedStart.idle();
        long held = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < held) {
            Thread.sleep(50);
            AgreedStart.idle();
        }
        voice.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100f, bottom, 0));
        AgreedStart.waitUntil(() -> page.getMsgListView().getCount() == 2);

        assertEquals("the voice message is shown as a row", 2, page.getMsgListView().getCount());
        final List<Message> kept = new ArrayList<>();
        chat[0].listPreviousMessages(null, 20, new Callback<List<Message>>() {
            public void onSuccess(List<Message> data) { kept.addAll(data); }
            public void onException(String code, String reason) { }
            public void onProgress(List<Message> data, int progress) { }
        });
        AgreedStart.idle();
        assertEquals(2, kept.size());
        Message sent = kept.get(0).createdAt() > kept.get(1).createdAt() ? kept.get(0) : kept.get(1);
        assertTrue("the engine keeps a voice message", sent.messageContent() instanceof MessageContent.AudioContent);
        assertTrue("of the time held", ((MessageContent.AudioContent) sent.messageContent()).duration() >= 1000L);
    }
}
