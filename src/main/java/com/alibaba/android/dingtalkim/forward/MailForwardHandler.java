package com.alibaba.android.dingtalkim.forward;

import android.app.Activity;

import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.dingtalk.cmailbase.mail.MailInterface;
import com.alibaba.wukong.im.Conversation;

import taurus.DataCallback2;

/**
 * Sends a mail of the mail account (by its server id) into the chosen conversation through the
 * mail module.
 */
public class MailForwardHandler extends BaseForwardHandler {

    private static final long serialVersionUID = 1L;

    private final String mAccountName;
    private final String mServerId;

    public MailForwardHandler(String accountName, String serverId) {
        mAccountName = accountName;
        mServerId = serverId;
    }

    @Override
    protected void share2SingleConversationImpl(Activity activity, DingtalkConversation conversation, String title) {
        share2SingleConversationImpl(activity, conversation, title, false);
    }

    /** cmailOperation: the send was started from the mail itself (the mail module sends it as such). */
    public void share2SingleConversationImpl(final Activity activity, DingtalkConversation conversation, String title,
                                             boolean cmailOperation) {
        final Conversation target = conversation == null ? null : conversation.mConversation;
        if (target == null) {
            onFail(1003, "conversation empty");
            return;
        }
        MailInterface.getInterfaceImpl().sendMail(mAccountName, mServerId, target.conversationId(), cmailOperation,
                sendCallback(this, activity, target));
    }

    /** The mail module's answer for a send into target: either way the target reports back to handler. */
    static DataCallback2 sendCallback(final BaseForwardHandler handler, final Activity activity, final Conversation target) {
        return new DataCallback2() {
            @Override
            public void onDataReceived(Object data) {
                handler.checkIsComplete(activity, target, true);
            }

            @Override
            public void onException(String code, String reason) {
                handler.onFail(1004, code + ", " + reason);
                handler.checkIsComplete(activity, target, false);
            }

            @Override
            public void onProgress(Object data, int progress) {
            }
        };
    }
}
