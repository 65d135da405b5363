/*
 * Tracks speech-to-text translation of audio messages by message id, moving each through the
 * states idle, translating, shown and failed. translate either shows text that is already stored
 * or starts a request, which prefetches the audio and arms a 60-second timeout.
 * onVoiceTranslateData applies partial and final results in version order: each partial pushes the
 * deadline back, and a final result is saved into the message's local extras. Results, timeouts
 * and cancels all end in notifyStatusChanged so views refresh. Timings for the first and last
 * result are reported to statistics for the message started most recently.
 */
package com.alibaba.taurus.dingtalkadapter.im.messageviw.audio.model;

import android.content.Context;
import android.os.Handler;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.VoiceTranslateData;
import com.alibaba.wukong.im.adapter.message.content.AudioContentImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import taurus.AudioTranslateTaskManager;
import taurus.Logger3;
import taurus.MessageUpdater;
import taurus.MessageUtils2;
import taurus.ResourceIds;
import taurus.VoiceTranslateUtils2;

public class AudioTranslateManager {

    private final Context context;

    /**
     * Per-message state: version orders incoming results, timeoutTask is the pending deadline,
     * scheduled makes a timeout ask the task manager to schedule its next item, and source records
     * the caller's start code.
     */
    public static class TranslateState {
        // 0 idle, 1 translating, 2 shown, 3 failed
        public int status;
        public String content;
        public long version;
        public Runnable timeoutTask;
        public boolean scheduled = false;
        public int source;
    }

    /**
     * Keyed by message id. Entries are created on first lookup and are not removed by this class,
     * so state persists across repeated lookups.
     */
    private final LongSparseArray<TranslateState> translateStates = new LongSparseArray<>();

    private MessageUpdater.MessageListener2 listener;

    /**
     * The handler is bound to the looper of the thread that constructs the manager, so timeouts
     * run on that thread.
     */
    private final Handler handler = new Handler();
    private final List<Runnable> pendingTimeouts = new ArrayList<>();

    /**
     * requestTime, translatingMessageId, firstTranslateCost and partialCount are shared by all
     * messages and describe only the most recent start, so timing is reported only when that same
     * message finishes.
     */
    private long requestTime;
    private long firstTranslateCost;

    private final Statistics statistics;
    private int partialCount = 0;
    private long translatingMessageId;

    public AudioTranslateManager(Context context) {
        this.context = context;
        statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
    }

    public void onVoiceTranslateData(Message message, VoiceTranslateData data) {
        if (message == null || data == null) {
            return;
        }
        // Only sent messages take part; results for any other status are ignored.
        if (message.status() != Message.MessageStatus.SENT) {
            return;
        }
        TranslateState state = getTranslateState(message);
        if (state == null) {
            return;
        }
        // Versions must strictly increase, so a repeated or older chunk is dropped.
        if (data.version <= state.version) {
            return;
        }
        // Results that arrive after a timeout, a cancel or completion are ignored, because the
        // state has left translating.
        if (state.status != 1) {
            return;
        }
        state.content = data.content;
        state.version = data.version;
        if (data.finished) {
            if (translatingMessageId == message.messageId()) {
                if (message.messageContent() instanceof MessageContent.AudioContent) {
                    reportTranslateTime(((MessageContent.AudioContent) message.messageContent()).duration());
                }
            }
            // partialCount is cleared only after reportTranslateTime, which reads it to choose the
            // first-result time.
            partialCount = 0;
            // An empty final result is replaced by a placeholder string, so the shown state always
            // has text to display.
            if (TextUtils.isEmpty(state.content) && context != null) {
                state.content = context.getString(ResourceIds.AltStringIds.voice_translate_empty_content);
            }
            // Saving open=1 and the text lets a newly created TranslateState for this message
            // start as shown with the same content.
            Map<String, String> localExtras = message.localExtras();
            if (localExtras == null) {
                localExtras = new HashMap<>();
            }
            localExtras.put("voice_translate_open", "1");
            localExtras.put("voice_translate_content", state.content);
            message.updateLocalExtras(localExtras);
            state.status = 2;
            cancelTimeout(message);
        } else {
            // Only the first partial since the last final result sets firstTranslateCost. For
            // example, a request at t=1000 whose first partial arrives at t=1800 records 800.
            if (partialCount++ == 0) {
                firstTranslateCost = System.currentTimeMillis() - requestTime;
            }
            resetTimeout(message);
        }
        notifyStatusChanged(message);
    }

    private void reportTranslateTime(long duration) {
        MeasureValueSet measureValueSet = MeasureValueSet.create();
        long translateCost = System.currentTimeMillis() - requestTime;
        // With no partials, the final result is also the first, so both reported times equal
        // translateCost.
        if (partialCount == 0) {
            measureValueSet.setValue("first_voice_translate_time", translateCost);
        } else {
            measureValueSet.setValue("first_voice_translate_time", firstTranslateCost);
        }
        measureValueSet.setValue("last_voice_translate_time", translateCost);
        measureValueSet.setValue("message_voice_duration_time", duration);
        if (statistics != null) {
            statistics.commit("AudioTranslation", "voice_translate_time", (DimensionValueSet) null, measureValueSet);
        }
    }

    /**
     * Creates and caches the state on first access, and returns null only for a null message.
     */
    public TranslateState getTranslateState(Message message) {
        if (message != null) {
            TranslateState state = translateStates.get(message.messageId());
            if (state == null) {
                state = createTranslateState(message);
                translateStates.put(message.messageId(), state);
            }
            return state;
        }
        return null;
    }

