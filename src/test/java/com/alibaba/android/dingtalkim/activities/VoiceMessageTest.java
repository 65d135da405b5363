package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.ark.AIMEngine;
import com.alibaba.android.dingtalkbase.widgets.voice.VoicePlayerView;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import taurus.AccountManager;
import taurus.ActivityUtils;
import taurus.AppContext3;
import taurus.BootstrapHolder;
import taurus.R;

/**
 * The chat: in a chat opened from its row, the voice switcher turns the input panel to the
 * voice button; holding it records (the microphone is a device: a source that gives sound at its
 * real pace) and letting go sends the voice message, shown as a row and kept by the IM engine.
 * Two recorded messages show as voice rows with their durations, and a tap on one plays
 * its file (the recorder's file is one MediaPlayer opens). Each duration is the time held
 * and shows beside the play button and the bar, in one row.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class VoiceMessageTest {

    @After
    public void quietMicrophone() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void holdingTheVoiceButtonRecordsAndLettingGoSendsTheVoiceMessageATapPlays() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                // 16 samples a millisecond: the microphone gives them at their real pace (a
                // real sleep: Robolectric's SystemClock.sleep passes no time).
                try {
                    Thread.sleep(sizeInShorts / 16L);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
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
        holdAndLetGo(page, voice, 1500);
        holdAndLetGo(page, voice, 2500);
        AgreedStart.waitUntil(() -> page.getMsgListView().getCount() == 3);

        assertEquals("the voice messages are shown as rows", 3, page.getMsgListView().getCount());
        final List<Message> kept = new ArrayList<>();
        chat[0].listPreviousMessages(null, 20, new Callback<List<Message>>() {
            public void onSuccess(List<Message> data) { kept.addAll(data); }
            public void onException(String code, String reason) { }
            public void onProgress(List<Message> data, int progress) { }
        });
        AgreedStart.idle();
        assertEquals(3, kept.size());
        ListView rows = MultiSelectDeleteTest.layOut(page);
        VoicePlayerView played = null;
        String playedPath = null;
        long[] heldMs = {0, 1500, 2500};
        for (int row = 1; row <= 2; row++) {
            VoicePlayerView player = (VoicePlayerView) rows.getChildAt(row).findViewById(R.id.voice_play_view);
            assertNotNull("a voice row shows the voice player", player);
            Message sent = null;
            for (Message message : kept) {
                sent = String.valueOf(message.messageId()).equals(player.getmAudioId()) ? message : sent;
            }
            assertTrue("the engine keeps a voice message", sent.messageContent() instanceof MessageContent.AudioContent);
            long ms = ((MessageContent.AudioContent) sent.messageContent()).duration();
            assertTrue("of the time held: " + ms + " ms for " + heldMs[row], Math.abs(ms - heldMs[row]) < 1000L);
            long seconds = ms / 1000L;
            TextView length = (TextView) player.findViewById(R.id.tv_audio_length);
            assertEquals("the row shows its duration", String.format("%02d:%02d", seconds / 60, seconds % 60), length.getText().toString());
            assertTrue("the duration is " + length.getHeight() + " px tall", length.isShown() && length.getLineCount() == 1 && length.getHeight() >= length.getLayout().getHeight());
            TextView button = (TextView) player.findViewById(R.id.btn_play_pause);
            assertEquals("the play button's glyph is one line", 1, button.getLineCount());
            View bar = player.findViewById(R.id.seekbar_voice);
            assertTrue("button, bar and length sit in one row", button.getTop() < bar.getBottom() && bar.getTop() < button.getBottom()
                    && length.getTop() < bar.getBottom() && bar.getTop() < length.getBottom() && button.getRight() <= bar.getLeft() && bar.getRight() <= length.getLeft());
            playedPath = player.getAudioUrl();
            played = player;
        }
        // MediaPlayer opens the recorded file only when it is a WAVE file whose header holds the
        // 16 kHz mono 16-bit PCM the recorder takes and the length of its data.
        byte[] file = Files.readAllBytes(new File(playedPath).toPath());
        ByteBuffer header = ByteBuffer.wrap(file).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("a file MediaPlayer opens", "RIFFWAVEfmt data",
                new String(file, 0, 4, "US-ASCII") + new String(file, 8, 8, "US-ASCII") + new String(file, 36, 4, "US-ASCII"));
        assertEquals("of PCM, mono, 16 kHz, 16 bits", Arrays.asList(1, 1, 16000, 16),
                Arrays.asList((int) header.getShort(20), (int) header.getShort(22), header.getInt(24), (int) header.getShort(34)));
        assertEquals("with its data's length", file.length - 44, header.getInt(40));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(playedPath), new ShadowMediaPlayer.MediaInfo((file.length - 44) / 32, 0));
        played.performClick();
        AgreedStart.idle();
        assertEquals("a tap plays the voice message", BootstrapHolder.STATE_PLAYING, BootstrapHolder.getInstance().getState());
        assertEquals("and the row shows the pause button", "■",
                ((TextView) played.findViewById(R.id.btn_play_pause)).getText().toString());
    }

    /** Holds the voice button for about this many ms, then lets go; the message's row follows. */
    private static void holdAndLetGo(ChatMsgActivity page, Button voice, long ms) throws Exception {
        int rows = messageRows(page);
        float bottom = ActivityUtils.getScreenHeight(page) - 10f;
        long down = SystemClock.uptimeMillis();
        voice.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100f, bottom, 0));
        AgreedStart.idle();
        // The app's clock moves with the real time the microphone takes.
        long start = System.currentTimeMillis(), shown = start;
        while (System.currentTimeMillis() < start + ms) {
            Thread.sleep(50);
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - shown));
            shown = now;
        }
        voice.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100f, bottom, 0));
        AgreedStart.waitUntil(() -> messageRows(page) == rows + 1);
    }

    /** The list's message rows (while recording, the list shows a footer row as well). */
    private static int messageRows(ChatMsgActivity page) {
        ListView list = page.getMsgListView();
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
