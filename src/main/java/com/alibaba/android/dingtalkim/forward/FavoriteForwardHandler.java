/*
 * Builds each target's messages from mMessages inside a SendStep handed to sendThenAppendText. The
 * sender call is chosen by both messageType and the runtime class of messageData. The constructor
 * sets mMessageCount from the list size, or zero for a null list.
 */
package com.alibaba.android.dingtalkim.forward;

import android.app.Activity;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.wukong.im.Conversation;

import java.util.List;

import taurus.MessageSender;

/**
 * Sends favorites into each chosen conversation, in their order: texts (type 1), pictures (type 2)
 * and space files (type 500); other kinds are skipped.
 */
public class FavoriteForwardHandler extends Single2MultipleForwardHandler {

    private static final long serialVersionUID = 1L;

    /**
     * The same list is walked once per target conversation.
     */
    private final List<IMInterface.SendMessageObject> mMessages;

    public FavoriteForwardHandler(List<IMInterface.SendMessageObject> messages) {
        mMessages = messages;
        mMessageCount = messages == null ? 0 : messages.size();
    }

    @Override
    protected boolean paramInvalidate() {
        // A null or empty list fails validation before the base checks.
        return mMessages == null || mMessages.isEmpty() || super.paramInvalidate();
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
                for (IMInterface.SendMessageObject object : mMessages) {
                    // Null entries are skipped rather than failing the whole send.
                    if (object == null) {
                        continue;
                    }
                    // Type and payload class must both match. For example, type 1 with a
                    // non-String payload falls through every branch and sends nothing for that
                    // entry.
                    if (object.messageType == 1 && object.messageData instanceof String) {
                        sender.sendText((String) object.messageData, null);
                    } else if (object.messageType == 2 && object.messageData instanceof IMInterface.PicMessageObject) {
                        sender.sendImageUrl(((IMInterface.PicMessageObject) object.messageData).url);
                    } else if (object.messageType == 500 && object.messageData instanceof SpaceDo) {
                        sender.sendSpaceFile(500, (SpaceDo) object.messageData);
                    }
                }
            }
        });
    }
}