    /**
     * Restores state from local extras. open=1 means shown, and stored text is kept even when open
     * is 0, which lets startTranslate show it again without a new request.
     */
    private TranslateState createTranslateState(Message message) {
        TranslateState state = new TranslateState();
        if (message != null) {
            Map<String, String> localExtras = message.localExtras();
            if (localExtras != null) {
                if ("1".equals(localExtras.get("voice_translate_open"))) {
                    state.status = 2;
                }
                state.content = localExtras.get("voice_translate_content");
            }
        }
        return state;
    }

    /**
     * A null or unsent message reports 3, the failed status.
     */
    public int getTranslateStatus(Message message) {
        if (message != null && message.status() == Message.MessageStatus.SENT) {
            TranslateState state = getTranslateState(message);
            if (state != null) {
                return state.status;
            }
        }
        return 3;
    }

    /**
     * Acts only from idle or failed. Stored text is shown at once; otherwise a request starts and
     * a timeout is armed.
     */
    private void startTranslate(Message message, int source) {
        if (message == null || message.status() != Message.MessageStatus.SENT) {
            return;
        }
        TranslateState state = getTranslateState(message);
        if (state != null) {
            if (state.status == 0 ||
                    state.status == 3) {
                if (!TextUtils.isEmpty(state.content)) {
                    Map<String, String> localExtras = message.localExtras();
                    if (localExtras == null) {
                        localExtras = new HashMap<>();
                    }
                    localExtras.put("voice_translate_open", "1");
                    message.updateLocalExtras(localExtras);
                    state.status = 2;
                    state.source = source;
                } else if (state.status != 1) {
                    // Marks this message as the one whose timing will be reported when its final
                    // result arrives.
                    requestTime = System.currentTimeMillis();
                    translatingMessageId = message.messageId();
                    state.status = 1;
                    state.source = source;
                    prefetchAudio(message);
                    scheduleTimeout(message);
                }
                notifyStatusChanged(message);
            }
        }
    }

    public void translate(Message message) {
        startTranslate(message, 0);
    }

    public void prefetchAudio(Message message) {
        // Encrypted messages are not sent for translation. The cast assumes audio content, and any
        // failure is only logged; in both cases the state stays translating until the timeout
        // marks it failed.
        if (message != null && !MessageUtils2.isEncryptMessage(message)) {
            try {
                AudioContentImpl audioContent = (AudioContentImpl) message.messageContent();
                if (message.conversation() != null && !TextUtils.isEmpty(audioContent.getMContent().mediaId)) {
                    VoiceTranslateUtils2.Companion.translateAudioMessage(message, audioContent.getMContent().mediaId, "");
                }
            } catch (Exception e) {
                Logger3.log("AudioTranslateManager", e.getMessage());
            }
        }
    }

    /**
     * Removes the runnable from the handler and the pending list and clears it, so the next
     * schedule starts clean.
     */
    private void cancelTimeout(Message message) {
        if (message != null) {
            TranslateState state = getTranslateState(message);
            if (state != null && state.timeoutTask != null) {
                handler.removeCallbacks(state.timeoutTask);
                pendingTimeouts.remove(state.timeoutTask);
                state.timeoutTask = null;
            }
        }
    }

    /**
     * Cancelling first keeps at most one timeout pending per message.
     */
    private void scheduleTimeout(Message message) {
        cancelTimeout(message);
        if (message != null) {
            TranslateState state = getTranslateState(message);
            state.timeoutTask = new TimeoutTask(message);
            pendingTimeouts.add(state.timeoutTask);
            handler.postDelayed(state.timeoutTask, 60000L);
        }
    }

    private void resetTimeout(Message message) {
        scheduleTimeout(message);
    }

    /**
     * Keeps the message so that, when the delay expires, the timeout can look up that message's
     * state.
     */
    class TimeoutTask implements Runnable {

        private final Message message;

        TimeoutTask(Message message) {
            this.message = message;
        }

        @Override
        public void run() {
            onTranslateTimeout(message);
        }
    }

    /**
     * Only a state that is still translating becomes failed; its partial text and version are
     * wiped so a retry starts from version 0.
     */
    private void onTranslateTimeout(Message message) {
        if (message != null && message.status() == Message.MessageStatus.SENT) {
            TranslateState state = getTranslateState(message);
            if (state != null && state.status == 1) {
                state.status = 3;
                state.content = null;
                state.version = 0;
                if (state.scheduled) {
                    AudioTranslateTaskManager.getInstance().scheduleNextOnError(message);
                }
                cancelTimeout(message);
                notifyStatusChanged(message);
            }
        }
    }

    /**
     * From translating, returns to idle and discards partial text. From shown, returns to idle but
     * keeps the content and writes open=0, so a later translate shows the text again without a
     * request.
     */
    public void cancelTranslate(Message message) {
        if (message != null && message.status() == Message.MessageStatus.SENT) {
            TranslateState state = getTranslateState(message);
            if (state != null) {
                // 如果正在加载，取消请求，回到初始状态
                if (state.status == 1) {
                    state.status = 0;
                    state.content = null;
                    state.version = 0;
                    cancelTimeout(message);
                    notifyStatusChanged(message);
                } else if (state.status == 2) {
                    // 如果已经展示，则隐藏起来
                    Map<String, String> localExtras = message.localExtras();
                    if (localExtras == null) {
                        localExtras = new HashMap<>();
                    }
                    localExtras.put("voice_translate_open", "0");
                    message.updateLocalExtras(localExtras);
                    state.status = 0;
                }
                VoiceTranslateUtils2.Companion.notifyExtensionChanged(message);
            }
        }
    }

    /**
     * onMessageSent is used here as the refresh signal, and the extension-change notice is sent
     * whether or not a listener is set.
     */
    private void notifyStatusChanged(Message message) {
        if (listener != null) {
            listener.onMessageSent(message);
        }
        VoiceTranslateUtils2.Companion.notifyExtensionChanged(message);
    }

}
