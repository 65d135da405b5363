/*
 * Forwards a set of messages as mail. It shows the message count as the tip and a mail-subject
 * hint in the input. For a single picked conversation it opens a titled dialog whose send path
 * goes through share2Conversations, which leads to send2ConversationsImpl. That method sends all
 * recipients and the appended info in one local broadcast with forward mode 5, instead of sending
 * messages itself.
 */
package com.alibaba.android.dingtalkim.forward;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.base.model.MessageRecipientDataObject;

import java.util.ArrayList;
import java.util.List;

import taurus.AppContext2;
import taurus.BasePreviewHolder;
import taurus.ForwardUtils;
import taurus.ResourceIds;

/**
 * 邮件样式的消息转发。
 */
public class MessageForwardMailStyleHandler extends BaseForwardHandler {

    private long mMenuSeed;
    private int mMessageCount;

    public MessageForwardMailStyleHandler(int messageCount,long menuSeed) {
        this.mMessageCount = messageCount;
        mMenuSeed = menuSeed;
    }

    @Override
    protected void fillForwardTipImpl(TextView contentView) {
        if (contentView == null) {
            return;
        }

        // The count is inserted as text into the format string. For example, 3 messages fill the
        // placeholder with "3".
        final String title = String.format(
                AppContext2.getInstance().getApplication().
                        getString(ResourceIds.AltStringIds.dt_mail_pick_contain_fmt_message),
                String.valueOf(mMessageCount));
        contentView.setText(title);
    }

    @Override
    public void resetAppendHint(EditText input) {
        if (input == null) {
            return;
        }
        input.setHint(AppContext2.getInstance().getApplication().getString(ResourceIds.AltStringIds.dt_mail_pick_mailsubject));
    }

    @Override
    public boolean isSupportMultiple() {
        return true;
    }

    @Override
    protected boolean dealWithTogether() {
        return true;
    }

    @Override
    protected void share2SingleConversationImpl(final Activity activity, DingtalkConversation conversation, String content) {
        if (activity == null) {
            // With no activity there is nothing to show a dialog on, so failure is reported and
            // the method stops.
            onFail(1001, null);
            return;
        }

        final String title = AppContext2.getInstance().getApplication().getString(ResourceIds.AltStringIds.dt_mail_pick_mailsendto);
        final List<MessageRecipientDataObject> recipients = ForwardUtils.singleRecipientList(conversation);
        // An empty or null recipient list returns silently, without calling onFail.
        if (recipients == null || recipients.isEmpty()) {
            return;
        }

        ForwardUtils.showForwardDialogWithTitle(activity, recipients, title,null,new ForwardUtils.ForwardCallback() {

            @Override
            public void onSend(ForwardAppendInfo appendInfo) {
                share2Conversations(activity, recipients, appendInfo);
                //转发埋点统计
                if(mMsgForwardStatistics != null){
                    // Statistics are recorded only on an actual send, after sharing has begun, and
                    // only when a statistics object is set.
                    mMsgForwardStatistics.forwardMsgStatistics();
                }
            }

            @Override
            public void onCancel() {
                // Do nothing.
            }

            @Override
            public void onTipReady(TextView contentView) {
                fillForwardTip(contentView);
            }

            @Override
            public void onInputReady(EditText input) {
                resetAppendHint(input);
            }

            @Override
            public BasePreviewHolder createCustomView() {
                // No preview card is shown in the mail dialog.
                return null;
            }
        });

    }

    @Override
    protected void send2ConversationsImpl(Activity activity, List<MessageRecipientDataObject> messageRecipient) {
        // 广播通知邮件转发，带上收件人和附加信息
        Intent intent = new Intent("com.workapp.conversation.FORWARD");
        intent.putExtra("intent_key_im_forward_mode",
                5);
        intent.putExtra("intent_key_forward_append_info",
                mAppendInfo);
        intent.putExtra("intent_key_menu_seed",
                mMenuSeed);
        // The raw cast requires the caller's list to be an ArrayList at runtime; any other List
        // type fails here with a ClassCastException.
        intent.putParcelableArrayListExtra("intent_key_message_recipients",
                (ArrayList)messageRecipient);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    @Override
    protected boolean paramInvalidate() {
        return super.paramInvalidate();
    }
}
