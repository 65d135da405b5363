package com.alibaba.android.dingtalkim.forward;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceLinkDo;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import taurus.ForwardUtils;
import taurus.MessageSender;

/**
 * Forwards a link to a cloud space file or folder as a space link message, with the recipients
 * confirmed in the forward dialog first or, without confirmation, sent at once. A given append
 * text follows the link as a text message.
 */
public class SpaceLinkForwardHandler extends Single2MultipleForwardHandler {

    private static final long serialVersionUID = 1L;

    private final SpaceLinkDo mSpaceLink;
    private final boolean mNeedConfirm;

    public SpaceLinkForwardHandler(SpaceLinkDo spaceLink, boolean needConfirm) {
        this(spaceLink, needConfirm, null);
    }

    public SpaceLinkForwardHandler(SpaceLinkDo spaceLink, boolean needConfirm, String appendText) {
        mSpaceLink = spaceLink;
        mNeedConfirm = needConfirm;
        if (!TextUtils.isEmpty(appendText)) {
            mAppendInfo = new ForwardAppendInfo(appendText);
        }
    }

    @Override
    protected boolean paramInvalidate() {
        if (mSpaceLink == null) {
            return true;
        }
        return super.paramInvalidate();
    }

    @Override
    protected void share2SingleConversationImpl(Activity activity, DingtalkConversation conversation, String title) {
        if (mNeedConfirm) {
            super.share2SingleConversationImpl(activity, conversation, title);
        } else {
            share2Conversations(activity, ForwardUtils.singleRecipientList(conversation), mAppendInfo);
        }
    }

    @Override
    protected void send2ConversationImpl(final Activity activity, final Conversation conversation) {
        final MessageSender linkSender = new MessageSender(conversation);
        final MessageSender appendTextSender = getAppendTextSender(conversation);
        // The append text goes out once the link has been sent or has failed, so it follows the link.
        getFromSingleThreadPool().start(new Runnable() {
            @Override
            public void run() {
                linkSender.setListener(new MessageSender.SendListener() {
                    @Override
                    public void onSendSuccess(Message message) {
                        sendAppendText(appendTextSender);
                    }

                    @Override
                    public void onSendFailed(Message message, String code, String reason) {
                        sendAppendText(appendTextSender);
                    }

                    @Override
                    public void onSendProgress(Message message, int progress) {
                    }
                });
                linkSender.sendSpaceLink(mSpaceLink);
                checkComplete(activity, true);
            }
        });
    }

    @Override
    public String getForwardTipInfo() {
        return mSpaceLink == null ? null : mSpaceLink.fileName;
    }
}
