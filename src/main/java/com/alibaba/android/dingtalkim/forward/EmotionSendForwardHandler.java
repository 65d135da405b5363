/*
 * For each conversation, send2ConversationImpl hands sendThenAppendText a SendStep that sends
 * mEmotion through the MessageSender it is given.
 */
package com.alibaba.android.dingtalkim.forward;

import android.app.Activity;

import com.alibaba.android.dingtalkim.imtools.EmotionObjectWrapper;
import com.alibaba.wukong.im.Conversation;

import taurus.MessageSender;

/**
 * Sends one emotion (picked in an emotion panel) into each chosen conversation, followed by the
 * note typed in the forward dialog.
 */
public class EmotionSendForwardHandler extends Single2MultipleForwardHandler {

    private static final long serialVersionUID = 1L;

    private final EmotionObjectWrapper mEmotion;

    public EmotionSendForwardHandler(EmotionObjectWrapper emotion) {
        mEmotion = emotion;
    }

    @Override
    protected boolean paramInvalidate() {
        // A null emotion makes the parameters invalid on its own; the base checks run only when an
        // emotion is present.
        return mEmotion == null || super.paramInvalidate();
    }

    @Override
    public boolean isSupportMultiple() {
        return true;
    }

    @Override
    protected void send2ConversationImpl(final Activity activity, final Conversation conversation) {
        sendThenAppendText(activity, conversation, new SendStep() {
            @Override
            public void send(MessageSender sender, Conversation target) {
                // The target is not read here; the same mEmotion is sent for every conversation.
                sender.send(mEmotion);
            }
        });
    }
}
