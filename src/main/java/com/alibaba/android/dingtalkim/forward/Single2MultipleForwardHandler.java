package com.alibaba.android.dingtalkim.forward;

import android.app.Activity;

import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.base.model.MessageRecipientDataObject;

import java.util.List;

import taurus.ForwardUtils;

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
}
