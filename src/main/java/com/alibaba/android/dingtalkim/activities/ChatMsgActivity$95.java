/*
 * Drives the forward of one message, identified by targetId, once the target conversation has been
 * obtained. Its fields carry the forward's parameters down to the nested runnable and callbacks,
 * which read them through their outer references. appendSendAttributes is shared with the message
 * callback to mark encrypted sends.
 */
package com.alibaba.android.dingtalkim.activities;

import com.alibaba.android.dingtalkim.forward.ForwardAppendInfo;
import com.alibaba.android.dingtalkim.forward.statistic.ForwardStatisticImpl;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.MessageSendInfo;

import taurus.AppContext2;
import taurus.ActivityUtils;
import taurus.ResourceIds;
import taurus.ConversationEncryptChecker;
import taurus.MailUtils;

class ChatMsgActivity$95 implements Callback<Conversation> {
    final ChatMsgActivity activity;
    final String cid;
    final ForwardAppendInfo info;
    final boolean showToast;
    final long targetId;

    ChatMsgActivity$95(ChatMsgActivity chatMsgActivity, long targetId, String cid, boolean showToast, ForwardAppendInfo forwardAppendInfo) {
        this.activity = chatMsgActivity;
        this.targetId = targetId;
        this.cid = cid;
        this.showToast = showToast;
        this.info = forwardAppendInfo;
    }

    @Override
    public void onSuccess(Conversation conversation) {
        forwardToConversation(conversation);
    }

    @Override
    public void onProgress(Conversation conversation, int progress) {
        onConversationProgress(conversation, progress);
    }

    /**
     * A failure to obtain the target conversation is counted and always toasted, unlike the nested
     * callbacks, which stay silent for one error code.
     */
    @Override
    public void onException(String code, String reason) {
        ForwardStatisticImpl.INSTANCE.onForwardFailed(code, reason);
        ActivityUtils.showToast(this.activity.getString(ResourceIds.AltStringIds.msg_forward_failed, AppContext2.getInstance().getTracker().formatErrorMessage(code, reason)));
    }

    public void forwardToConversation(Conversation conversation) {
        // Nothing happens when the activity has no current conversation, since the message is
        // later read from it.
        if (this.activity.conversation != null) {
            MailUtils.checkThenRun(this.activity, 1, this.activity.getChatInfo(), conversation, new ChatMsgActivity$95$1(this, conversation));
        }
    }

    final void appendSendAttributes(Message forwardMessage, Message toSendMessage, Conversation toConversation) {
        boolean isEncryptMessage = false;
        // Encryption applies only when the target conversation is encrypted and the source is text
        // content of type 1. The check looks at the source message, not the converted one.
        if (ConversationEncryptChecker.getInstance().isEncrypted(toConversation, false) && (forwardMessage.messageContent() instanceof MessageContent.TextContent) && forwardMessage.messageContent().type() == 1) {
            isEncryptMessage = true;
        }
        if (isEncryptMessage) {
            // The send info copies the source message's extension and sets the type to ENCRYPT
            // before it is attached to the message that is sent.
            MessageSendInfo msgSendInfo = new MessageSendInfo();
            msgSendInfo.messageType = Message.MessageType.ENCRYPT;
            msgSendInfo.extension = forwardMessage.extension();
            IMEngine.getIMService(MessageBuilder.class).appendAttributes(toSendMessage, msgSendInfo);
        }
    }

    public void onConversationProgress(Conversation conversation, int progress) {
    }
}
