/*
 * Turns mNameCard into a custom message for each chosen conversation and sends it inside a
 * SendStep handed to sendThenAppendText. DoUtils.Do2StringMap flattens the card to a string map.
 * The IM engine's MessageBuilder wraps that map with content type 600. The card's name becomes the
 * tip text.
 */
package com.alibaba.android.dingtalkim.forward;

import android.app.Activity;

import com.alibaba.android.dingtalkbase.models.dos.DoUtils;
import com.alibaba.android.dingtalkbase.models.dos.namecard.NamecardDo;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.MessageBuilder;
import com.alibaba.wukong.im.MessageContent;

import taurus.MessageSender;

/**
 * Sends a person's name card into each chosen conversation, followed by the note typed in the
 * forward dialog.
 */
public class NameCardForwardHandler extends Single2MultipleForwardHandler {

    private static final long serialVersionUID = 1L;

    /** The content type that MessageExtras reads as a NamecardDo. */
    private static final int TYPE_NAME_CARD = 600;

    private final NamecardDo mNameCard;

    public NameCardForwardHandler(NamecardDo nameCard) {
        mNameCard = nameCard;
    }

    @Override
    protected boolean paramInvalidate() {
        // A null card invalidates the parameters. getForwardTipInfo depends on this, because it
        // reads mNameCard.name without a check.
        return mNameCard == null || super.paramInvalidate();
    }

    @Override
    public boolean isSupportMultiple() {
        return true;
    }

    @Override
    public String getForwardTipInfo() {
        return mNameCard.name;
    }

    @Override
    protected void send2ConversationImpl(final Activity activity, final Conversation conversation) {
        sendThenAppendText(activity, conversation, new SendStep() {
            @Override
            public void send(MessageSender sender, Conversation target) {
                MessageBuilder builder = IMEngine.getIMService(MessageBuilder.class);
                // A fresh content and message are built per conversation from the same card, so
                // each target gets its own message object.
                MessageContent.CustomMessageContent content = builder.buildCustomMessageContent(
                        TYPE_NAME_CARD, TYPE_NAME_CARD, null, 0L, DoUtils.Do2StringMap(mNameCard));
                sender.send(builder.buildMessage(content), false);
            }
        });
    }
}
