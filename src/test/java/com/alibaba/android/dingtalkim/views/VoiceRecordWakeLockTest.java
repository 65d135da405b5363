/*
 * Records voice through a fake microphone and checks the wake lock across a long advance of the
 * main looper. The fake source blocks each read in proportion to its size, so capture paces itself
 * like a real device. The test starts the app, grants the record permission, creates the IM
 * manager for the current account, makes a chat with one message and opens it from the
 * conversation tab. It switches the input panel to voice, presses the record button without
 * releasing it, and requires the newest wake lock to be held both right away and after 75 seconds.
 * A cancel then ends the press, and @After removes the fake source.
 */
package com.alibaba.android.dingtalkim.views;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;

import com.alibaba.android.ark.AIMEngine;
import com.alibaba.android.dingtalkim.activities.ChatMsgActivity;
import com.alibaba.android.dingtalkim.activities.MessageMenuTest;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.MessageBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowPowerManager;

import java.time.Duration;
import java.util.HashMap;

import taurus.AccountManager;
import taurus.ActivityUtils;
import taurus.AppContext3;

/**
 * The chat's voice recording: a recording may last 300 s, and the screen stays on (the
 * recording view's wake lock is held) for all of it, past the 70 s the lock used to time out at.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class VoiceRecordWakeLockTest {

    @After
    public void quietMicrophone() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void theScreenStaysOnPastSeventySecondsOfRecording() throws Exception {
        // Each read sleeps sizeInShorts / 16 ms, which is 16,000 shorts per second: a 3,200-short
        // read blocks 200 ms. The buffer is left untouched but reported as full.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                try {
                    Thread.sleep(sizeInShorts / 16L);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so the reading thread still sees the
                    // interruption.
                    Thread.currentThread().interrupt();
                }
                return sizeInShorts;
            }
        });
        Application app = AgreedStart.start();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The manager is created with an empty option map and a null listener, before AppContext3
        // is told it exists.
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
        ChatMsgActivity page = MessageMenuTest.openFromTheConversationTab();
        page.inputPanel.getVoiceSwitcherButton().performClick();
        AgreedStart.idle();
        Button voice = page.inputPanel.getVoiceRecordButton();
        // Presses 10 px above the screen's bottom edge at x = 100; the cancel reuses this point.
        float bottom = ActivityUtils.getScreenHeight(page) - 10f;
        long down = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, so the button stays pressed for the whole wait.
        voice.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100f, bottom, 0));
        AgreedStart.idle();
        // The shadow returns the most recently created lock, so the lock checked is the last one
        // made up to this point.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertNotNull("recording keeps the screen on", lock);
        assertTrue("recording keeps the screen on", lock.isHeld());

        // Advances the paused main looper's clock by 75 s and runs every task due in that span, so
        // any main-looper timeout shorter than that fires here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(75));
        assertTrue("and still does after 75 s of it", lock.isHeld());
        // ACTION_CANCEL closes the gesture opened by the down, with the same down time; the idle
        // lets its handling run.
        voice.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 100f, bottom, 0));
        AgreedStart.idle();
    }
}
