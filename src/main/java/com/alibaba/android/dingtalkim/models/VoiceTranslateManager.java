package com.alibaba.android.dingtalkim.models;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.wukong.im.Message;

import java.util.HashMap;
import java.util.Map;

import taurus.MessageUpdater;

/**
 * The voice-to-text state of the voice messages of one chat screen, by message id: 0 not
 * translated, 1 translating, 2 translated (text shown), 3 failed. The text of a voice message is
 * kept in its "voice_translate_content" local extra; a translation that has no text after 60 s
 * fails. Each change of state is told to the listener.
 */
public class VoiceTranslateManager {

    public static final int STATE_NONE = 0;
    public static final int STATE_TRANSLATING = 1;
    public static final int STATE_DONE = 2;
    public static final int STATE_FAILED = 3;

    private static final long TIMEOUT_MS = 60000L;
    private static final String KEY_CONTENT = "voice_translate_content";
    private static final String KEY_OPEN = "voice_translate_open";

    /** The state of one voice message. */
    public static class TranslateStatus {
        public int state = STATE_NONE;
        /** How many of the following voice messages are translated after this one. */
        public int remainingCount;
        public String text;
    }

    private final Activity activity;
    private final Map<Long, TranslateStatus> states = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MessageUpdater.MessageListener2 translateListener;

    public VoiceTranslateManager(Activity activity) {
        this.activity = activity;
    }

    public void setTranslateListener(MessageUpdater.MessageListener2 translateListener) {
        this.translateListener = translateListener;
    }

    /** The message's state; a message seen for the first time starts from its local extras. */
    public synchronized TranslateStatus getTranslateStatus(Message message) {
        if (message == null) {
            TranslateStatus none = new TranslateStatus();
            none.state = STATE_FAILED;
            return none;
        }
        TranslateStatus status = states.get(message.messageId());
        if (status == null) {
            status = new TranslateStatus();
            Map<String, String> extras = message.localExtras();
            if (extras != null && TextUtils.equals(extras.get(KEY_OPEN), "1")) {
                status.text = extras.get(KEY_CONTENT);
                status.state = STATE_DONE;
            }
            states.put(message.messageId(), status);
        }
        return status;
    }

    public boolean isTranslating(Message message) {
        return message != null && getTranslateStatus(message).state == STATE_TRANSLATING;
    }

    /**
     * Shows the text of a sent voice message: at once when its text is already known, else the
     * message waits (translating) until its text arrives or the time runs out.
     */
    public void translate(final Message message, int remainingCount) {
        if (message == null || message.status() != Message.MessageStatus.SENT) {
            return;
        }
        final TranslateStatus status = getTranslateStatus(message);
        if (status.state == STATE_TRANSLATING || status.state == STATE_DONE) {
            return;
        }
        status.remainingCount = remainingCount;
        if (!takeText(message, status)) {
            status.state = STATE_TRANSLATING;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (status.state == STATE_TRANSLATING && !takeText(message, status)) {
                        status.state = STATE_FAILED;
                    }
                    notifyChanged(message);
                }
            }, TIMEOUT_MS);
        }
        notifyChanged(message);
    }

    /** Hides the text of the voice message again; it stays in the local extras for a later show. */
    public void hide(Message message) {
        if (message == null) {
            return;
        }
        TranslateStatus status = getTranslateStatus(message);
        status.state = STATE_NONE;
        Map<String, String> extras = message.localExtras();
        Map<String, String> update = extras == null ? new HashMap<String, String>() : new HashMap<>(extras);
        update.put(KEY_OPEN, "0");
        message.updateLocalExtras(update);
        notifyChanged(message);
    }

    /** Takes the message's text from its local extras; true when there was one. */
    private boolean takeText(Message message, TranslateStatus status) {
        Map<String, String> extras = message.localExtras();
        String text = extras == null ? null : extras.get(KEY_CONTENT);
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        status.text = text;
        status.state = STATE_DONE;
        Map<String, String> update = new HashMap<>(extras);
        update.put(KEY_OPEN, "1");
        message.updateLocalExtras(update);
        return true;
    }

    private void notifyChanged(Message message) {
        if (translateListener != null && (activity == null || !activity.isFinishing())) {
            translateListener.onMessageSent(message);
        }
    }
}
