package com.alibaba.android.dingtalkim.forward;

import android.app.Activity;

import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.base.model.MessageRecipientDataObject;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.List;

import taurus.ForwardUtils;
import taurus.MessageSender;

/**
 * A handler whose single pick goes the way of a multiple pick: the one conversation becomes a
 * one-entry recipient list, confirmed and sent by send2ConversationsImpl/share2Conversations.
 */
public abstract class Single2MultipleForwardHandler extends BaseForwardHandler {

    private static final long serialVersionUID = 1L;

    @Override
    protected void share2SingleConversationImpl(Activity activity, DingtalkConversation conversation, String title) {
        if (activity == null) {
            onFail(1001, null);
            return;
        }
        List<MessageRecipientDataObject> recipients = ForwardUtils.singleRecipientList(conversation);
        if (recipients == null || recipients.isEmpty()) {
            onFail(1003, "recipient empty");
            return;
        }
        send2ConversationsImpl(activity, recipients);
    }

    /** The realm context with the source message's conversation (none without a source message). */
    protected RealmContext getRealContext(Message srcMessage) {
        RealmContext context = super.getRealContext();
        context.conversation = srcMessage == null ? null : srcMessage.conversation();
        return context;
    }

    /** What a handler sends into one conversation, on the single-thread pool. */
    protected interface SendStep {
        void send(MessageSender sender, Conversation conversation);
    }

    /**
     * Runs step on the single-thread pool with a sender for the conversation, then sends the
     * appended text and counts the conversation as done.
     */
    protected void sendThenAppendText(final Activity activity, final Conversation conversation, final SendStep step) {
        final MessageSender sender = new MessageSender(conversation);
        final MessageSender appendTextSender = getAppendTextSender(conversation);
        getFromSingleThreadPool().start(new Runnable() {
            @Override
            public void run() {
                step.send(sender, conversation);
                sendAppendText(appendTextSender);
                checkIsComplete(activity, conversation, true);
            }
        });
    }
}
